/*
 * Shows the merchant's account page. It fills the header, the SVIP card, the settlement-entry
 * switch and the shop prompt from cached merchant info, and sends each row tap to another screen,
 * a dialog or a request. onViewCreated registers with EventBus and wires the listed views to
 * onClick. It then calls loadData, which reads config values through RxHelper and observes
 * AppCache.merchantInfo for as long as the view lives. Each merchantInfo emission goes through
 * bindMerchantInfo and the switch and shop visibility rules. The switch opens a confirm dialog
 * that calls openMergeAccount or closeMergeAccount, and each of those asks AppCache to refresh on
 * success.
 */
package app.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import app.base.core.BaseFragment
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.AppUtils
import app.base.util.CallUtil
import app.base.util.ColorUtils
import app.base.util.ImageLoader
import app.core.base.dialog.TipDialog
import com.galbevo.commonbusiness.cache.AppCache
import app.core.business.event.EventMessage
import app.resource.AppConfigCache
import app.core.business.util.CacheCleaner
import app.core.business.util.CustomerServiceUtil
import app.resource.RxHelper
import app.resource.RxUtils
import app.network.NewPayWork
import app.renew.popup.MergeAccountDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbase.widget.HcLinearLayout
import com.galbevo.commonbase.widget.HcTextView
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.newpay.R
import com.galbevo.newpay.ui.merge.MergeAccountActivity
import com.galbevo.newpay.ui.message.MessageActivity
import com.galbevo.newpay.ui.my.AlipayWeixinEnterResultActivity
import com.galbevo.newpay.ui.security.AboutActivity
import com.galbevo.newpay.ui.security.SecurityActivity
import kotlinx.android.synthetic.main.fragment_my.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <h1 class="chinese">我的</h1>
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created anew by each showMergeAccountPopup call; being lateinit, reading it before the first
     * call throws.
     */
    private lateinit var mergeAccountPopup: MergeAccountDialog

    /**
     * Shared AppCache instance whose merchantInfo drives the page; several methods below also call
     * AppCache.getInstance() directly.
     */
    private var appCache: AppCache = AppCache.getInstance()

    /**
     * Rebuilt by each showLogoutMergeDialog call; the click lambda reads this field, so it always
     * dismisses the dialog shown most recently.
     */
    private lateinit var logoutPopup: TipDialog

    /**
     * Text for the scan-code row when the merchant has no scan code; set by the session callbacks
     * in loadData and bindMerchantInfo, so it is null until one of them has run.
     */
    var wxAliEnterTip: StaticCommonBean? = null

    private var settleTip: StaticCommonBean? = null

    /**
     * Read by loadData for the phone label and by showCallServiceDialog for the number to dial,
     * each time at the moment of use.
     */
    var servicePhone: StaticCommonBean? = null

    var serviceTime: StaticCommonBean? = null


    companion object {
        /**
         * Builds the fragment with an empty argument bundle, so arguments is non-null but holds no
         * keys.
         */
        fun newInstance(): MineFragment {
            return MineFragment().also {
                val bundle = Bundle().apply {

                }
                it.arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists; because the subscriber is sticky, the last sticky EventMessage is
        // delivered right at registration.
        EventBus.getDefault().register(this)
        val statusBarHeight = ColorUtils.getStatusBarHeight()
        // Sizes the spacer to the status-bar height so the header content starts below the status
        // bar.
        view.findViewById<View>(R.id.vStatusBar).layoutParams.height = statusBarHeight
        view.findViewById<RelativeLayout>(R.id.rlSetting).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.rlSelfInfo).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.llMessage).setOnClickListener(this)
        view.findViewById<HcLinearLayout>(R.id.llMachineAct).setOnClickListener(this)
        view.findViewById<HcLinearLayout>(R.id.llReward).setOnClickListener(this)
        view.findViewById<HcLinearLayout>(R.id.llAuthCard).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlKefu).setOnClickListener(this)
        view.findViewById<HcTextView>(R.id.tvKfu).setOnClickListener(this)
        view.findViewById<TextView>(R.id.myServicePhone).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlIdCard).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlLogout).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.rlAliWeixin).setOnClickListener(this)
        view.findViewById<HcLinearLayout>(R.id.llSignIn).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlNowVersion).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.llMergeInfo).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.imgSwitch).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.rlSvipCard).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlAbout).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlShop).setOnClickListener(this)
        // Runs last because loadData touches synthetic view references and viewLifecycleOwner,
        // which exist only after the view is created.
        loadData()
    }

    @SuppressLint("SetTextI18n")
    /**
     * 加载数据
     */
    fun loadData() {
        // Copies four config values into fields once RxHelper supplies an AppConfigCache.
        RxHelper.runWithSession(object : RxHelper.SessionCallback {
            override fun onSessionReady(appConfigCache: AppConfigCache) {
                wxAliEnterTip = appConfigCache.getStationDesc()
                settleTip = appConfigCache.getKssIntegralSign()
                servicePhone = appConfigCache.getConsumerPhone()
                serviceTime = appConfigCache.getConsumerWorkDate()
            }
        })

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume when
        // a new view calls loadData; a null emission is skipped and the views keep their previous
        // state.
        appCache.merchantInfo.observe(viewLifecycleOwner, Observer<MerchantInfo> { merchantInfo: MerchantInfo? ->
            merchantInfo?.let {
                bindMerchantInfo(it)
                // The switch icon and the llMergeInfo row both follow isSettleEntryOpen; onClick's
                // imgSwitch case reads the same flag to choose which dialog to show.
                if (merchantInfo.isSettleEntryOpen) {
                    imgSwitch.setImageResource(R.drawable.ic_switch_open)
                    llMergeInfo.visibility = View.VISIBLE
                } else {
                    imgSwitch.setImageResource(R.drawable.ic_switch_close)
                    llMergeInfo.visibility = View.GONE
                }
                //需要补充店铺图片且未认证通过时，门头照为空才显示rlShop
                if (merchantInfo.supply3PicturesFlag && merchantInfo.status.id != 100) {
                    if (merchantInfo.shopDoorImg.isNullOrEmpty()) {
                        rlShop.visibility = View.VISIBLE
                    } else {
                        rlShop.visibility = View.GONE
                    }
                } else {
                    rlShop.visibility = View.GONE
                }
            }

        })

        // Label and number come from the field's resName and resValue, joined by a full-width
        // colon.
        myServicePhone.text = "${servicePhone?.resName}：${servicePhone?.resValue}"

        myServiceTime.text = "${serviceTime?.resValue}"

        tvIsNewVersion.text = AppUtils.getVersionName()
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated; without it, the event handler could write
        // to views of a destroyed view hierarchy.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * 消息通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(eventMessage: EventMessage) {
        // Only code 51 is handled; any other EventMessage is ignored.
        if (eventMessage.code == 51) {
            try {
                // Null data shows "0" as text. The cast on the next line then throws for null or
                // non-Int data, and the empty catch leaves visibility as it was. Example: data 3
                // shows "3" and the badge; data 0 shows "0" and hides it.
                unReadCircleMy.text = eventMessage.data?.toString() ?: "0"
                if (eventMessage.data as Int > 0) {
                    unReadCircleMy.visibility = View.VISIBLE
                } else {
                    unReadCircleMy.visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 解除合并入账
     */
    private fun closeMergeAccount() {
        // Posts an empty body to closeSettleEntry; RxUtils subscribes with this fragment, which is
        // also handed to BaseObserver.
        val observable = NewPayWork.getNewPayapi().closeSettleEntry(RequestFactory.buildEmptyRequestBody())
        RxUtils.subscribe(observable, this, object : BaseObserver<ResponseInfo<*>>(this@MineFragment) {
            override fun onNext(t: ResponseInfo<*>) {
                // Only a success result shows the server message and refreshes AppCache; the
                // switch UI changes only when merchantInfo later emits to the observer in
                // loadData, not here.
                if (t.isSuccessResult) {
                    showMsg(t.msg)
                    AppCache.getInstance().refresh()
                }
            }
        })
    }

    /**
     * 开通合并入账
     */
    private fun openMergeAccount() {
        // Same flow as closeMergeAccount, but against openSettleEntry.
        val observable = NewPayWork.getNewPayapi().openSettleEntry(RequestFactory.buildEmptyRequestBody())
        RxUtils.subscribe(observable, this, object : BaseObserver<ResponseInfo<*>>(this@MineFragment) {
            override fun onNext(t: ResponseInfo<*>) {
                if (t.isSuccessResult) {
                    showMsg(t.msg)
                    AppCache.getInstance().refresh()
                }
            }
        })
    }

    /*
    初始化view数据
     */
    @SuppressLint("SetTextI18n")
    fun bindMerchantInfo(data: MerchantInfo) {
        // Name and merchant code are written only when non-empty, so an empty value leaves the
        // previous text in place.
        if (!data.realName.isNullOrEmpty()) {
            showRealName(data.realName, data.isOpenVip, data.isSuperVip)
        }
        if (!data.code.isNullOrEmpty()) {
            tvMerNo?.text = "商户号：" + data.code
        }
        ImageLoader.load(data.avatarImgUrl, ivHead, R.drawable.icon_default_head)
        // With a scan code the tip text is hidden and the arrow shown; without one, the tip shows
        // wxAliEnterTip's value as it stands when this bind runs.
        if (data.isHaveScanCode) {
            tvIsEnter.text = "已入驻"
            tvWxAliEnter.visibility = View.GONE
            ivWxAliArrow.visibility = View.VISIBLE
        } else {
            tvIsEnter.text = "未入驻"
            tvWxAliEnter.text = wxAliEnterTip?.resValue
            ivWxAliArrow.visibility = View.GONE
        }
        // Overrides the clickability that setOnClickListener gave rlAliWeixin in onViewCreated, so
        // onClick's rlAliWeixin case runs only for merchants with a scan code.
        rlAliWeixin.isClickable = data.isHaveScanCode
        ivWxAliArrow.visibility = if (data.isHaveScanCode) View.VISIBLE else View.GONE
        //已绑定且开通VIP时显示SVIP卡片
        if (!data.isBind) {
            rlSvipCard.visibility = View.GONE
        } else if (data.isOpenVip) {
            rlSvipCard.visibility = View.VISIBLE
            if (data.isSuperVip) {
                tvSvipTip.text = "SVIP生效中"
                tvSvipTip2.text = "查看我的权益"
                ivRightArrow.visibility = View.VISIBLE
                tvOpenSvip.visibility = View.GONE
            } else {
                tvSvipTip.text = "开通SVIP，享超低费率"
                tvSvipTip2.text = ""
                ivRightArrow.visibility = View.GONE
                tvOpenSvip.visibility = View.VISIBLE
                if (data.isHistoryOpenVip) {
                    tvOpenSvip.text = "立即续费"
                } else {
                    tvOpenSvip.text = "立即开通"
                }
            }
        } else {
            rlSvipCard.visibility = View.GONE
        }

        // Replaces the fragment's own listener on every bind; SvipClickListener is a nested, not
        // inner, class, so it holds no reference to the fragment.
        rlSvipCard.setOnClickListener(SvipClickListener())


        // Refreshes two config fields after each bind; tvWxAliEnter was already set above, so only
        // later binds see the new tip.
        RxHelper.runWithSession(object : RxHelper.SessionCallback {
            override fun onSessionReady(appConfigCache: AppConfigCache) {
                wxAliEnterTip = appConfigCache.getStationDesc()
                settleTip = appConfigCache.getKssIntegralSign()
            }
        })
    }

    private class SvipClickListener : View.OnClickListener {
        override fun onClick(v: View?) {

            // Navigates through ARouter to the /app/svip route with no extras.
            ARouter.getInstance().build("/app/svip").navigation()
        }
    }

    /**
     * 显示姓名以及vip
     */
    @SuppressLint("SetTextI18n")
    fun showRealName(realName: String?, openVip: Boolean, superVip: Boolean) {
        var name = ""
        if (openVip) {
            // Only super VIPs get the badge. The drawable's resource id is written as the img src
            // after the formatted name, and the ImageGetter below parses that id back.
            name = if (superVip) {
                CallUtil.formatName(realName) + "<img src='" + R.drawable.icon_minev + "'>"
            } else {
                CallUtil.formatName(realName).toString()
            }
        } else {
            name = CallUtil.formatName(realName).toString()
        }

        // COMPACT mode parses the markup and resolves each img tag through the ImageGetter; the
        // trailing null means no tag handler.
        tvName.text = HtmlCompat.fromHtml(name, HtmlCompat.FROM_HTML_MODE_COMPACT, object : Html.ImageGetter {
            override fun getDrawable(source: String?): Drawable? {
                // The img tag built above carries an integer resource id, which toInt() turns back
                // into a drawable. Bounds use the minimum size plus 6 pixels of height, e.g. a
                // 40-pixel-high icon gets a height of 46.
                val drawable = ContextCompat.getDrawable(requireContext(), source!!.toInt())
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 6)
                }
                return drawable
            }

        }, null)
    }

    /**
     * 显示客服电话的弹窗事件
     */
    fun showCallServiceDialog() {
        // Each call builds a new TipDialog; confirm dials servicePhone's resValue as read at tap
        // time, then dismisses.
        val msgBean = TipMsgBean()
        var dialog = TipDialog(requireContext())
        msgBean.tipContent = "确定拨打客服热线吗？"
        dialog.setTipMsg(msgBean)
        dialog.setClickListener {
            when (it.id) {
                R.id.ll_sure -> {
                    CallUtil.callPhone(servicePhone?.resValue, requireActivity())
                    dialog.dismiss()
                }
                R.id.ll_cancel -> dialog.dismiss()
            }
        }
        dialog.showPopupWindow()
    }

    fun showMergeAccountPopup() {
        mergeAccountPopup = MergeAccountDialog(requireContext())
        // Passes the merchant's channel type id, or 0 when merchantInfo or its channelType is
        // null.
        mergeAccountPopup.loadData(AppCache.getInstance().merchantInfo.value?.channelType?.id ?: 0)
        mergeAccountPopup.setButtonListener {
            when (it.id) {
                /**
                 * 确定开通合并入账
                 */
                R.id.tvSure -> {
                    mergeAccountPopup.dismiss()
                    // The popup is dismissed before the request starts; the outcome arrives later
                    // through openMergeAccount's observer.
                    openMergeAccount()
                }
                R.id.tvCancel -> mergeAccountPopup.dismiss()
            }
        }
        mergeAccountPopup.showPopupWindow()
    }

    /**
     * 显示确定关闭合并入账弹窗
     */
    fun showLogoutMergeDialog() {
        val tipMsgBean = TipMsgBean()
        // Kept in logoutPopup so the click lambda below can dismiss it.
        logoutPopup = TipDialog(context)
        tipMsgBean.tipContent = "确认关闭合并入账？"
        tipMsgBean.tipSure = "确认关闭"
        logoutPopup.setTipMsg(tipMsgBean)
        logoutPopup.setClickListener {
            when (it.id) {
                /**
                 * 确认关闭合并入账
                 */
                R.id.ll_sure -> {
                    closeMergeAccount()
                    logoutPopup.dismiss()
                }
                R.id.ll_cancel -> logoutPopup.dismiss()
            }
        }
        logoutPopup.showPopupWindow()
    }

    /**
     * 显示清理缓存弹窗
     */
    fun showClearCacheDialog() {
        val clearCacheDialog = TipDialog(requireActivity())
        val msgBean = TipMsgBean().apply {
            tipContent = "是否清理缓存，清理缓存之后将重新登录"
            tipTitle = "清理缓存"
        }
        clearCacheDialog.setTipMsg(msgBean)
        clearCacheDialog.setPopupGravity(Gravity.CENTER)
        clearCacheDialog.setClickListener {
            when (it.id) {
                R.id.ll_cancel -> clearCacheDialog.dismiss()
                R.id.ll_sure -> {
                    // Clears the config cache and other cached data, opens the login route with
                    // type 1, then finishes the host activity, so the user continues from login,
                    // as the dialog text warns.
                    AppConfigCache.clear()
                    CacheCleaner.clean()
                    clearCacheDialog.dismiss()
                    ARouter.getInstance().build("/app/login").withInt("type", 1).navigation()
                    requireActivity().finish()
                }
            }
        }
        clearCacheDialog.showPopupWindow()
    }


    /**
     * Dispatches by view id for the views registered in onViewCreated; rlSvipCard has no case
     * because bindMerchantInfo gives it its own listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlSetting -> {
                startActivity(Intent(requireActivity(), SecurityActivity::class.java))
            }
            R.id.rlSelfInfo -> {
                ARouter.getInstance().build("/app/merchantInfo").navigation()
            }
            R.id.rlAbout -> {
                startActivity(Intent(requireActivity(), AboutActivity::class.java))
            }
            R.id.myServicePhone -> {
                showCallServiceDialog()
            }
            // The row and its text view both open customer service.
            R.id.rlKefu, R.id.tvKfu -> {
                CustomerServiceUtil.open()
            }
            R.id.llMessage -> {
                startActivity(Intent(requireActivity(), MessageActivity::class.java))
            }
            R.id.llMachineAct -> {
                ARouter.getInstance().build("/machine/actDetail").navigation()
            }
            R.id.llSignIn -> {
                ARouter.getInstance().build("/auth/settlementCard").navigation()
            }
            R.id.llReward -> {
                ARouter.getInstance().build("/trade/reward").navigation()
            }
            /**
             * 微信支付宝入驻
             */
            R.id.rlAliWeixin -> {
                startActivity(Intent(requireContext(), AlipayWeixinEnterResultActivity::class.java))
            }
            /**
             * 续签认证信息
             */
           R.id.rlIdCard -> {
                ARouter.getInstance().build("/auth/renew/card").navigation()
            }
            /**
             * 店铺认证
             */
            R.id.rlShop -> {
                ARouter.getInstance().build("/auth/business/shop").navigation()
            }
            /**
             * 精准费率
             */
            R.id.llAuthCard -> {
                ARouter.getInstance().build("/trade/quotaRate").navigation()
            }
            /**
             * 清理缓存
             */
            R.id.rlLogout -> {
                showClearCacheDialog()
            }
            R.id.llMergeInfo -> {
                startActivity(Intent(requireActivity(), MergeAccountActivity::class.java))
            }
            R.id.imgSwitch -> {
                val merchantInfo = AppCache.getInstance().merchantInfo.value
                // An open settlement entry leads to the close confirmation; a closed entry, or
                // merchantInfo not yet loaded, leads to the open popup.
                if (merchantInfo != null && merchantInfo.isSettleEntryOpen) {
                    showLogoutMergeDialog()
                } else {
                    showMergeAccountPopup()
                }
            }
        }
    }
}
