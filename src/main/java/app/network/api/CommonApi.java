/*
 * A Retrofit interface, created in CommonNetWork.getCommonApi. Each method POSTs to a path under
 * the Retrofit base URL and returns an Observable of ResponseInfo. No request is sent until the
 * Observable is subscribed.
 */
package app.network.api;

import com.galbevo.commonbusiness.entity.ConfigVersionBean;
import com.galbevo.commonbusiness.entity.MerchantInfo;
import com.galbevo.commonbusiness.entity.OcrInitBean;
import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.StaticResources;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;
import com.galbevo.commonbusiness.entity.ZoneInfo;

import java.util.List;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Calls shared by several areas: SMS codes, static resources, merchant info, zones, OCR orders and
 * uploads. The JSON calls carry RequestFactory bodies; uploads are multipart.
 */
public interface CommonApi {

    /**
     * The payload is typed only as Object, so only the ResponseInfo result is meaningful to
     * callers.
     */
    @POST("sms/send")
    Observable<ResponseInfo<Object>> sendSmsCode(@Body RequestBody body);

    /**
     * Unlike staticResources, this returns a list of per-resource version entries.
     */
    @POST("appConfig/resVersion")
    Observable<ResponseInfo<List<ConfigVersionBean>>> getAppConfig(@Body RequestBody body);

    @POST("appConfig/staticResources")
    Observable<ResponseInfo<StaticResources>> getStaticResources(@Body RequestBody body);

    /**
     * The same call is also reached through CommonNetWork.getMerchantInfo.
     */
    @POST("merchant/info")
    Observable<ResponseInfo<MerchantInfo>> getMerchantInfo(@Body RequestBody body);

    @POST("common/zone")
    Observable<ResponseInfo<List<ZoneInfo>>> getZoneList(@Body RequestBody body);

    /**
     * ocr/init returns an OcrInitBean, while ocr/order, like sms/send, returns only an untyped
     * result.
     */
    @POST("ocr/init")
    Observable<ResponseInfo<OcrInitBean>> ocrInit(@Body RequestBody body);

    @POST("ocr/order")
    Observable<ResponseInfo<Object>> postOcrOrder(@Body RequestBody body);

    /**
     * Each upload call takes parts built by the caller, sends them as one multipart form, and
     * returns an UploadImgBackBean. The calls differ only in endpoint.
     */
    @Multipart
    @POST("upload/image")
    Observable<ResponseInfo<UploadImgBackBean>> uploadImage(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("upload/bitmap")
    Observable<ResponseInfo<UploadImgBackBean>> uploadBitmapImage(@Part List<MultipartBody.Part> parts);

    @Multipart
    @POST("upload/png")
    Observable<ResponseInfo<UploadImgBackBean>> uploadPngImage(@Part List<MultipartBody.Part> parts);

    /**
     * Uses the same multipart form and result type as the image uploads, but posts to the
     * signVideo endpoint.
     */
    @Multipart
    @POST("upload/signVideo")
    Observable<ResponseInfo<UploadImgBackBean>> uploadSignVideo(@Part List<MultipartBody.Part> parts);
}
