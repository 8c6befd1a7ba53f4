/*
 * Lets the merchant swap a device's bound SN. It shows the current binding, takes a new SN from a
 * code scan, and sends the old and new SN to the server. A click on the scan area runs a one-time
 * privacy and camera-permission step, then opens the scanner with request code 100.
 * onActivityResult writes the scanned value into tvSn and turns the submit button on or off. A
 * successful submit posts an account event and closes the screen.
 */
package com.galbevo.machine.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.base.widget.PrivacyDialog
import app.core.base.dialog.TipDialog
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.CallUtil
import app.base.util.ColorUtils
import app.base.util.SpUtils
import com.galbevo.commonbusiness.cache.AppCache
import app.resource.RxUtils
import app.base.core.BaseActivity
import app.core.machine.event.AccountEvent
import com.galbevo.machine.net.MachineNetWork
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.machine.R
import com.galbevo.machine.entity.PosInfo
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.umeng.analytics.MobclickAgent
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.machine_activity_change_bind_sn.*
import org.greenrobot.eventbus.EventBus

/**
 * @describe 换绑设备
 */
class ChangeBindSnActivity : BaseActivity() {

    /**
     * Assigned in onCreate; the scan flow relies on it, so it must not be touched before onCreate
     * runs.
     */
    lateinit var mRxPermissions: RxPermissions
    /**
     * Stays null when the intent has no "posInfo" extra; the old SN is then sent as an empty
     * string.
     */
    private var posInfo: PosInfo? = null
    var mAppCache: AppCache = AppCache.getInstance()
    private var permissionDialog: PrivacyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.machine_activity_change_bind_sn)
        setTitleBar(true, "设备换绑")
        setBackVisible(false)

        val statusBarHeight = ColorUtils.getStatusBarHeight()
        val statusParams = vStatusBar.layoutParams
        statusParams.height = statusBarHeight

        mRxPermissions = RxPermissions(this)
        MobclickAgent.onEvent(this, "HomeIconClick", "设备换绑")

        showBindInfo()
    }

    /**
     * 显示原绑定信息
     */
    private fun showBindInfo() {
        posInfo = intent.getSerializableExtra("posInfo") as PosInfo?
        mAppCache.getMerchantInfo().observe(this, Observer {
            if (it != null) {
                // Names longer than five characters keep their last five visible. For a
                // nine-character name, the first four go through CallUtil.maskName and the last
                // five are appended unchanged. Shorter names are shown as they are.
                if (it.merchantName.length > 5) {
                    tvMerchantName.text = CallUtil.maskName(
                        it.merchantName.substring(
                            0,
                            it.merchantName.length - 5
                        )
                    ) + it.merchantName.subSequence(
                        it.merchantName.length - 5,
                        it.merchantName.length
                    )
                } else {
                    tvMerchantName.text = it.merchantName
                }
            }
            tvRealName.text = CallUtil.maskName(it?.realName)
        })

        // Device type and old SN are filled only when a PosInfo was passed.
        posInfo?.let {
            tvPosType.text = it.deviceType.name
            tvOldSn.text = it.sn
        }
    }

    /**
     * 提交换绑SN
     */
    private fun submitChangeSn() {
        // An empty new SN stops here with a toast, so no request is sent.
        val sn = tvSn.text.toString()
        if (sn.isEmpty()) {
            showToast("未填写换绑SN")
            return
        }
        val map = hashMapOf<String, Any?>()
        map["oldSn"] = posInfo?.sn ?: ""
        map["newSn"] = sn
        showLoading()
        val observable =
            MachineNetWork.getMachineApi().changeSn(RequestFactory.buildRequestBody(map))
        // RxUtils.subscribe binds the request to this activity. Only a success result is handled
        // here: it shows a toast, posts AccountEvent(0) on the default EventBus and finishes.
        // Other results do nothing in this method.
        RxUtils.subscribe(observable, this, object : BaseObserver<ResponseInfo<*>>(this) {
            override fun onNext(result: ResponseInfo<*>) {
                if (result.isSuccessResult) {
                    showToast("换绑成功")
                    EventBus.getDefault().post(AccountEvent(0))
                    finish()
                }
            }
        })
    }

    /**
     * 扫描SN
     */
    private fun startSnScan() {
        // PRIVACY_SN is saved only after the dialog is confirmed and camera access is granted.
        // From then on the scanner opens directly with request code 100.
        val privacyFlag = SpUtils.getBoolean("PRIVACY_SN", false)
        if (privacyFlag) {
            ScanUtil.startScan(this, 100, null)
        } else {
            permissionDialog = PrivacyDialog(this)
            permissionDialog?.run {
                setType(3)
                // A false dialog result ends the flow with no permission request and no scan.
                setOnConfirmListener { result ->
                    if (result) {
                        mRxPermissions.request(
                            Manifest.permission.CAMERA
                        )
                            .subscribe { granted ->
                                if (granted) {
                                    SpUtils.putBoolean("PRIVACY_SN", true)
                                    ScanUtil.startScan(this@ChangeBindSnActivity, 100, null)
                                } else {
                                    // If camera access is denied, the flag stays unset and the
                                    // user is offered the settings page.
                                    showCameraPermissionDialog()
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * 去设置页面加权限
     */
    private fun showCameraPermissionDialog() {
        val tipMsg = TipMsgBean()
        val dialog = TipDialog(this)
        tipMsg.tipContent = "缺少相机权限，是否去设置？"
        tipMsg.tipTitle = "提示"
        tipMsg.tipSure = "去设置"
        dialog.setTipMsg(tipMsg)
        dialog.setClickListener(View.OnClickListener {
            when (it.id) {
                R.id.ll_sure -> {
                    dialog.dismiss()
                    // Opens this app's details page in system settings; a failure to start it is
                    // only printed.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                R.id.ll_cancel -> dialog.dismiss()
                else -> {
                }
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans and other request codes leave tvSn and the button unchanged. A missing
        // result becomes an empty string.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val sn = data?.getParcelableExtra<HmsScan>("SCAN_RESULT")?.showResult ?: ""
            tvSn.text = sn
            // For an empty result, submit is dimmed to half opacity and made unclickable. For any
            // other result it is fully shown and clickable.
            if (TextUtils.isEmpty(tvSn.text.toString())) {
                tvSubmit.alpha = 0.5f
                tvSubmit.isClickable = false
                return
            }
            tvSubmit.alpha = 1f
            tvSubmit.isClickable = true
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tvSubmit -> submitChangeSn()
            R.id.llScan -> startSnScan()
        }
    }


}
