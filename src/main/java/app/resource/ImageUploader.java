/*
 * Builds multipart form requests that carry an image, a bitmap or a video file together with a
 * fixed set of device and account fields, and returns each request as a cold RxJava Observable.
 * Each upload method does its file work inside Observable.create when subscribed, emits the part
 * list and flatMaps it into one call on CommonNetWork.getCommonApi(). The methods differ in how
 * they prepare the file: some copy it into the app's files directory, some compress it with Luban
 * behind a size and dimension check, one re-encodes it as JPEG at a quality chosen by
 * compressImageFile, and one sends it unchanged. buildCommonParts always appends the shared fields
 * after the caller's own parts.
 */
package app.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import app.base.core.BaseApplication;
import app.base.util.AppUtils;
import app.base.util.BitmapUtils;
import app.base.util.FileUtil;
import app.base.util.LogUtils;
import app.base.util.NetworkUtil;
import app.base.util.SpUtils;
import app.network.CommonNetWork;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class ImageUploader {

    /**
     * These are fixed content types for the request bodies. MediaType.get parses them when the
     * class loads, and the getters below return these same objects.
     */
    public static final MediaType jpegType = MediaType.get("image/jpeg");
    public static final MediaType pngType = MediaType.get("image/png");
    public static final MediaType mp4Type = MediaType.get("video/mp4");

    public static MediaType getJpegType() {
        return jpegType;
    }

    public static MediaType getPngType() {
        return pngType;
    }

    public static MediaType getMp4Type() {
        return mp4Type;
    }

    /**
     * This forwards to buildCommonParts unchanged, and every upload method here goes through it.
     */
    public static List<MultipartBody.Part> buildParts(MultipartBody.Builder builder) {
        return buildCommonParts(builder);
    }

    /**
     * Adds the seven shared fields to the caller's builder and builds it, so the returned list
     * holds the caller's parts first, in the order they were added, followed by these fields. The
     * values from SpUtils, AppUtils and NetworkUtil are read at call time, which falls inside
     * subscribe. They therefore reflect the state when the Observable is subscribed, not when it
     * was created.
     */
    public static List<MultipartBody.Part> buildCommonParts(MultipartBody.Builder builder) {
        // 添加通用数据
        builder.addFormDataPart("sysSource", "Android");
        builder.addFormDataPart("channel", "App");
        builder.addFormDataPart("clientIP", NetworkUtil.getClientIp());
        builder.addFormDataPart("deviceId", AppUtils.getDeviceId());
        builder.addFormDataPart("deviceToken", SpUtils.getString("PUSH_TOKEN"));
        builder.addFormDataPart("appVersion", AppUtils.getAppVersion()+"");
        builder.addFormDataPart("merchantId", SpUtils.getString("MERCHANT_ID"));
        return builder.build().parts();

    }

    public static byte[] compressImageFile(String filePath, long size) {
        File file = new File(filePath);
        long originSize = file.length();
        int quality = 100;
        // Quality follows the ratio of target size to actual size, scaled by 0.8. For size 200000
        // and a 500000-byte file, scale is 200000 x 0.8 / 500000 x 100 = 32, so quality is 32.
        // Files below size keep quality 100. A file more than 80 times size gives a scale below 1,
        // which the int cast turns into quality 0.
        if (originSize >= size) {
            double scale = size * 0.8 / file.length() * 100.0;
            quality = (int) scale > 100 ? 100 : (int) scale;//数据太少时质量没办法调这么大
        }

        // BitmapFactory.decodeFile returns null for a file it cannot decode. compress then throws
        // NullPointerException, which uploadCompressedIfLarge catches and reports as an error.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG at that quality whatever the source format was, and the
        // bytes are returned in memory rather than written to a file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray();
    }


    /**
     * Reads the image at path through BitmapUtils.getBitmap, saves it to a new file under
     * files/mpos and uploads that copy with the given fileType. No subscribeOn is applied, so the
     * directory creation and the bitmap save run on the thread that subscribes.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadImageFile(final Context context, final String path, final int fileType) {
        return Observable
                .create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                        // If the directory still does not exist after mkdirs, createTempFile below
                        // throws IOException, and Observable.create delivers it through onError.
                        File appDir = context.getFilesDir().getAbsoluteFile();
                        File dir = new File(appDir, "mpos");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // Named by the current millisecond plus a unique suffix under files/mpos,
                        // so two calls in the same millisecond get a file each. The copy is not
                        // deleted here.
                        File file = File.createTempFile(System.currentTimeMillis() + "", ".jpg", dir);
                        FileUtil.saveBitmap(BitmapUtils.getBitmap(path), file.getAbsolutePath());
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        // The form field is named file, and its body is the saved copy labelled
                        // image/jpeg. fileType is sent as its decimal text.
                        builder.addFormDataPart("file", file.getName(), RequestBody.create(jpegType, file));
                        builder.addFormDataPart("fileType", fileType + "");
                        List<MultipartBody.Part> parts = buildParts(builder);
                        emitter.onNext(parts);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> list) throws Exception {
                        // This runs once for each emitted part list. Unlike the Luban-based
                        // methods, it adds no subscribeOn to the request.
                        return CommonNetWork.getCommonApi().uploadImage(list);
                    }
                });
    }

    /**
     * Follows the same flow as uploadImageFile, except that the bitmap is already in memory, the
     * copy goes under files/newpay, and the request goes to uploadBitmapImage.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadBitmap(final Context context, final Bitmap bitmap, final int fileType) {
        return Observable
                .create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                        File appDir = context.getFilesDir().getAbsoluteFile();
                        File dir = new File(appDir, "newpay");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        File file = File.createTempFile(System.currentTimeMillis() + "", ".jpg", dir);
                        FileUtil.saveBitmap(bitmap, file.getAbsolutePath());
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        builder.addFormDataPart("file", file.getName(), RequestBody.create(jpegType, file));
                        builder.addFormDataPart("fileType", fileType + "");
                        List<MultipartBody.Part> parts = buildParts(builder);
                        emitter.onNext(parts);
                        emitter.onComplete();
                        // flatMap subscribes to the upload Observable inside onNext, so these log
                        // lines run only after that subscription has been made.
                        LogUtils.log("===", file.getAbsolutePath());
                        Logger.d("=== 压缩后大小 %s", file.length());
                    }
                })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> list) throws Exception {
                        return CommonNetWork.getCommonApi().uploadBitmapImage(list);
                    }
                });
    }

    /**
     * 最大值未满足条件不压缩
     *
     * @param path 图片路径
     * @param size 最大值
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadCompressedImage(final String path, final int fileType, final long size) {
        // Compresses the file at path with Luban when the predicate allows it, then uploads the
        // result with fileType. ignoreBy(50) sets Luban's lower size limit in kilobytes, and Luban
        // does not compress files under that limit.
        return Observable
                .create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        File file = new File(path);
                        final long length = file.length();
                        try {
                            Luban.Builder compressor = Luban.with(BaseApplication.requireInstance());
                            compressor.ignoreBy(50);
                            // Returns true, letting the file qualify for compression, when either
                            // side of the decoded image is over 4096 pixels or the original file
                            // is larger than size. length comes from the outer file, which is the
                            // only file loaded, so it matches imagePath. With size 1000000, a
                            // 3000x2000 photo of 1500000 bytes qualifies by length and a 5000x3000
                            // photo of 400000 bytes qualifies by width. A 3000x2000 photo of
                            // 400000 bytes does not qualify.
                            compressor.filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String imagePath) {
                                    // decodeFile returns null for data it cannot decode, and
                                    // getHeight then throws NullPointerException. That exception
                                    // is not an IOException, so it escapes the catch below, and
                                    // Observable.create sends it to onError.
                                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                    final int imageHeight = bitmap.getHeight();
                                    final int imageWidth = bitmap.getWidth();
                                    if (imageHeight > 4096 || imageWidth > 4096 || length > size) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            compressor.load(file);

                            // Only one file was loaded, so the list has a single entry. get runs
                            // the compression synchronously on the current thread.
                            final File newFile = compressor.get().get(0);
                            Logger.d("=== 压缩后大小 %s", newFile.length());
                            // The part keeps the original file's name while its body is newFile's
                            // bytes, so the server sees the source name whatever Luban named its
                            // output.
                            builder.addFormDataPart("file", file.getName(), RequestBody.create(jpegType, newFile));
                            // fileType 2000 is sent as "200", and any other value goes through
                            // unchanged, so 300 becomes "300".
                            builder.addFormDataPart("fileType", (fileType == 2000 ? 200 : fileType) +"");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException from Luban ends the stream with onError and returns
                            // before any parts are emitted, so no request is made.
                            emitter.onError(e);
                            return;
                        }
                        List<MultipartBody.Part> parts = buildParts(builder);
                        emitter.onNext(parts);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> list) throws Exception {
                        // subscribeOn(Schedulers.io()) moves only the request. The compression
                        // above still runs on the thread that subscribes.
                        return CommonNetWork.getCommonApi().uploadImage(list)
                                .subscribeOn(Schedulers.io());
                    }
                });
    }


    /**
     * 获取压缩图片
     *
     * @param path 图片路径
     * @param size 最大值
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadCompressedFile(final String path, final long size) {
        // Same as uploadCompressedImage except that it makes no ignoreBy call and sends a fixed type of
        // "100" instead of a caller-supplied fileType. size is used only by the predicate.
        return Observable
                .create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        File file = new File(path);
                        final long length = file.length();
                        try {
                            Luban.Builder compressor = Luban.with(BaseApplication.requireInstance());
                            compressor.filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String imagePath) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                    final int imageHeight = bitmap.getHeight();
                                    final int imageWidth = bitmap.getWidth();
                                    if (imageHeight > 4096 || imageWidth > 4096 || length > size) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            compressor.load(file);

                            final File newFile = compressor.get().get(0);
                            Logger.d("=== 压缩后大小 %s", newFile.length());
                            builder.addFormDataPart("file", file.getName(), RequestBody.create(jpegType, newFile));
                            builder.addFormDataPart("type", "100");
                        } catch (IOException e) {
                            e.printStackTrace();
                            emitter.onError(e);
                            return;
                        }
                        List<MultipartBody.Part> parts = buildParts(builder);
                        emitter.onNext(parts);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> list) throws Exception {
                        // As in uploadCompressedImage, only the request moves to the io scheduler.
                        return CommonNetWork.getCommonApi().uploadImage(list)
                                .subscribeOn(Schedulers.io());
                    }
                });
    }


    /**
     * Same as uploadCompressedFile except that it calls ignoreBy(20) before the predicate is set.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadThumbnail(final String path, final long size) {
        return Observable
                .create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        File file = new File(path);
                        final long length = file.length();
                        try {
                            Luban.Builder compressor = Luban.with(BaseApplication.requireInstance());
                            // This 20 KB limit is lower than the 50 used by uploadCompressedImage,
                            // so smaller files still reach the predicate.
                            compressor.ignoreBy(20);
                            compressor.filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String imagePath) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                    final int imageHeight = bitmap.getHeight();
                                    final int imageWidth = bitmap.getWidth();
                                    if (imageHeight > 4096 || imageWidth > 4096 || length > size) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            compressor.load(file);

                            final File newFile = compressor.get().get(0);
                            Logger.d("=== 压缩后大小 %s", newFile.length());
                            builder.addFormDataPart("file", file.getName(), RequestBody.create(jpegType, newFile));
                            builder.addFormDataPart("type", "100");
                        } catch (IOException e) {
                            e.printStackTrace();
                            emitter.onError(e);
                            return;
                        }
                        List<MultipartBody.Part> parts = buildParts(builder);
                        emitter.onNext(parts);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> list) throws Exception {
                        return CommonNetWork.getCommonApi().uploadImage(list)
                                .subscribeOn(Schedulers.io());
                    }
                });
    }

    /**
     * 最大值未满足条件压缩成最大值
     *
     * @param path 图片路径
     * @param size 最大值
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadCompressedIfLarge(final String path, final long size) {
        // Re-encodes the image in memory through compressImageFile when it is at least size bytes,
        // otherwise sends the file unchanged, and posts the result to uploadPngImage. No fileType
        // field is added, only the file part and the common parts.
        return Observable
                .create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        File file = new File(path);
                        Logger.d("=== 压缩前大小 %s", file.length());
                        try {
                            // Uses >= size, the same threshold as compressImageFile, so a file
                            // exactly at size is recompressed. Smaller files are sent unchanged.
                            // The re-encoded body is labelled jpegType and the unchanged file
                            // pngType; the request goes to uploadPngImage.
                            if (file.length() >= size) {
                                // For size 500000 and a 600000-byte file, compressImageFile
                                // computes a scale of 66.67, which becomes quality 66, and the
                                // body is the resulting byte array.
                                builder.addFormDataPart("file", file.getName(), RequestBody.create(jpegType, compressImageFile(path, size)));
                            } else {
                                builder.addFormDataPart("file", file.getName(), RequestBody.create(pngType, file));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                            return;
                        }

                        List<MultipartBody.Part> parts = buildParts(builder);
                        emitter.onNext(parts);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> list) throws Exception {
                        // This adds no subscribeOn, so where the request runs is left to the
                        // caller's chain.
                        return CommonNetWork.getCommonApi().uploadPngImage(list);
                    }
                });
    }


    /**
     * Uploads the file at path as video/mp4 together with the order number and both signature
     * URLs, then posts to uploadSignVideo. The file is sent as it is, without compression.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadSignature(final String path, final String signUrl, final String orderNo, final String handSignUrl) {
        return Observable
                .create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        File file = new File(path);
                        Logger.d("=== 压缩前大小 %s", file.length());
                        try {
                            builder.addFormDataPart("file", file.getName(), RequestBody.create(getMp4Type(), file));
                            builder.addFormDataPart("orderNo", orderNo);
                            builder.addFormDataPart("signUrl", signUrl);
                            builder.addFormDataPart("handSignUrl", handSignUrl);
                            LogUtils.log("===handSignUrl", handSignUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<MultipartBody.Part> parts = buildParts(builder);
                        emitter.onNext(parts);
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
                    @Override
                    public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> list) throws Exception {
                        // Only the request moves to the io scheduler, while building the parts
                        // runs on the thread that subscribes.
                        return CommonNetWork.getCommonApi().uploadSignVideo(list)
                                .subscribeOn(Schedulers.io());
                    }
                });
    }

}
