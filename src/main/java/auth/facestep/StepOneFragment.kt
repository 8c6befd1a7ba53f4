/*
 * Fragment for the first authentication step: it collects front and back ID card photos, the name,
 * number, gender and validity range read from them, a region and a detail address, then submits
 * them. Photo widgets report uploads through callbacks, which store image paths and fill fields
 * from OCR; the front side also triggers a duplicate-account check. The region comes from the zone
 * picker or from the stored place. The location chain runs requestLocation, then
 * checkLocationPermission, then requestLocationPermission, then the service's listener, which
 * calls loadPlaceInfo. The Next button runs validateForm before submitAuthInfo, which posts an
 * EventBus label and advances the host AuthMainActivity.
 */
package auth.facestep

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import auth.model.SelectionItem
import com.galbevo.auth.net.AuthNetWork
import app.auth.popup.ZonePicker
import app.base.core.BaseFragment
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.ImageLoader
import app.base.util.LogUtils
import app.base.util.SpUtils
import app.base.util.ToastUtils
import app.base.widget.PrivacyDialog
import app.core.base.dialog.TipDialog
import app.main.base.widget.TwoLinePickView
import com.galbevo.commonbusiness.cache.AppCache
import app.resource.RxUtils
import app.landanor.PhotoUploadPresenter
import com.galbevo.auth.R
import com.galbevo.auth.entity.IdCardResult
import com.galbevo.auth.entity.RepeatBean
import com.galbevo.auth.entity.StepOne
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.PlaceInfoBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.entity.ZoneInfo
import com.galbevo.commonbusiness.services.LocationService2
import com.galbevo.commonbusiness.widget.uploadPhotoView.UploadPhotoView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * Acts as the click listener for the Next button and the zone row. Form state is split between the
 * fields below and the TextViews and EditText that hold the recognised values.
 */
class StepOneFragment : BaseFragment(), View.OnClickListener {
    private lateinit var cityPicker: ZonePicker
    /**
     * Zero means no region has been chosen. The picker, the stored place or restored data set it,
     * and validateForm rejects 0.
     */
    private var cityCode: Long = 0
    /**
     * Zero means no ID card has been recognised or restored. OCR sets 100 when the sex is "男"
     * (male) and 200 otherwise.
     */
    private var gender: Int = 0
    private var provinceCode: String = ""
    /**
     * Validity period from back-side OCR or restored data. It is required by validateForm and sent
     * as idCardValidRange.
     */
    private var idCardValidRange: String? = null
    /**
     * Server path of the uploaded front image. It is required before submit, and a null value is
     * sent as an empty string.
     */
    private var idCardFrontImg: String? = null
    private var idCardBackImg: String? = null
    private var privacyDialog: PrivacyDialog? = null
    /**
     * Created lazily by requestLocation and registered as a lifecycle observer only on that first
     * creation.
     */
    private var locationService: LocationService2? = null
    /**
     * Assigned in onViewCreated. onClick and requestLocationPermission read it, so it must exist
     * before they run.
     */
    private lateinit var rxPermissions: RxPermissions

    companion object {
        /**
         * Arguments are an empty Bundle; onCreate reads nothing from them.
         */
        fun newInstance(): StepOneFragment {
            val fragment = StepOneFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Sends the card number as acctNo to checkUsableAccount. Only a successful response with a
     * non-empty data.msg shows anything, and that message is displayed as returned. Both OCR paths
     * call this after reading the front side.
     */
    fun checkIdCardRepeat(idCard: String) {
        val params = HashMap<String, Any>()
        params["acctNo"] = idCard
        RxUtils.subscribe(AuthNetWork.getAuthApi().checkUsableAccount(RequestFactory.buildRequestBody(params)), this, object : BaseObserver<ResponseInfo<RepeatBean>>(this) {
            override fun onNext(responseInfo: ResponseInfo<RepeatBean>) {
                if (responseInfo.isSuccessResult) {
                    if (!responseInfo.data.msg.isNullOrEmpty()) {
                        showMsg(responseInfo.data.msg.toString())
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
            }
        })
    }

    /**
     * Opens the system details page for this app's package so the user can grant location. If no
     * activity handles the intent, the exception is printed and nothing else happens.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireActivity().packageName, null)
        intent.data = uri
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call replaces the location listener. A result code of 0 does not use the fix directly:
     * after a 2000 ms delay it re-reads the stored place through loadPlaceInfo. Other codes and
     * null results change nothing.
     */
    private fun requestLocation() {
        if (locationService == null) {
            locationService = LocationService2()
            lifecycle.addObserver(locationService!!)
        }
        this.locationService?.setLocationListener { result ->
            if (result != null) {
                if (result.code == 0) {
                    Handler().postDelayed({
                        loadPlaceInfo()
                    }, 2000)
                } else {
                    result.code
                }
            }
        }
        // Uses the default showTipIfDenied = false, so a denial here never opens the settings tip
        // dialog.
        checkLocationPermission()
    }

    /**
     * Explains why location is needed. The confirm button opens app settings and then dismisses;
     * cancel only dismisses.
     */
    private fun showPermissionTipDialog() {
        val tipMsg = TipMsgBean()
        val dialog = TipDialog(requireContext())
        tipMsg.tipTitle = "地理位置授权"
        tipMsg.tipContent = "“示例应用”需要访问您的地理位置以方便功能正常使用，是否去设置?"
        tipMsg.tipSure = "去设置"
        tipMsg.tipCancel = "取消"
        dialog.setTipMsg(tipMsg)
        dialog.setClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (view?.id) {
                    R.id.ll_sure -> {
                        openAppSettings()
                        dialog.dismiss()
                    }
                    R.id.ll_cancel -> {
                        dialog.dismiss()
                    }
                }
            }
        })
        dialog.show()
    }

    @SuppressLint("CheckResult")
    private fun requestLocationPermission(showTipIfDenied: Boolean) {
        rxPermissions.request(
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe { permission ->
            if (permission) {
                SpUtils.putBoolean("PRIVACY_LOCATION", true)
                locationService?.startLocation()
            } else {
                // Stores false under PRIVACY_LOCATION_OFF. Because checkLocationPermission
                // defaults that key to true, later calls no longer attach the privacy dialog's
                // confirm listener.
                SpUtils.putBoolean("PRIVACY_LOCATION_OFF", false)
                if (showTipIfDenied) {
                    showPermissionTipDialog()
                }
            }
        }
    }

    /**
     * Asks the server to OCR an already uploaded image (type 100). A front-side result fills name,
     * number and gender, then runs the duplicate check. A back-side result stores and shows the
     * validity date. Unsuccessful responses leave the form unchanged.
     */
    fun uploadIdCardImage(filePath: String, isFront: Boolean) {
        val params = HashMap<String, Any>()
        params["filepath"] = filePath
        params["isFront"] = isFront
        params["type"] = 100
        RxUtils.subscribe(AuthNetWork.getAuthApi().ocrIdCard(RequestFactory.buildRequestBody(params)), this, object : BaseObserver<ResponseInfo<IdCardResult>>() {
            override fun onNext(responseInfo: ResponseInfo<IdCardResult>) {
                if (responseInfo.isSuccessResult) {
                    if (isFront) {
                        requireView().findViewById<TextView>(R.id.tvName).text = responseInfo.data.name
                        requireView().findViewById<TextView>(R.id.tvIdCardNo).text = responseInfo.data.idcard
                        // For example, sex "男" gives 100, and any other value, including null,
                        // gives 200.
                        this@StepOneFragment.gender = if (responseInfo.data.sex == "男") 100 else 200
                        checkIdCardRepeat(responseInfo.data.idcard)
                    } else {
                        idCardValidRange = responseInfo.data.validDate
                        requireView().findViewById<TextView>(R.id.tvIdCardDate).text = responseInfo.data.validDate
                    }
                }
            }
        })
    }

    /**
     * Needs the view to exist, which is why onViewCreated calls it. Each upload widget can fill
     * the same fields twice, once from the presenter's OCR result and once from uploadIdCardImage;
     * whichever response arrives last wins.
     */
    private fun setupViews() {
        requireView().findViewById<HcTextView>(R.id.tvNext).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llZone).setOnClickListener(this)
        cityPicker = ZonePicker(this)
        cityPicker.twoLinePickView.setOnPickListener(object : TwoLinePickView.OnPickListener {
            override fun onPick(position1: Int, item1: Any?, position2: Int, item2: Any?) {
                // Both picked items must be non-null ZoneInfo or the casts throw. item1 supplies
                // the province code and item2 the city code that is submitted.
                val oneName = (item1 as ZoneInfo).name
                val nextName = (item2 as ZoneInfo)?.name
                cityCode = item2.code
                LogUtils.log("====", cityCode.toString())
                provinceCode = item1.code.toString()
                LogUtils.log("====", provinceCode)
                // Equal names are shown once; otherwise they are concatenated, so names "A" and
                // "B" display "AB".
                if (oneName == nextName) {
                    requireView().findViewById<TextView>(R.id.tvZone).text = nextName
                } else {
                    requireView().findViewById<TextView>(R.id.tvZone).text = oneName + nextName
                }
            }
        })

        // 身份证正面照片上传
        requireView().findViewById<UploadPhotoView>(R.id.frontCertIdCardView).controller.callback = (object : PhotoUploadPresenter.UploadCallback {
            // Stores the front image path only; fields are filled by the OCR callbacks.
            override fun onFilePathUploaded(filePath: String) {
                idCardFrontImg = filePath
            }

            override fun onOcrResultReady(result: UploadImgBackBean) {
                requireView().findViewById<TextView>(R.id.tvName).text = result.idCardFrontSide?.name
                requireView().findViewById<TextView>(R.id.tvIdCardNo).text = result.idCardFrontSide?.cardNum
                gender = if (result.idCardFrontSide?.sex == "男") 100 else 200
                // A missing card number is sent to the duplicate check as an empty string.
                val idCard = result.idCardFrontSide?.cardNum ?: ""
                checkIdCardRepeat(idCard)
            }

            override fun onImageUploaded(result: UploadImgBackBean) {
                idCardFrontImg = result.filepath
                uploadIdCardImage(result.filepath, true)
            }

            // A failed upload leaves the previous path, so validateForm still blocks submission if
            // no image was ever stored.
            override fun onUploadFailed() {
            }
        })

        // 身份证反面照片上传
        requireView().findViewById<UploadPhotoView>(R.id.backCertIdCardView).controller.callback = (object : PhotoUploadPresenter.UploadCallback {
            override fun onFilePathUploaded(filePath: String) {
                idCardBackImg = filePath
            }

            // Back side: sets only the validity range, which validateForm checks separately from
            // the front-side fields.
            override fun onOcrResultReady(result: UploadImgBackBean) {
                idCardValidRange = result.idCardBackSide?.validDate
                requireView().findViewById<TextView>(R.id.tvIdCardDate).text = result.idCardBackSide?.validDate
            }

            override fun onImageUploaded(result: UploadImgBackBean) {
                idCardBackImg = result.filepath
                uploadIdCardImage(result.filepath, false)
            }

            override fun onUploadFailed() {
            }
        })
    }

    /**
     * Parses the stored place on the IO scheduler and updates views on the main thread. Exceptions
     * raised inside the loader, such as a Gson parse error, reach PlaceErrorConsumer's toast. If
     * no place is stored, nothing is emitted and the form keeps its values. The try block only
     * covers errors thrown while building the chain.
     */
    @SuppressLint("CheckResult")
    private fun loadPlaceInfo() {
        try {
            Observable.create(PlaceInfoLoader)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<PlaceInfoBean> { placeInfo ->
                    if (!placeInfo.address.isNullOrEmpty()) {
                        requireView().findViewById<EditText>(R.id.etAddress).setText(placeInfo.address)
                    }
                    cityCode = placeInfo.city.code
                    provinceCode = placeInfo.prov.code.toString()
                    // Shows the province name followed by the city name, with missing names
                    // treated as empty.
                    requireView().findViewById<TextView>(R.id.tvZone).text =
                        (placeInfo.prov?.name ?: "") + (placeInfo.city?.name ?: "")
                }, PlaceErrorConsumer)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Restores previously submitted step-one data; null does nothing. Fields are assigned in
     * order, so an exception partway through keeps the earlier values, shows a "refresh failed,
     * please re-enter" toast and prints the trace.
     */
    fun fillStepOneData(stepOne: StepOne?) {
        if (stepOne != null) {
            try {
                // Remote URLs only feed the previews; the paths sent on submit come from the
                // idCard*Img fields set below.
                ImageLoader.load(stepOne.idCardFrontUrl, requireView().findViewById<UploadPhotoView>(R.id.frontCertIdCardView).photoView)
                ImageLoader.load(stepOne.idCardBackUrl, requireView().findViewById<UploadPhotoView>(R.id.backCertIdCardView).photoView)

                idCardBackImg = stepOne.idCardBackImg
                idCardFrontImg = stepOne.idCardFrontImg
                idCardValidRange = stepOne.acctValidRange
                requireView().findViewById<TextView>(R.id.tvName).text = stepOne.realName
                requireView().findViewById<TextView>(R.id.tvIdCardNo).text = stepOne.idCardNo
                requireView().findViewById<TextView>(R.id.tvIdCardDate).text = stepOne.acctValidRange

                gender = stepOne.gender.id
                // A missing city or province code throws here and falls through to the catch
                // block.
                cityCode = stepOne.bizCity?.code!!
                provinceCode = stepOne.bizProv?.code!!.toString()
                requireView().findViewById<TextView>(R.id.tvZone).text =
                    stepOne.bizProv?.name.toString() + stepOne.bizCity?.name.toString()

                requireView().findViewById<EditText>(R.id.etAddress).setText(stepOne.addressDetail)
            } catch (e: Exception) {
                ToastUtils.show("刷新失败，请重新进入")
                e.printStackTrace()
            }
        }
    }

    /**
     * If PRIVACY_LOCATION is already true, it requests permissions directly. Otherwise it builds a
     * type-1 privacy dialog, and only while PRIVACY_LOCATION_OFF is still true (its default) does
     * agreeing lead to the permission request.
     */
    private fun checkLocationPermission(showTipIfDenied: Boolean = false) {
        if (SpUtils.getBoolean("PRIVACY_LOCATION", false)) {
            requestLocationPermission(showTipIfDenied)
        } else {
            privacyDialog = PrivacyDialog(requireContext())
            this.privacyDialog?.setType(1)
            if (SpUtils.getBoolean("PRIVACY_LOCATION_OFF", true)) {
                this.privacyDialog?.setOnConfirmListener { agree ->
                    if (agree) {
                        requestLocationPermission(showTipIfDenied)
                    }
                }
            }
        }
    }

    /**
     * Builds the request from the fields and on-screen text, sending null paths and range as empty
     * strings and cityCode as a Long. It shows loading before the call.
     */
    private fun submitAuthInfo() {
        val params = HashMap<String, Any>()
        params["idcardFrontImg"] = idCardFrontImg?:""
        params["idcardBackImg"] = idCardBackImg?:""
        params["realname"] = requireView().findViewById<TextView>(R.id.tvName).text.toString()
        params["idcardNo"] = requireView().findViewById<TextView>(R.id.tvIdCardNo).text.toString()
        params["idCardValidRange"] = idCardValidRange?:""
        params["gender"] = gender
        params["bizCityCode"] = cityCode
        params["address"] = requireView().findViewById<EditText>(R.id.etAddress).text.toString()
        showLoading()
        RxUtils.subscribe(AuthNetWork.getAuthApi().submitStep1(RequestFactory.buildRequestBody(params)),
            this, object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(responseInfo: ResponseInfo<*>) {
                    // On success it posts the recognised name in a SelectionItem, moves the host
                    // to the next step and refreshes the merchant cache.
                    if (responseInfo.isSuccessResult) {
                        val label = SelectionItem(0, 0)
                        label.setLabel(requireView().findViewById<TextView>(R.id.tvName).text.toString())
                        EventBus.getDefault().post(label)
                        (activity as AuthMainActivity).goNextStep(false)
                        AppCache.MerchantCache.getInstance().refresh()
                    }
                    // Code 7000 replaces the response message with "authentication status changed"
                    // and asks the host to reload the auth status.
                    if (responseInfo.code == 7000) {
                        responseInfo.msg = "认证状态变更"
                        (requireActivity() as AuthMainActivity).refreshAuthStatus()
                    }
                }

                public override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its message and
     * returns false. For example, with both images present but gender still 0, it stops at "ID
     * card not recognised" without checking the validity range, region or address.
     */
    fun validateForm(): Boolean {
        // 检测用户是否上传身份证照片
        if (idCardFrontImg.isNullOrEmpty()) {
            showMsg("请上传身份证正面照")
            return false
        }
        if (idCardBackImg.isNullOrEmpty()) {
            showMsg("请上传身份证反面照")
            return false
        }

        // 检测用户们提交的信息
        val name = requireView().findViewById<TextView>(R.id.tvName).text.toString()
        if (name.isEmpty()) {
            showMsg("身份证姓名未正常识别")
            return false
        }
        val certNum = requireView().findViewById<TextView>(R.id.tvIdCardNo).text.toString()
        if (certNum.isEmpty()) {
            showMsg("身份证号未正常识别")
            return false
        }

        // Gender stays 0 only if no front-side OCR or restore has set it.
        if (gender == 0) {
            showMsg("身份证未正常识别")
            return false
        }

        if (idCardValidRange.isNullOrEmpty()) {
            showMsg("身份证号背面未正常识别")
            return false
        }
        if (cityCode == 0L) {
            showMsg("请选择所在地区")
            return false
        }
        val detailAddress = requireView().findViewById<EditText>(R.id.etAddress).text.toString()
        if (detailAddress.isEmpty()) {
            showMsg("请输入详细地址")
            return false
        }

        return true
    }

    /**
     * Next submits only when validateForm passes. For the zone row, granted fine location opens
     * the picker; otherwise it starts the location flow, and this click does not show the picker.
     */
    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.tvNext -> {
                if (!validateForm()){
                    return
                }
                submitAuthInfo()
            }
            R.id.llZone -> {
                if (rxPermissions.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    cityPicker.showPicker()
                } else {
                    requestLocation()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }
    /**
     * The view is inflated unattached; every later lookup goes through requireView, so those
     * methods must run only while the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.auth_fragment_auth_step_one, container, false)

        return root
    }

    /**
     * rxPermissions is created first because click handling and the permission flow depend on it.
     * loadPlaceInfo prefills the region from the stored place, and setupViews then wires listeners
     * and upload callbacks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rxPermissions = RxPermissions(this)
        loadPlaceInfo()
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
