/*
 * Runs the photo capture and upload flow behind an UploadPhotoView. A chooser popup offers camera,
 * album or cancel, checks runtime permissions and sends the image either through a WbCloudOcrSDK
 * scan or straight to an upload. A scan needs requestOcrInit to fetch signed parameters first;
 * startWbOcr then previews the result, uploads it and reports the order through submitOcrOrder.
 * Uploads run on the io scheduler and report back on the main thread through the view's status
 * methods and the optional UploadCallback. ocrType picks the scan mode, retryCount counts failed
 * scans, and disposable keeps the latest upload so it can be cancelled.
 */
package app.landanor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Toast
import app.base.core.ActivityResultListener
import app.base.core.BaseActivity
import app.image.ImageLoaderImpl
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.ImageLoader
import app.base.util.LogUtils
import app.base.util.SpUtils
import app.base.util.ToastUtils
import app.base.widget.PrivacyDialog
import app.core.base.dialog.TipDialog
import app.network.CommonNetWork
import app.resource.ImageUploader
import app.resource.RxUtils
import app.base.util.BitmapUtils
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.R
import com.galbevo.commonbusiness.entity.OcrInitBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.cloud.huiyansdkocr.WbCloudOcrSDK
import com.tencent.cloud.huiyansdkocr.tools.WbCloudOcrConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.File

/**
 * Presenter bound to one view; every flow casts uploadView.context to BaseActivity, so the view
 * must live inside a BaseActivity.
 */
class PhotoUploadPresenter(mView: UploadPhotoView) {

    /**
     * Chooses the flow: in startWbOcr, 300 maps to the front side, 400 to the back side and any
     * other value to bank card mode, so the default 100 scans a bank card; values of 1000 or more
     * skip OCR entirely, and the value is also passed to both upload calls.
     */
    var ocrType: Int = 100
    val uploadView: UploadPhotoView = mView
    private var imagePicker: ImagePicker? = null
    /**
     * Holds only the most recent upload subscription; each new upload overwrites it in
     * onSubscribe, so cancelRequest can stop only the latest one.
     */
    var disposable: Disposable? = null
    var dialog: PrivacyDialog? = null
    /**
     * Raised by each scan that ends with an error code other than "0", "200100" or "200101", and
     * reset to 0 on a successful scan; showPhotoChooser stops offering OCR once it reaches 3.
     */
    var retryCount = 0
    /**
     * Every call goes through a null-safe call, so with no callback set the results only change
     * the view.
     */
    var callback: UploadCallback? = null

    /**
     * onOcrResultReady carries ID card fields before their upload ends, onFilePathUploaded follows
     * a base64 upload, onImageUploaded follows a file upload, and onUploadFailed serves both
     * upload paths.
     */
    interface UploadCallback {
        fun onImageUploaded(uploadImgBackBean: UploadImgBackBean)
        fun onFilePathUploaded(filePath: String)
        fun onOcrResultReady(uploadImgBackBean: UploadImgBackBean)
        fun onUploadFailed()
    }

    fun showPhotoChooser() {
        when {
            // For example, ocrType 300 with retryCount 2 opens the OCR popup, but retryCount 3
            // falls through to the plain picker; ocrType 1000 always uses the picker.
            retryCount < 3 && ocrType < 1000 -> {
                //使用Ocr拍照
                showPhotoSourceDialog(true)
            }
            else -> {
                // 配置图片选择器
                imagePicker = ImagePicker.getInstance()
                // These settings on the shared ImagePicker instance shape the ImageGridActivity
                // that the non-OCR camera button opens: single selection, a camera tile and no
                // crop step.
                imagePicker?.setImageLoader(ImageLoaderImpl())
                imagePicker?.setMultiMode(false)
                imagePicker?.setShowCamera(true)
                imagePicker?.setCrop(false)
                showPhotoSourceDialog(false)
            }
        }
    }

    /**
     * With ocr set, the camera button starts the OCR request chain rather than ImageGridActivity;
     * the album button ignores the flag and always uploads the picked file.
     */
    fun showPhotoSourceDialog(ocr: Boolean) {
        val activity = uploadView.context as BaseActivity
        val autoRecognizePopup = AutoRecognizePopup(activity)

        // One RxPermissions instance serves both the isGranted checks and the later request calls
        // for this popup.
        val mRxPermissions = RxPermissions(activity)
        if (ocr) {
            autoRecognizePopup.setAutoRecognizeText()
        }
        autoRecognizePopup.bindClickListeners(View.OnClickListener { v ->
            when (v!!.id) {
                R.id.rl_take_photo -> {
                    if (mRxPermissions.isGranted(Manifest.permission.CAMERA)) {
                        if (ocr) {
                            requestOcrInit()
                        } else {
                            val intent = Intent(activity, ImageGridActivity::class.java)
                            intent.putExtra("TAKE", true) // 是否是直接打开相机
                            // Request code 101 is matched in the listener, and the picked items
                            // are read from the "extra_result_items" extra as an ImageItem list.
                            activity.startActivityForResult(intent, 101,
                                    (activityResultListener@ { requestCode, resultCode, data ->
                                        if (requestCode == 101 && data != null) {
                                            onImagesSelected(data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>)
                                        }
                                    }))
                        }
                    } else {
                        // An empty PRIVACY_PHOTO_1 means no camera denial has been stored; once a
                        // denial writes "false" there, later taps skip the request and go straight
                        // to the settings tip.
                        if (SpUtils.get("PRIVACY_PHOTO_1").isNullOrEmpty()) {
                            dialog = PrivacyDialog(activity)
                            dialog?.setType(10)
                            dialog?.setOnConfirmListener {
                                // Only a confirmed dialog leads to the system permission request;
                                // with any other result nothing further happens.
                                if (it) {

                                    mRxPermissions.request(Manifest.permission.CAMERA).subscribe { agree ->
                                        if (agree) {
                                            if (ocr) {
                                                requestOcrInit()
                                            } else {
                                                val intent = Intent(activity, ImageGridActivity::class.java)
                                                intent.putExtra("TAKE", true) // 是否是直接打开相机
                                                activity.startActivityForResult(intent, 101,
                                                        (activityResultListener@ { requestCode, resultCode, data ->
                                                            if (requestCode == 101 && data != null) {
                                                                onImagesSelected(data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>)
                                                            }
                                                        }))
                                            }
                                        } else {
                                            // Storing the result makes the key non-empty, so the
                                            // check above takes the settings-tip branch from now
                                            // on.
                                            SpUtils.putString("PRIVACY_PHOTO_1", agree.toString())
                                            showPermissionDeniedTip(true, activity)
                                        }
                                    }
                                }
                            }
                        } else {
                            showPermissionDeniedTip(true, activity)
                            // Leaves the click listener early, so the dismiss below is skipped and
                            // the popup stays open behind the tip dialog.
                            return@OnClickListener
                        }

                    }
                    autoRecognizePopup?.dismiss()
                }
                R.id.rl_album -> {
                    // The album button closes the popup first, before any permission check or
                    // dialog.
                    autoRecognizePopup?.dismiss()

                    // With storage access, ACTION_PICK is opened over external images with request
                    // code 202.
                    if (mRxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        val intent = Intent(Intent.ACTION_PICK, null)
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                        //使用startActivityForResult进行判断,使用参数
                        activity.startActivityForResult(intent, 202, ActivityResultListener { requestCode, resultCode, data ->
                            if (requestCode == 202 && data != null) {
                                // 此处设置photoview，上传
                                val contentUri = data.data
                                // The preview uses the content URI directly, while the upload
                                // needs a filesystem path; if the lookup fails, getFilePathFromUri
                                // returns an empty string and that is what gets uploaded.
                                uploadView.photoView.setImageURI(contentUri)
                                uploadImageFile(getFilePathFromUri(activity, contentUri))
                            }
                        })
                    } else {
                        // Works like the camera branch, but uses the PRIVACY_PHOTO_2 key and the
                        // storage permission.
                        if (SpUtils.get("PRIVACY_PHOTO_2").isNullOrEmpty()) {
                            dialog = PrivacyDialog(activity)
                            dialog?.setType(9)
                            dialog?.setOnConfirmListener {
                                if (it) {

                                    mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { agree ->
                                        if (agree) {
                                            val intent = Intent(Intent.ACTION_PICK, null)
                                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                                            //使用startActivityForResult进行判断,使用参数
                                            activity.startActivityForResult(intent, 202, ActivityResultListener { requestCode, resultCode, data ->
                                                if (requestCode == 202 && data != null) {
                                                    // 此处设置photoview，上传
                                                    val contentUri = data.data
                                                    uploadView.photoView.setImageURI(contentUri)
                                                    uploadImageFile(getFilePathFromUri(activity, contentUri))
                                                }
                                            })
                                        } else {
                                            SpUtils.putString("PRIVACY_PHOTO_2", agree.toString())
                                            showPermissionDeniedTip(false, activity)
                                        }
                                    }
                                }
                            }
                        } else {
                            showPermissionDeniedTip(false, activity)
                        }

                    }


                }
                R.id.rl_cancel -> {
                    autoRecognizePopup?.dismiss()
                }
            }
        })
        // Shown only after the click listener is bound, so no tap can arrive before it is in
        // place.
        autoRecognizePopup?.showPopupWindow()
    }

    /**
     * 自动识别带入信息
     *
     * @param bean OCR初始化参数
     */
    fun startWbOcr(bean: OcrInitBean) {
        // Chooses the scan mode and title from ocrType, packs the server parameters into a Bundle,
        // logs into the SDK and then starts the scan activity. Its result callback first handles a
        // success for the active mode, then decides from the error code whether to report the
        // order.
        val activity = uploadView.context as BaseActivity
        // This first value is always replaced by the when below; the title starts as the ID card
        // title and changes only in the bank card branch.
        var sdkType: WbCloudOcrSDK.WBOCRTYPEMODE = WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal
        var title = "身份证识别"
        sdkType = when (ocrType) {
            300 -> {
                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
            }
            400 -> {
                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide
            }
            else -> {
                title = "银行卡识别"
                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide
            }
        }
        // Each InputData field comes unchanged from the OcrInitBean that requestOcrInit received
        // from the server.
        val inputData = WbCloudOcrSDK.InputData(bean.orderNo, bean.openWbAppId,
                bean.openApiAppVersion, bean.openApiNonce,
                bean.openApiUserId, bean.openApiSign)
        val inputDataBundle = Bundle()
        inputDataBundle.putSerializable("inputData", inputData)
        inputDataBundle.putString("title_bar_color", "#ffffff")
        inputDataBundle.putString("title_bar_content", title)
        //自定义文字
        inputDataBundle.putString("water_mask_text", "仅供本次业务使用")
        //识别倒计时时长
        inputDataBundle.putLong("scan_time", 20000)
        inputDataBundle.putString("ocr_flag", "1")

        // 配置OCR SDK
        WbCloudOcrConfig.getInstance().setEnableLog(false)

        WbCloudOcrConfig.getInstance().setCheckWarnings(false)

        WbCloudOcrConfig.getInstance().setRetCrop(true)

        // Only a successful login starts the scan; a failed login shows a toast and leaves
        // retryCount and the order untouched.
        WbCloudOcrSDK.getInstance().init(activity, sdkType, inputDataBundle, object : WbCloudOcrSDK.OcrLoginListener {
            override fun onLoginSuccess() {
                WbCloudOcrSDK.getInstance().startActivityForOcr(activity) { errorCode, msg ->
                    LogUtils.log("===", errorCode)
                    // Branches on the SDK's own modeType rather than on ocrType, and each branch
                    // reads results only when errorCode is "0".
                    when (WbCloudOcrSDK.getInstance().modeType) {
                        WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBankSide -> {
                            // 成功回调
                            if ("0" == errorCode) {
                                retryCount = 0
                                val bankcardOcrResult = WbCloudOcrSDK.getInstance().bankCardResult
                                val copyBitmap = BitmapFactory.decodeFile(bankcardOcrResult.bankcardFullPhoto)
                                // 裁剪
                                val newBitmap = Bitmap.createBitmap(copyBitmap, 130, 180, copyBitmap.width - 150, copyBitmap.height / 3)
                                uploadView.photoView.setImageBitmap(newBitmap)
                                uploadView.showUploadSuccess()
                                val bankcardFullPhoto = bankcardOcrResult.bankcardFullPhoto
                                // The full photo file is uploaded, not the cropped preview.
                                uploadImageFile(bankcardFullPhoto)
                            }
                        }
                        WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide -> {
                            // 成功回调
                            if ("0" == errorCode) {
                                retryCount = 0
                                val frontalOcrResult = WbCloudOcrSDK.getInstance().resultReturn
                                val bitmap = BitmapUtils.base64ToBitmap(frontalOcrResult.frontCrop)
                                uploadView.photoView.setImageBitmap(bitmap)
                                uploadView.showUploadSuccess()
                                // The recognised fields reach the callback before the crop upload
                                // starts, so onFilePathUploaded arrives later, if the upload
                                // succeeds.
                                callback?.onOcrResultReady(UploadImgBackBean(userFrontIdcardOcr = frontalOcrResult))
                                val frontCrop = frontalOcrResult.frontCrop
                                // ID card crops come back as base64 strings, so they go through
                                // uploadBase64Image rather than the file upload.
                                uploadBase64Image(frontCrop)
                            }
                        }
                        WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide -> {
                            val bitmap: Bitmap
                            // 成功回调
                            if ("0" == errorCode) {
                                retryCount = 0
                                val backOcrResult = WbCloudOcrSDK.getInstance().resultReturn
                                bitmap = BitmapUtils.base64ToBitmap(backOcrResult.backCrop)
                                uploadView.photoView.setImageBitmap(bitmap)
                                uploadView.showUploadSuccess()
                                callback?.onOcrResultReady(UploadImgBackBean(userBackIdcardOcr = backOcrResult))
                                val backCrop = backOcrResult.backCrop
                                uploadBase64Image(backCrop)
                            }
                        }
                        else -> {
                        }
                    }

                    // Runs after the mode branch, so on "0" the order is reported once the upload
                    // has already been started. Any other code apart from the two cancel codes
                    // counts a retry and still reports the order; a cancel does neither.
                    when (errorCode) {
                        "0" ->
                            submitOcrOrder(bean.orderNo)
                        "200100" -> {
                            // 用户取消了页面
                            ToastUtils.show("用户取消操作")
                        }
                        "200101" -> {
                            // 用户取消了页面
                            ToastUtils.show("用户取消操作")
                        }
                        else -> {
                            retryCount++
                            // 其他错误
                            ToastUtils.show(msg.toString())
                            submitOcrOrder(bean.orderNo)
                        }
                    }

                }
            }

            override fun onLoginFailed(code: String, msg: String) {
                // The code "-20000" gets its own parameter message; every other login failure
                // shows its code and text.
                if (code == "-20000") {
                    Toast.makeText(activity, "传入参数有误！$msg", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "登录OCR失败！errorCode= $code ;errorMsg=$msg", Toast.LENGTH_SHORT).show()
                }
            }

        })

    }

    /**
     * 申请OCR初始配置
     */
    private fun requestOcrInit() {
        // 执行请求
        val observable = CommonNetWork.getCommonApi().ocrInit(RequestFactory.buildEmptyRequestBody())
        // Sends an empty request body; a successful result is assumed to carry data, because of
        // the !! on result.data.
        RxUtils.subscribe(observable, uploadView.context as BaseActivity, object : BaseObserver<ResponseInfo<OcrInitBean>>(uploadView.context as BaseActivity) {

            override fun onNext(result: ResponseInfo<OcrInitBean>) {
                if (result.isSuccessResult) {
                    // 启动OCR服务
                    startWbOcr(result.data!!)
                } else {
                    ToastUtils.show(result.msg)
                }
            }
        })
    }

    /**
     * 提交识别订单
     */
    private fun submitOcrOrder(orderNo: String) {
        // 设置参数
        val map = HashMap<String, Any>()
        // For example, ocrType 300 sends ocrType 100 with isFront true, 400 sends 100 with isFront
        // false, and the default 100 sends 200 with isFront false.
        map["ocrType"] = when (ocrType) {
            300, 400 ->
                100       //身份证识别
            else -> 200   //银行卡ocr识别时，返回200这个参数
        }
        map["orderNo"] = orderNo
        //身份证正面为 true
        var isFront = false
        if (ocrType == 300) {
            isFront = true
        }

        map["isFront"] = isFront
        // 执行请求
        val observable = CommonNetWork.getCommonApi().postOcrOrder(RequestFactory.buildRequestBody(map))
        RxUtils.subscribe(observable, uploadView.context as BaseActivity, object : BaseObserver<ResponseInfo<*>>(uploadView.context as BaseActivity) {
            override fun onNext(result: ResponseInfo<*>) {
                if (result.isSuccessResult) {

                } else {

                }
            }
        })

    }

    /**
     * Used once a permission has been refused. The confirm button opens the system app details
     * screen for this package, where the user can grant the permission by hand; cancel only closes
     * the dialog.
     */
    fun showPermissionDeniedTip(isCamera: Boolean, activity: BaseActivity) {
        val tipMsg = TipMsgBean()
        val tipDialog = TipDialog(activity)
        if (isCamera) {
            tipMsg.tipContent = "该权限已拒绝使用，为了完成上传资料，使用拍照功能时需要访问相机权限，是否去设置？"
        } else {
            tipMsg.tipContent = "该权限已拒绝使用，为了完成上传资料，使用本地相册功能时需要访问存储权限，是否去设置？"
        }
        tipMsg.tipTitle = "提示"
        tipMsg.tipSure = "去设置"
        tipDialog.setTipMsg(tipMsg)
        tipDialog.setClickListener(View.OnClickListener { view ->
            when (view.id) {
                R.id.ll_sure -> {
                    tipDialog.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", activity.packageName, null)
                    intent.data = uri
                    activity.startActivity(intent)
                }
                R.id.ll_cancel -> tipDialog.dismiss()
                else -> {
                }
            }
        })
        tipDialog.show()
    }

    /**
     * Disposes only the subscription stored last; any earlier upload keeps running.
     */
    fun cancelRequest() {
        disposable?.dispose()
    }

    /**
     * Only the first selected item is used, since multi mode is off; an empty list does nothing.
     */
    fun onImagesSelected(images: ArrayList<ImageItem>) {
        if (images.size > 0) {
            val item = images[0]
            ImageLoader.load(Uri.fromFile(File(item.path)), uploadView.photoView)
            uploadImageFile(item.path)
        }
    }


    fun setUploading(uploading: Boolean) {
    }

    /**
     * Reads the DATA column for the URI. It returns "" for a null URI or a null cursor, and also
     * when getString throws, for example on an empty cursor or a missing column whose index is -1;
     * the cursor is closed in finally on every path that opened it.
     */
    @SuppressLint("Range")
    fun getFilePathFromUri(context: Context, uri: Uri?): String {
        if (null == uri) return ""
        val filePathColumn = arrayOf(MediaStore.Images.ImageColumns.DATA)
        val cursor = context.contentResolver.query(uri, filePathColumn, null, null, null)
        if (null != cursor) {
            cursor.moveToFirst()
            try {
                return cursor.getString(cursor.getColumnIndex(filePathColumn[0]))
            } catch (e: Exception) {
                return ""
            } finally {
                cursor.close()
            }
        }

        return ""
    }

    /**
     * Puts the view into its uploading state, then uploads with a size argument of 2L*1024*1024 =
     * 2,097,152 bytes. The observer stores its Disposable before delegating, so cancelRequest can
     * stop this upload.
     */
    fun uploadImageFile(imagePath: String) {
        uploadView.showUploading()
        ImageUploader.uploadCompressedImage(imagePath, ocrType, 2L * 1024 * 1024)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        super.onSubscribe(d)
                    }

                    override fun onNext(result: ResponseInfo<UploadImgBackBean>) {
                        setUploading(false)
                        if (result.isSuccessResult) {
                            uploadView.showUploadSuccess()
                            callback?.onImageUploaded(result.data)
                        } else {
                            uploadView.showUploadFailed()
                            callback?.onUploadFailed()
                        }
                    }

                    override fun onError(t: Throwable) {
                        setUploading(false)
                        uploadView.showUploadFailed()
                        callback?.onUploadFailed()
                        super.onError(t)
                    }

                })
    }


    /**
     * Does not call showUploading, because the OCR branch has already shown success; a successful
     * upload passes the server's filepath to the callback.
     */
    fun uploadBase64Image(base64: String) {
        ImageUploader.uploadImageFile(uploadView.context, base64, ocrType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        super.onSubscribe(d)
                    }

                    override fun onNext(result: ResponseInfo<UploadImgBackBean>) {
                        if (result.isSuccessResult) {
                            uploadView.showUploadSuccess()
                            callback?.onFilePathUploaded(result.data.filepath)
                        } else {
                            uploadView.showUploadFailed()
                            callback?.onUploadFailed()
                        }
                    }

                    override fun onError(t: Throwable) {
                        uploadView.showUploadFailed()
                        callback?.onUploadFailed()
                        // An HTTP 413 gets a specific "file too large" toast and skips the base
                        // observer's error handling; every other error is passed on to it.
                        if (t is HttpException && t.code() == 413) {
                            ToastUtils.show("图片文件太大，请重新上传")
                        } else {
                            super.onError(t)
                        }
                    }

                })
    }
}
