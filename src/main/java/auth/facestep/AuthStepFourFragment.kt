/*
 * Runs the fourth authorization step, where the user enters a device SN by scanning it or receives
 * it from fillStepInfo. The SN is used to query the device's face and channel settings, and the
 * reply is kept in willFace, which also sets which rows are visible. Next step then takes one of
 * two paths. When the face type id is 200, it submits directly or first goes through
 * SignSureActivity (request 1000); for any other type it requires isVerified. A submit sends the
 * SN and an optional channel id, and its success opens PreviewActivity (request 110), whose OK
 * result finishes the host activity. initViews must run before fillStepInfo or startFaceVerify, or
 * faceTask is still null and the user info is dropped.
 */
package auth.facestep

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galbevo.auth.R
import com.galbevo.auth.entity.StepFour
import com.galbevo.auth.entity.StepOne
import auth.model.NamedItem
import auth.model.SelectionItem
import com.galbevo.auth.net.AuthNetWork
import app.auth.popup.ChannelPopup
import com.galbevo.auth.ui.AuthMainActivity
import com.galbevo.auth.ui.PreviewActivity
import app.base.core.BaseActivity
import app.base.core.BaseFragment
import app.base.core.callback.RequestCallback
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.ToastUtils
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.cache.AppCache
import com.galbevo.commonbusiness.entity.ResponseInfo
import app.resource.RxUtils
import com.galbevo.face.task.OpenFaceTask
import com.galbevo.machine.entity.FaceTypeBean
import com.galbevo.machine.entity.WillFaceBean
import com.galbevo.machine.net.MachineNetWork
import com.galbevo.machine.ui.SignSureActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthStepFourFragment : BaseFragment(), View.OnClickListener {

    /**
     * Comes from the query reply or from the channel popup callback. Its id is sent as channelType
     * on submit and handed to SignSureActivity.
     */
    private var channelType: FaceTypeBean? = null
    /**
     * Set by face task success, by the query reply when the face row is shown, by fillStepInfo
     * from stepOne.biometricsFlag, and by an OK result for request 1000. The last writer wins.
     */
    private var isVerified = false//是否认证
    /**
     * Starts as the scan prompt and is replaced by the server message when a device query fails.
     */
    private var scanHint = "请扫描设备SN号"
    private var faceTask: OpenFaceTask? = null
    /**
     * Null until a device query succeeds, and again after one fails. Next step refuses to continue
     * while it is null and shows scanHint instead.
     */
    private var willFace: WillFaceBean? = null
    /**
     * Time of the last Next step click that got past the two-second debounce.
     */
    private var lastClickTime: Long = 0L
    private lateinit var rxPermissions: RxPermissions
    /**
     * Created only when a query reply has switchChannel set.
     */
    private lateinit var channelPopup: ChannelPopup

    companion object {
        fun newInstance(): AuthStepFourFragment {
            // The bundle is empty, and onCreate reads nothing from it.
            return AuthStepFourFragment().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * desc   : 初始化视图
     */
    private fun initViews() {
        rxPermissions = RxPermissions(requireActivity())
        // The merchant name comes from the cached merchant info; a missing cache entry leaves the
        // text null.
        requireView().findViewById<TextView>(R.id.tvMerchantName)
            .text = AppCache.getInstance().getMerchantInfo()?.value?.merchantName


        // Only onSuccess has an effect: it marks the step verified and updates the status label.
        // onStart and onFinish do nothing.
        faceTask = OpenFaceTask(requireActivity() as BaseActivity, object : RequestCallback {
            override fun onSuccess(photo: String) {
                isVerified = true
                requireView().findViewById<TextView>(R.id.tvVerify).text = "已认证"
            }

            override fun onStart() {
            }

            override fun onFinish(flag: Boolean, e: Exception) {
            }

        })
    }



    /**
     * desc   : 加载设备信息
     */
    private fun loadMachineInfo(sn: String?) {
        // A null or empty SN returns before touching the view or the network.
        if (sn.isNullOrEmpty()) return
        // The safe call skips the label update when the fragment has no view.
        view?.findViewById<TextView>(R.id.tvSn)?.text = sn

        val body = RequestFactory.buildRequestBody(hashMapOf("sn" to sn))

        showLoading()
        RxUtils.subscribe(
            MachineNetWork.getMachineApi().queryWillFace(body),
            this,
            object : BaseObserver<ResponseInfo<WillFaceBean>>(this, false) {
                override fun onNext(t: ResponseInfo<WillFaceBean>) {
                    hideLoading()

                    // On success, the reply replaces willFace and channelType, then drives the
                    // visibility of three sections: channel switching, face verification and
                    // channel name.
                    if (t.isSuccessResult) {
                        willFace = t?.data
                        channelType = t.data.channelType

                        //是否显示切换渠道
                        if (t.data.switchChannel) {
                            // The popup is preloaded with the current channel name so it can show
                            // the device's channel.
                            channelPopup =
                                ChannelPopup(requireContext()).apply {
                                    loadBrands(
                                        "",
                                        t.data.channelType?.name
                                    )
                                }
                            requireView().findViewById<TextView>(R.id.changeSource)
                                .visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.changeSourceTip)
                                .visibility =
                                View.VISIBLE
                            requireView().findViewById<View>(R.id.lineView).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<TextView>(R.id.changeSource)
                                .visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.changeSourceTip)
                                .visibility =
                                View.GONE
                            requireView().findViewById<View>(R.id.lineView).visibility =
                                View.GONE
                        }

                        //是否显示人脸认证
                        if (t.data.isFaceType?.id == 200) {
                            requireView().findViewById<HcLinearLayout>(R.id.llFaceVerify).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<HcLinearLayout>(R.id.llFaceVerify).visibility =
                                View.VISIBLE
                            isVerified = t.data.isFace
                            requireView().findViewById<TextView>(R.id.tvVerify).text = if (isVerified) "已认证" else "未认证"
                        }

                        //是否显示通道渠道
                        if (!t?.data?.channelType?.name.isNullOrEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.llChannel).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvChannelTypeName).text = t?.data?.channelType?.name
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.llChannel).visibility =
                                View.GONE
                        }
                    } else {
                        // On a failed query the server message becomes the hint shown by next
                        // step, and the previous device's data is dropped.
                        scanHint = t.msg
                        willFace = null
                        channelType = null

                        requireView().findViewById<TextView>(R.id.changeSource).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.changeSourceTip).visibility =
                            View.GONE
                        requireView().findViewById<View>(R.id.lineView).visibility = View.GONE
                    }
                }
            })
    }

    /**
     * desc   : 设置人脸认证的身份信息
     */
    fun startFaceVerify(realName: String, idCardNo: String) {
        // Only hands the identity to the face task; the face check itself starts from the face row
        // click.
        faceTask?.setUserInfo(realName, idCardNo)
    }

    /**
     * desc   : 绑定点击监听
     */
    private fun bindClickListeners() {
        requireView().findViewById<HcTextView>(R.id.tvNextStep).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivScan).setOnClickListener(this)
        requireView().findViewById<HcTextView>(R.id.tvLastStep).setOnClickListener(this)
        requireView().findViewById<HcLinearLayout>(R.id.llFaceVerify).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.changeSource).setOnClickListener(this)
    }

    /**
     * desc   : 填充步骤信息
     * @param stepFour 步骤四信息
     * @param stepOne 步骤一信息
     */
    fun fillStepInfo(stepFour: StepFour?, stepOne: StepOne) {
        // Every exception is swallowed. If the view does not exist yet, requireView throws before
        // setUserInfo runs, so the face task keeps its old identity.
        try {
            if (stepFour != null) {
                requireView().findViewById<TextView>(R.id.tvMerchantName).text = stepFour.merchantName
                if (!stepFour?.sn.isNullOrEmpty()) {
                    // This starts an asynchronous query, and its reply may later overwrite the
                    // isVerified value set just below.
                    loadMachineInfo(stepFour?.sn.toString())
                }
            }

            isVerified = stepOne.biometricsFlag
            requireView().findViewById<TextView>(R.id.tvVerify).text = if (isVerified) "已认证" else "未认证"

            faceTask?.setUserInfo(stepOne.realName, stepOne.idCardNo)
        } catch (e: Exception) {

        }
    }

    /**
     * desc   : 提交认证
     */
    private fun submitAuth() {
        if (!checkSnInput()) {
            return
        }
        val map = HashMap<String, Any?>()
        // The SN is read from the label text, so it is whatever loadMachineInfo last displayed.
        map["sn"] = requireView().findViewById<TextView>(R.id.tvSn).text.toString()
        // The channelType key is left out entirely when no channel is known.
        channelType?.let {
            map["channelType"] = it.id
        }

        showLoading()
        RxUtils.subscribe(
            AuthNetWork.getAuthApi().submitStep4(RequestFactory.buildRequestBody(map)),
            this,
            object : BaseObserver<ResponseInfo<*>>(this) {
                override fun onNext(t: ResponseInfo<*>) {
                    if (t.isSuccessResult) {
                        // Request code 110 is handled in onActivityResult, where an OK result
                        // finishes the host activity.
                        startActivityForResult(Intent(context, PreviewActivity::class.java), 110)
                    }
                    // For code 7000, the message is replaced and the host is asked to refresh its
                    // auth status. The cast requires the host to be AuthMainActivity.
                    if (t.code == 7000) {
                        t.msg = "认证状态变更"
                        (requireActivity() as AuthMainActivity).refreshAuthStatus()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * desc   : 检查SN输入
     */
    private fun checkSnInput(): Boolean {
        val sn = requireView().findViewById<TextView>(R.id.tvSn).text.toString()
        if (sn.isEmpty()) {
            showMsg("请填写设备SN号")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A scan result with a null showResult becomes "", which loadMachineInfo ignores.
        if (requestCode == AuthMainActivity.REQUEST_SCAN) {
            //扫描二维码/条形码返回
            if (resultCode == Activity.RESULT_OK && data != null) {
                val scan: HmsScan? = data.getParcelableExtra("SCAN_RESULT")
                if (scan != null) {
                    loadMachineInfo(scan.showResult ?: "")
                }
            }
        } else if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                requireActivity().finish()
            }
        }
        // This is a separate if, not an else branch, but request codes 110 and 1000 never overlap.
        if (requestCode == 1000) {
            // A successful sign confirmation marks the step verified, clears isFace on the cached
            // bean, and submits straight away.
            if (resultCode == Activity.RESULT_OK) {
                isVerified = true
                willFace?.isFace = false
                submitAuth()
            } else {
                ToastUtils.show("认证失败")
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvLastStep -> {
                // Tells listeners to move back by posting SelectionItem(1, 2).
                EventBus.getDefault().post(SelectionItem(1, 2))
            }

            R.id.changeSource -> {
                // Registers the popup's selection callback, which replaces channelType and shows
                // the selected channelName.
                channelPopup.setOnChannelSelected {
                    channelType =
                        FaceTypeBean(it.channelType.name, it.channelType.id)
                    requireView().findViewById<TextView>(R.id.tvChannelTypeName).text = it.channelName
                }
            }

            R.id.llFaceVerify -> {
                // The face check starts only when an SN is present and the step is not yet
                // verified.
                if (checkSnInput() && !isVerified) {
                    faceTask?.startFace()
                }
            }

            R.id.tvNextStep -> {
                // Two-second debounce. With lastClickTime at 10000, a click at 11500 is ignored
                // and one at 12000 passes. The time is stored before the checks below, so a click
                // that fails them still resets the window.
                if (System.currentTimeMillis() < lastClickTime + 2 * 1000) {
                    return
                } else {
                    lastClickTime = System.currentTimeMillis()
                }
                if (willFace == null) {
                    showMsg(scanHint)
                    return
                }
                // For face type id 200, a missing willVo or an isWill of true submits directly.
                // Otherwise SignSureActivity gets the channel id as a string ("" when there is
                // none), the trimmed SN and the whole bean, and answers with request 1000.
                if (willFace?.isFaceType?.id == 200) {
                    if (willFace?.willVo == null || willFace?.willVo?.isWill!!) {
                        submitAuth()
                    } else {
                        val intent = Intent(requireActivity(), SignSureActivity::class.java)
                        intent.putExtra("channelType", if (channelType?.id == null) "" else channelType?.id.toString())
                        intent.putExtra("sn", requireView().findViewById<TextView>(R.id.tvSn).text.toString().trim())
                        intent.putExtra("bean", willFace)
                        startActivityForResult(intent, 1000)
                    }
                } else {
                    // Every other face type needs both an SN and a completed verification.
                    if (checkSnInput() && isVerified) {
                        submitAuth()
                    } else {
                        showMsg("请进行身份认证")
                    }
                }
            }

            R.id.ivScan -> {
                // The scan is launched with REQUEST_SCAN, the code onActivityResult checks for a
                // scan result.
                rxPermissions.request(Manifest.permission.CAMERA)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(granted: Boolean?) {
                            ScanUtil.startScan(requireActivity(), AuthMainActivity.REQUEST_SCAN, null)
                        }
                    })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.auth_fragment_auth_step_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registration here pairs with the unregister in onDestroyView, so merchant name events
        // arrive only while a view exists.
        EventBus.getDefault().register(this)
        initViews()
        bindClickListeners()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Runs on the main thread and updates the merchant name. If the view is gone, requireView
     * throws and the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NamedItem) {
        try {
            requireView().findViewById<TextView>(R.id.tvMerchantName).text = event.name
        } catch (e: Exception) {

        }
    }
}
