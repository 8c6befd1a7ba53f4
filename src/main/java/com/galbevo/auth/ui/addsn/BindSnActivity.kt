/*
 * Lets a merchant add a device by its serial number (SN), which is scanned with HMS ScanKit and
 * then looked up through queryWillFace. The lookup result (willFaceBean) decides which channel is
 * shown, whether the face-verification section appears, and which submit path submitAfterCheck
 * takes: the SignSureActivity signing screen, a direct bindSn call, or a demand for face
 * verification. When bindSn fails with code 12000, loadBusinessLicense fetches licence data,
 * buildLicenseBitmap renders it off-screen, uploadLicenseImage uploads it, and the bind is sent
 * again with the same order number. Mutable fields (willFaceBean, faceVerified, mccCode,
 * shortName, brandSuffix, creditNo, licenseImgPath, bindOrderNo) carry values between these
 * asynchronous callbacks, so their order of assignment matters.
 */
package com.galbevo.auth.ui.addsn

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.auth.R
import com.galbevo.auth.entity.BusinessLicenseBean
import com.galbevo.auth.entity.MerchantMccBean
import com.galbevo.auth.entity.StepResult
import com.galbevo.auth.ui.AuditResultActivity
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbase.widget.HcView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.face.task.OpenFaceTask
import com.galbevo.face.task.WillFaceTask
import com.galbevo.machine.entity.BindSnBean
import com.galbevo.auth.entity.BrandStatusBean
import com.galbevo.machine.entity.WillFaceBean
import com.galbevo.machine.ui.SignSureActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import auth.adapter.BrandStatusAdapter
import com.galbevo.auth.net.AuthNetWork
import app.auth.popup.ChannelPopup
import app.auth.popup.MccPicker
import app.auth.popup.ShopNamePopup
import app.base.core.BaseActivity
import app.base.core.callback.RequestCallback
import app.base.widget.PrivacyDialog
import app.core.base.dialog.TipDialog
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.CallUtil
import app.base.util.ColorUtils
import app.base.util.SpUtils
import app.base.util.TimeUtil
import app.base.util.ToastUtils
import com.galbevo.commonbusiness.cache.AppCache
import app.resource.AppConfigCache
import app.resource.ImageUploader
import app.resource.RxHelper
import app.resource.RxUtils
import lib.app.business.resource.ScanResultHelper
import app.core.machine.event.AccountEvent
import com.galbevo.machine.net.MachineNetWork
import lib.app.machine.popup.BindSnSuccessPopup
import lib.app.machine.popup.SnInputPopup
import lib.widget.recycler.decoration.GridSpacingItemDecoration

class BindSnActivity : BaseActivity() {

    private lateinit var mRxPermissions: RxPermissions
    private val adapter: BrandStatusAdapter by lazy { BrandStatusAdapter() }
    /**
     * Makes brandSuffix get appended to shortName only once, however many times the shop-name
     * popup is committed. For example, "Foo" with suffix "X" becomes "FooX" on the first commit
     * and stays "FooX" after that.
     */
    private var firstSubmit = true
    private lateinit var bindSnSuccessPopup: BindSnSuccessPopup
    /**
     * Toast shown by submitAfterCheck when no SN lookup has succeeded yet. queryMerchantSn
     * replaces it with the server message when a lookup fails.
     */
    private var snHint = "请填写sn号"
    private var mccPicker: MccPicker? = null
    private var permissionDialog: PrivacyDialog? = null
    var mccDialog: ShopNamePopup? = null
    /**
     * Sent as "mcc" in bindSn. It is set either by MccPicker or by a non-commit result from the
     * shop-name popup, and stays empty until one of them fires.
     */
    private var mccCode = ""
    /**
     * Filled only on the 12000 path, after the generated licence image has been uploaded.
     */
    private var licenseImgPath = ""
    /**
     * Set as a side effect of buildLicenseBitmap. Once it is non-empty, every later submitBindSn
     * also sends the multiplex licence fields.
     */
    private var creditNo = ""
    /**
     * Message of the last bindSn response, kept so the licence flow can pass it to
     * AuditResultActivity if that flow fails.
     */
    private var errorMsg = ""
    /**
     * Filled by loadAuthStep and passed to the shop-name popup on submit.
     */
    private var city = ""
    private var shortName = ""
    /**
     * Name of the category picked in MccPicker. It is appended to shortName on the first commit
     * and stripped from it before the popup is shown again.
     */
    private var brandSuffix = ""
    /**
     * Written by the merchant-info observer, the SN lookup's isFace, and both face-task success
     * callbacks, so the latest writer wins. It gates submit only when the face type id is not 200.
     */
    private var faceVerified = false
    private var willFaceBean: WillFaceBean? = null
    private var faceTask: OpenFaceTask? = null
    /**
     * Time of the last accepted submit tap, used for the 2-second debounce in onClick.
     */
    private var lastClickTime: Long = 0
    /**
     * Channel id from the SN lookup, kept as a string. It is used when channelType is still 0, and
     * it preselects MccPicker and the shop-name popup.
     */
    private var channelTypeId = ""
    /**
     * Stays 0 until a channel is chosen in ChannelPopup. A non-zero value overrides channelTypeId
     * in both the bind request and the signing screen.
     */
    private var channelType: Int = 0
    private lateinit var channelPopup: ChannelPopup
    private var willFaceTask: WillFaceTask? = null
    // The order number the last bind was sent with; the 12000 retry sends it again.
    private var bindOrderNo = ""
    /**
     * Shows changeSource only when the brand status list comes back non-empty and hides it when
     * the list is empty. A failed response leaves visibility unchanged, and an empty merchantId is
     * left out of the request body.
     */
    fun queryChangeSourceVisibility(merchantId: String) {
        val data = HashMap<String, Any>()
        if (merchantId.isNotEmpty()) data["merchantId"] = merchantId

        val observable =
            MachineNetWork.getMachineApi().getBrandStatusList(RequestFactory.buildRequestBody(data))

        RxUtils.subscribe(observable, object : BaseObserver<ResponseInfo<List<BrandStatusBean>>>() {
            override fun onNext(result: ResponseInfo<List<BrandStatusBean>>) {
                if (result.isSuccessResult()) {
                    if (result.data.size > 0) {
                        findViewById<TextView>(R.id.changeSource).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.changeSource).visibility = View.GONE
                    }
                }
            }
        })

    }

    @SuppressLint("NewApi")
    private fun initFaceVerify() {
        faceTask = OpenFaceTask(this, object : RequestCallback {
            override fun onStart() {
            }

            override fun onFinish(isSuccess: Boolean, e: Exception) {

            }

            override fun onSuccess(photo: String) {
                faceVerified = true
                findViewById<TextView>(R.id.tvVerify).text = "已认证"
                findViewById<HcTextView>(R.id.tvSumbit).alpha = 1f
                findViewById<HcTextView>(R.id.tvSumbit).isClickable = true
            }
        })

        willFaceTask = WillFaceTask(this, object : RequestCallback {
            override fun onStart() {
            }

            override fun onFinish(isSuccess: Boolean, e: Exception) {

            }

            override fun onSuccess(photo: String) {
                faceVerified = true
            }
        })

        AppCache.MerchantCache.instance.merchantInfo.observe(this, Observer<MerchantInfo> { info ->
            faceVerified = info.biometricsFlag
            findViewById<TextView>(R.id.tvVerify).text = if (faceVerified) "已认证" else "未认证"
            if (!faceVerified) {
                // maussNo is Base64-decoded into a UTF-8 string before being handed to faceTask
                // with realName. A null maussNo is decoded as an empty input.
                val byteData = Base64.decode(info.maussNo ?: "", Base64.DEFAULT)
                val decodedMaussNo = String(byteData, Charsets.UTF_8)
                faceTask?.setUserInfo(info.realName, decodedMaussNo)
            }
        })
    }

    /**
     * The first time, a PrivacyDialog of type 3 must be accepted before camera and storage
     * permissions are requested; declining it does nothing. PRIVACY_SN is stored only when
     * RxPermissions reports every permission granted, and after that later taps skip the dialog
     * and go straight to the permission request and scan.
     */
    private fun checkPermissionAndScan() {
        if (SpUtils.getBoolean("PRIVACY_SN", false)) {
            mRxPermissions.request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    if (granted) {
                        SpUtils.putBoolean("PRIVACY_SN", granted)
                        ScanUtil.startScan(
                            this@BindSnActivity,
                            REQUEST_CODE_SCAN,
                            null
                        )
                    } else {
                        // Any denied permission leads to the settings prompt instead of the
                        // scanner.
                        showCameraPermissionTip()
                    }
                }
            })
        } else {
            permissionDialog = PrivacyDialog(this)
            permissionDialog?.setType(3)
            permissionDialog?.setOnConfirmListener { isAgree ->
                if (isAgree) {
                    mRxPermissions.request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).subscribe(object : Consumer<Boolean> {
                        override fun accept(granted: Boolean) {
                            if (granted) {
                                SpUtils.putBoolean("PRIVACY_SN", granted)
                                ScanUtil.startScan(
                                    this@BindSnActivity,
                                    REQUEST_CODE_SCAN,
                                    null
                                )
                            } else {
                                showCameraPermissionTip()
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Chooses the submit path from the SN lookup. Face type 200 with a willVo whose isWill is
     * false opens the signing screen, and its order number comes back under FACE_SIGN_CODE. Face
     * type 200 otherwise binds at once with an empty order number. Any other face type binds only
     * when faceVerified is true.
     */
    private fun submitAfterCheck() {
        if (willFaceBean == null) {
            showToast(snHint)
        } else {
            if (willFaceBean!!.isFaceType?.id == 200 && willFaceBean?.willVo != null && !willFaceBean?.willVo!!.isWill) {
                val intent = Intent(this@BindSnActivity, SignSureActivity::class.java)
                intent.putExtra("sn", findViewById<TextView>(R.id.tvSn).text.toString().trim())
                // A channel chosen in ChannelPopup replaces the looked-up channel id; for example,
                // channelType 5 sends "5", while 0 sends channelTypeId.
                if (channelType == 0) {
                    intent.putExtra("channelType", channelTypeId)
                } else {
                    intent.putExtra("channelType", channelType.toString())
                }
                intent.putExtra("bean", willFaceBean)
                startActivityForResult(intent, FACE_SIGN_CODE)
            } else if (willFaceBean!!.isFaceType?.id == 200) {
                submitBindSn("")
            } else {
                if (faceVerified) {
                    submitBindSn("")
                } else {
                    showToast("请进行身份认证")
                }
            }
        }
    }

    /**
     * Uploads the rendered licence with the 1600 argument and handles the result on the main
     * thread. On success it stores the returned filepath and re-sends the bind with bindOrderNo,
     * the order number of the attempt that got 12000. Because creditNo was already set while the
     * bitmap was built, this second request carries both multiplex fields.
     */
    private fun uploadLicenseImage(bitmap: Bitmap) {
        ImageUploader.uploadBitmap(this@BindSnActivity, bitmap, 1600)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<UploadImgBackBean>>(this, false) {
                override fun onNext(result: ResponseInfo<UploadImgBackBean>) {
                    hideLoading()
                    if (result.isSuccessResult()) {
                        licenseImgPath = result.data.filepath
                        submitBindSn(bindOrderNo)
                    } else {
                        hideLoading()
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    super.onError(e)
                }
            })
    }


    /**
     * The three request codes are checked independently; each one triggers a different step of the
     * flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            var sn = ""
            // A missing result or missing showResult leaves sn empty, which is still written to
            // tvSn and sent to queryMerchantSn.
            val scan: HmsScan? = data?.getParcelableExtra("SCAN_RESULT")
            if (scan != null) {
                sn = scan.showResult ?: ""
            }
            findViewById<TextView>(R.id.tvSn).text = sn
            queryMerchantSn(sn)
            findViewById<HcLinearLayout>(R.id.llAddSn).visibility = View.VISIBLE
            // The submit button is enabled only when the scanned text is non-empty.
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.tvSn).text.toString())) {
                findViewById<HcTextView>(R.id.tvSumbit).alpha = 0.5f
                findViewById<HcTextView>(R.id.tvSumbit).isClickable = false
            } else {
                findViewById<HcTextView>(R.id.tvSumbit).alpha = 1f
                findViewById<HcTextView>(R.id.tvSumbit).isClickable = true
            }
        }
        if (requestCode == FACE_SIGN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Order number returned by SignSureActivity; it is empty when the extra is absent.
                // It is passed to bindSn and remembered for a 12000 retry.
                val willOrderNo = data?.getStringExtra("orderNo") ?: ""
                submitBindSn(willOrderNo)
            } else {
                ToastUtils.show("认证失败")
            }
        }
        if (requestCode == FACE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the intent is assumed non-null. It is handed to ScanResultHelper,
                // which is released before willFaceTask is told the result.
                ScanResultHelper.handleActivityResult(resultCode, data!!, null)
                ScanResultHelper.release()
                willFaceTask?.onResult()
            } else {
                ToastUtils.show("请授权后提交")

            }
        }
    }

    /**
     * Dispatches taps by view id. Every branch only reads or writes the shared fields and leaves
     * the network calls to the helpers.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.ivScan -> {
                checkPermissionAndScan()
            }

            R.id.changeSource -> {
                // channelPopup is assigned only in queryMerchantSn when switchChannel is true, and
                // that is also the only path in this code that makes changeSource visible. The
                // chosen id goes into channelType, and the chosen name goes into the label.
                channelPopup.setOnChannelSelected {
                    channelType = it.channelType.id
                    findViewById<TextView>(R.id.channelName).text = it.channelName
                }
            }

            R.id.llFaceVerify -> {
                // Starts face capture only while unverified; success is reported through the
                // callback set up in initFaceVerify.
                if (!faceVerified) {
                    faceTask?.startFace()
                }
            }

            R.id.llMcc -> {
                // The picker is preselected with the looked-up channel id. The selected category
                // fills mccCode and brandSuffix and writes the label that submitBindSn requires to
                // be non-empty.
                mccPicker?.setSelectedId(channelTypeId)
                mccPicker?.setOnMccSelected { bean ->
                    mccCode = bean.id.toString()
                    brandSuffix = bean.name.toString()
                    findViewById<TextView>(R.id.tvMcc).text = "${bean.mccName}— ${bean.name}"
                }
            }

            R.id.tvSumbit -> {
                // Taps less than 2000 ms after the last accepted one are ignored. For example,
                // with a tap accepted at 10000, a tap at 11500 is dropped and a tap at 12100 goes
                // through.
                if (System.currentTimeMillis() - lastClickTime < 2000) return
                lastClickTime = System.currentTimeMillis()

                val merchantInfo = AppCache.MerchantCache.instance.merchantInfo.value
                // Only merchant type id 100 goes through the shop-name popup. The popup is shown
                // with shortName minus brandSuffix, so the suffix is not displayed twice.
                if (merchantInfo?.merchantType?.id == 100) {
                    mccDialog?.setShopName(channelTypeId)
                    mccDialog?.setSelectedName(brandSuffix)
                    mccDialog?.showWithShopName(
                        city,
                        shortName.replace(brandSuffix, "")
                    ) {
                        // On commit the suffix is appended once, guarded by firstSubmit. On the
                        // other result the popup's id and name replace mccCode and shortName
                        // before the same checks run.
                        if (it.commit) {
                            if (firstSubmit) {
                                shortName += brandSuffix
                                firstSubmit = false
                            }
                            submitAfterCheck()
                        } else {
                            mccCode = it.id.toString()
                            shortName = it.name.toString()
                            submitAfterCheck()
                        }
                    }
                } else {
                    submitAfterCheck()
                }
            }
        }
    }

    /**
     * Refuses to send when tvSn or tvMcc is empty. Otherwise it builds the body, adding
     * channelType only when non-zero, the multiplex licence fields only once creditNo exists, and
     * shortName only when set. It also records orderNo in bindOrderNo so the 12000 path can
     * resubmit with it.
     */
    private fun submitBindSn(orderNo: String) {
        val sn = findViewById<TextView>(R.id.tvSn).text.toString().trim()
        if (sn.isEmpty()) {
            showToast("请填写sn号")
            return
        }
        if (findViewById<TextView>(R.id.tvMcc).text.isNullOrEmpty()) {
            showToast("请选择行业类目")
            return
        }
        val data = HashMap<String, Any>()
        data["newSn"] = sn
        data["mcc"] = mccCode
        if (channelType != 0) {
            data["channelType"] = channelType
        }
        data["orderNo"] = orderNo
        bindOrderNo = orderNo
        if (!creditNo.isNullOrEmpty() ) {
            data["multiplexLicenseImg"] = licenseImgPath
            data["multiplexLicenseNo"] = creditNo
        }
        if (!shortName.isNullOrEmpty()) {
            data["shortName"] = shortName
        }
        showLoading()
        val observable =
            MachineNetWork.getMachineApi().bindSn(RequestFactory.buildRequestBody(data))
        RxUtils.subscribe(observable, this, object : BaseObserver<ResponseInfo<BindSnBean>>(this, false) {
            override fun onNext(result: ResponseInfo<BindSnBean>) {
                hideLoading()
                // Stored before branching so that a failure in the licence flow can still show
                // this server message.
                errorMsg = result.msg
                if (result.isSuccessResult()) {
                    // Loading is shown again for the merchant refresh, and both the success and
                    // failure callbacks hide it.
                    showLoading()
                    AppCache.MerchantCache.instance.refresh(false, { info ->
                        hideLoading()
                        // Posts AccountEvent(0) to other listeners after every successful refresh.
                        EventBus.getDefault().post(AccountEvent(0))
                        // Picks the success popup. Mandatory VIP without super VIP offers the SVIP
                        // route; every other case shows a plain confirmation. Each popup action
                        // finishes the activity, and nothing is shown when the refreshed value is
                        // null.
                        info.value?.let {
                            if (it.isMandatoryOpenVip) {
                                if (it.isSuperVip) {
                                    bindSnSuccessPopup.show("") { finish() }
                                } else {
                                    bindSnSuccessPopup.show(
                                        "购买VIP后，才可正常使用功能",
                                        "立即购买SVIP"
                                    ) {
                                        ARouter.getInstance().build("/app/svip").navigation()
                                        finish()
                                    }
                                }
                            } else {
                                bindSnSuccessPopup.show("", title = "添加成功") { finish() }
                            }
                        }
                    }, {
                        hideLoading()
                    })
                } else {
                    // 12000：生成营业执照图片并上传后重新提交
                    if (result.code == 12000) {
                        // Starts the licence rebuild, which ends in a second submitBindSn call.
                        loadBusinessLicense()
                    } else {
                        showToast(errorMsg)
                    }
                }
            }
        })
    }


    /**
     * initViews must run before loadAuthStep, because loadMccList writes into mccDialog, which
     * initViews creates. Reversing the order would make that write skip silently through the safe
     * call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auth_activity_bind_sn)
        initStatusBar(false)
        setTitleBar(true, "新增商户")
        val statusBarHeight = ColorUtils.getStatusBarHeight()
        findViewById<HcView>(R.id.vStatusBar).layoutParams.height = statusBarHeight
        initViews()
        loadAuthStep()
    }

    /**
     * Builds an image of a business licence from the fetched data and records creditNo as a side
     * effect. The layout is inflated without a parent, so it must be measured at the window's
     * decor size and laid out before llBusiness can be drawn into an ARGB_8888 bitmap of its
     * measured size.
     */
    private fun buildLicenseBitmap(data: BusinessLicenseBean): Bitmap {
        creditNo = data.creditNo

        val view = LayoutInflater.from(this).inflate(R.layout.auth_business_license_view_new, null)

        val llBusiness = view.findViewById<RelativeLayout>(R.id.llBusiness)
        val tvCreditNo = view.findViewById<TextView>(R.id.tvCreditNo)
        val tvLicenseName = view.findViewById<TextView>(R.id.tvLicenseName)
        val tvLicenseType = view.findViewById<TextView>(R.id.tvLicenseType)
        val tvLicenseAddress = view.findViewById<TextView>(R.id.tvLicenseAddress)
        val tvLicenseOpenName = view.findViewById<TextView>(R.id.tvLicenseOpenName)
        val tvLicenseTime = view.findViewById<TextView>(R.id.tvLicenseTime)
        val tvLicenseScope = view.findViewById<TextView>(R.id.tvLicenseScope)
        val tvRegisterAuth = view.findViewById<TextView>(R.id.tvRegisterAuth)
        val tvExplain1 = view.findViewById<TextView>(R.id.tvExplain1)
        val tvSignText = view.findViewById<TextView>(R.id.tvSignText)
        val tvCapi = view.findViewById<TextView>(R.id.tvLicenseCapi)
        val tvLicenseTimeEnd = view.findViewById<TextView>(R.id.tvLicenseTimeEnd)
        val tvChangeTitle1 = view.findViewById<TextView>(R.id.tvChangeTitle1)
        val tvYear = view.findViewById<TextView>(R.id.tvYear)
        val tvMonth = view.findViewById<TextView>(R.id.tvMonth)
        val tvDay = view.findViewById<TextView>(R.id.tvDay)


        // termStart must have the form yyyy-MM-dd with at least 10 characters. For example,
        // "2019-03-07" splits into "2019", "03" and "07".
        if (!data.termStart.isNullOrEmpty()) {
            tvYear.text =  data.termStart.subSequence(0, 4)
            tvMonth.text =  data.termStart.subSequence(5, 7)
            tvDay.text =  data.termStart.subSequence(8, 10)
        }

        tvRegisterAuth.text = data.belongOrg
        tvCreditNo.text = data.creditNo
        tvLicenseName.text = data.name
        tvLicenseType.text = data.econKind
        tvLicenseAddress.text = data.address
        tvLicenseOpenName.text = data.operName
        tvLicenseTime.text = TimeUtil.formatDate(data.termStart, "yyyy-MM-dd", "yyyy年MM月dd日")

        // A termEnd equal to the long-term marker is printed as start date plus "至长期"; any other
        // value is formatted as a second date.
        if (data.termEnd == "长期") {
            tvLicenseTimeEnd.text = TimeUtil.formatDate(data.termStart, "yyyy-MM-dd", "yyyy年MM月dd日") + "至长期"
        } else {
            tvLicenseTimeEnd.text = TimeUtil.formatDate(data.termStart, "yyyy-MM-dd", "yyyy年MM月dd日") + "至" + TimeUtil.formatDate(data.termEnd, "yyyy-MM-dd", "yyyy年MM月dd日")
        }
        tvExplain1.text = "1、本营业执照于${TimeUtil.getToday()}由${data.operName}(法定代表人)留存(打印)"

        // The signature text comes from CallUtil with argument 84 and is regenerated on every
        // build.
        tvSignText.text = "2、数字签名：${CallUtil().generateSignText(84)}"
        tvLicenseScope.text = data.scope

        // When econKind lacks the individual-business marker, the four title rows are relabelled
        // and registered capital is filled in. Otherwise the layout's own labels stay.
        if (!data.econKind.contains("个体")) {
            tvChangeTitle1.text = "注 册 资 本"
            view.findViewById<TextView>(R.id.tvChangeTitle2).text = "成 立 日 期"
            view.findViewById<TextView>(R.id.tvChangeTitle3).text = "住       所"
            view.findViewById<TextView>(R.id.tvChangeTitle4).text = "法定代表人"
            tvCapi.text = data.regCapiDesc
        }

        view
            .measure(
                View.MeasureSpec.makeMeasureSpec(
                    window.decorView.width,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(window.decorView.height, View.MeasureSpec.EXACTLY)
            )

        // The bitmap takes llBusiness's measured size rather than the whole inflated view's size.
        val bitmap =
            Bitmap.createBitmap(llBusiness.measuredWidth, llBusiness.measuredHeight, Bitmap.Config.ARGB_8888)!!
        val canvas = Canvas(bitmap)

        llBusiness.layout(0, 0, llBusiness.measuredWidth, llBusiness.measuredHeight)
        llBusiness.draw(canvas)

        return bitmap
    }

    /**
     * Reads earlier authentication steps: shortName comes from step four, city from step one, and
     * the licence mcc code from step two. That code is passed to loadMccList, and a failed
     * response leaves all three unchanged.
     */
    private fun loadAuthStep() {
        val service = AuthNetWork.getAuthApi()
        RxUtils.subscribe(service.upInfo(RequestFactory.buildEmptyRequestBody()), this,
            object : BaseObserver<ResponseInfo<StepResult>>(this) {
                override fun onNext(result: ResponseInfo<StepResult>) {
                    if (result.isSuccessResult()) {
                        shortName = result.data.stepFour.shorName
                        city = result.data.stepOne.bizCity.name
                        loadMccList(result.data.stepTwo.businessLicense.mccCode)
                    }
                }

            })
    }

    /**
     * A successful response with data renders the bitmap on the calling thread and starts the
     * upload from a new thread. A missing body or a failed response opens AuditResultActivity with
     * isSuccess false and the stored bind errorMsg.
     */
    private fun loadBusinessLicense() {
        RxUtils.subscribe(AuthNetWork.getAuthApi().getBusinessLicense(RequestFactory.buildEmptyRequestBody()), this, object : BaseObserver<ResponseInfo<BusinessLicenseBean>>(this, false) {
            override fun onNext(result: ResponseInfo<BusinessLicenseBean>) {
                if (result.isSuccessResult()) {
                    if (result.data == null) {
                        hideLoading()
                        val intent = Intent(this@BindSnActivity, AuditResultActivity::class.java)
                        intent.putExtra("isSuccess", false)
                        intent.putExtra("errorMsg", errorMsg)
                        startActivity(intent)
                    } else {
                        val bitmap = buildLicenseBitmap(result.data!!)
                        Thread(Runnable {
                            uploadLicenseImage(bitmap)
                        }).start()
                    }
                } else {
                    hideLoading()
                    val intent = Intent(this@BindSnActivity, AuditResultActivity::class.java)
                    intent.putExtra("isSuccess", false)
                    intent.putExtra("errorMsg", errorMsg)
                    startActivity(intent)
                }
            }
        }
        )
    }

    /**
     * Requests categories under parent "9999". merchantType is sent as 200 when the cached
     * merchant type id is above 100, and as 100 otherwise, including when it is missing. For
     * example, id 200 sends 200, while null becomes 0 and sends 100. Every entry whose mcc matches
     * the given code sets mccDialog's full name.
     */
    private fun loadMccList(mcc: String) {
        val data = HashMap<String, Any>()
        data["parent"] = "9999"
        val merchantInfo = AppCache.MerchantCache.instance.merchantInfo.value
        data["merchantType"] = if ((merchantInfo?.merchantType?.id ?: 0) > 100) 200 else 100

        RxUtils.subscribe(
            AuthNetWork.getAuthApi().getMerchantMcc(RequestFactory.buildRequestBody(data)), this,
            object : BaseObserver<ResponseInfo<ArrayList<MerchantMccBean>>>() {
                override fun onNext(result: ResponseInfo<ArrayList<MerchantMccBean>>) {
                    if (result.isSuccessResult()) {
                        result.data.forEach { bean ->
                            if (bean.mcc.toString() == mcc) {
                                mccDialog?.setMccFullName(bean.name)
                            }
                        }
                    }
                }

            })
    }

    /**
     * Replaces the grid's contents with the brand list on success; a failure leaves it as it was.
     */
    private fun loadChannelList() {
        val observable = MachineNetWork.getMachineApi().getBrandList(RequestFactory.buildEmptyRequestBody())
        RxUtils.subscribe(observable, this, object : BaseObserver<ResponseInfo<ArrayList<BrandStatusBean>>>(this, false) {
            override fun onNext(result: ResponseInfo<ArrayList<BrandStatusBean>>) {
                hideLoading()
                if (result.isSuccessResult()) {
                    adapter.setNewInstance(result.data)
                }
            }
        })
    }

    private fun initMccPicker() {
        mccPicker = MccPicker(this)
    }

    /**
     * The confirm button opens this app's system details page, and a failure to start that screen
     * is only logged. Cancel just dismisses the dialog.
     */
    private fun showCameraPermissionTip() {
        val tipMsgBean = TipMsgBean()
        val tipDialog = TipDialog(this)
        tipMsgBean.tipContent = "缺少相机权限，是否去设置？"
        tipMsgBean.tipTitle = "提示"
        tipMsgBean.tipSure = "去设置"
        tipDialog.setTipMsg(tipMsgBean)
        tipDialog.setClickListener(View.OnClickListener { v ->
            when (v.id) {
                R.id.ll_sure -> {
                    tipDialog.dismiss()
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                R.id.ll_cancel -> {
                    tipDialog.dismiss()
                }
            }
        })
        tipDialog.show()
    }


    /**
     * Creates the permission helper and popups before initFaceVerify and initMccPicker use the
     * activity. addTips is filled when the session config becomes available, and the channel grid
     * uses 3 columns with dp_10 spacing.
     */
    private fun initViews() {
        mRxPermissions = RxPermissions(this)
        bindSnSuccessPopup = BindSnSuccessPopup(this)
        SnInputPopup(this)
        mccDialog = ShopNamePopup(this)
        initFaceVerify()
        initMccPicker()
        RxHelper.runWithSession(sessionCallback =
            object : RxHelper.SessionCallback {
                override fun onSessionReady(config: AppConfigCache) {
                    findViewById<TextView>(R.id.addTips).text =
                        config.getMachineAddDesc()?.resValue
                }

            })
        findViewById<RecyclerView>(R.id.channelRv).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.channelRv).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                resources.getDimension(R.dimen.dp_10).toInt(),
                false
            )
        )
        findViewById<RecyclerView>(R.id.channelRv).adapter = adapter
        loadChannelList()
    }

    /**
     * Request codes matched in onActivityResult to route scanner, signing and face results.
     */
    companion object {
        private const val REQUEST_CODE_SCAN = 100
        private const val FACE_SIGN_CODE = 1000
        private const val FACE_CODE = 200
    }

    /**
     * A successful lookup stores willFaceBean and the channel. It also prepares ChannelPopup and
     * changeSource when switchChannel is set, and shows the face section unless the face type id
     * is 200. A failed lookup keeps any earlier willFaceBean, hides changeSource, and saves the
     * server message as snHint.
     */
    private fun queryMerchantSn(sn: String) {
        showLoading()
        val data = HashMap<String, Any>()
        data["sn"] = sn
        val observable =
            MachineNetWork.getMachineApi().queryWillFace(RequestFactory.buildRequestBody(data))
        RxUtils.subscribe(observable, this, object : BaseObserver<ResponseInfo<WillFaceBean>>(this, false) {
            override fun onNext(result: ResponseInfo<WillFaceBean>) {
                hideLoading()
                if (result.isSuccessResult()) {
                    willFaceBean = result.data
                    findViewById<TextView>(R.id.channelName).text = result.data.channelType?.name
                    // channelType must be present in a successful response; its id preselects the
                    // shop-name popup and MccPicker.
                    channelTypeId = result.data.channelType!!.id.toString()
                    mccDialog?.setShopName(channelTypeId)
                    if (result.data.switchChannel) {
                        channelPopup = ChannelPopup(this@BindSnActivity)
                        channelPopup.loadBrands(
                            SpUtils.getString("MERCHANT_ID"),
                            result.data.channelType?.name
                        )
                        queryChangeSourceVisibility(SpUtils.getString("MERCHANT_ID"))
                    } else {
                        findViewById<TextView>(R.id.changeSource).visibility = View.GONE
                    }
                    if (willFaceBean?.isFaceType?.id == 200) {
                        findViewById<HcLinearLayout>(R.id.llFaceVerify).visibility = View.GONE
                        findViewById<TextView>(R.id.tvVerifyTips).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTipTitle).visibility = View.GONE
                    } else {
                        // Only for face types other than 200 does the server's isFace replace
                        // faceVerified, and with it the status label.
                        faceVerified = result.data.isFace
                        findViewById<TextView>(R.id.tvVerify).text =
                            if (faceVerified) "已认证" else "未认证"
                        findViewById<HcLinearLayout>(R.id.llFaceVerify).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvVerifyTips).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTipTitle).visibility = View.VISIBLE
                    }
                } else {
                    snHint = result.msg
                    findViewById<TextView>(R.id.changeSource).visibility = View.GONE
                }
            }

        })
    }
}
