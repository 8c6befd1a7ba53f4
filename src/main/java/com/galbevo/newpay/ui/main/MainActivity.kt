/*
 * Hosts a three-tab bottom navigation (home, account book, mine) in one container and reacts to
 * the merchant info held in the shared AppCache by showing prompts. Fragments are created once and
 * then hidden or shown by switchFragment, with currentTab and currentFragment as the shared state
 * the tab methods rely on. Merchant info arrives through the LiveData observer and is handled by
 * handleMerchantInfo, which records status, type and channel into fields that onMessageEvent and
 * onClick read later. onCreate must run initFragment and initDialog before anything calls the tab
 * methods or handles merchant info, and the selected tab is saved and restored through
 * "selectIndex".
 */
package com.galbevo.newpay.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.core.base.dialog.TipDialog
import app.base.util.SpUtils
import app.base.util.TimeUtil
import com.galbevo.commonbusiness.cache.AppCache
import app.core.business.event.EventMessage
import app.photo.select.CompleteInfoPopup
import app.photo.select.ConfirmTipPopup
import app.resource.AppConfigCache
import app.resource.RxHelper
import app.core.newpay.renew.popup.EnterNewSystemDialog
import app.core.newpay.renew.popup.ExpirePopup
import app.core.newpay.renew.popup.RejectPopup
import app.core.newpay.renew.popup.RenewPopupHelper
import app.base.core.BaseActivity as BaseHomeActivity
import newpay.home.HomeFragment
import app.core.newpay.ui.home.HomeViewModel
import app.core.newpay.ui.home.MainView
import app.mine.MineFragment
import app.trade.accountbook.AccountBookFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.galbevo.commonbase.entity.TipMsgBean
import com.galbevo.commonbusiness.entity.MerchantInfo
import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.newpay.R
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseHomeActivity(), MainView {

    /**
     * 当前Fragment
     */
    private var currentFragment: Fragment? = null

    /**
     * 当前选择Tab
     */
    private var currentTab = 0

    /**
     * Created in initDialog and shown either by handleMerchantInfo when the merchant is not bound
     * or by an event of type 2.
     */
    private var rejectPopup: RejectPopup? = null

    /**
     * Stays null until handleMerchantInfo gets past its status checks, so an event of type 3 shows
     * nothing before that.
     */
    private var expirePopup: ExpirePopup? = null

    /**
     * Built in initDialog, shared by the status branches, the event handler and the message-tab
     * click; its message can be replaced with rejectMsg for status 300.
     */
    private var statusDialog: CompleteInfoPopup? = null

    /**
     * Created lazily on the first showExpireDialog call and reused afterwards.
     */
    private var renewDialog: CompleteInfoPopup? = null

    /**
     * 商户状态
     */
    private var merchantStatus = 100
    /**
     * Nullable because it takes merchantType?.id directly, so a missing type overwrites it with
     * null.
     */
    private var merchantType: Int? = 100
    /**
     * Unlike merchantType, this is only overwritten when the incoming channelType is non-null, so
     * a missing channel keeps the previous value (initially 100).
     */
    private var channelType: Int? = 100

    /**
     * The text of this shared confirm popup is set by whichever status branch shows it last; the
     * channel 500 path in onMessageEvent shows it without setting new text.
     */
    private val dialogHelper by lazy {
        ConfirmTipPopup(this@MainActivity)
    }

    private val enterNewSystemDialog by lazy {
        EnterNewSystemDialog(this@MainActivity)
    }

    /**
     * 0 means the enter-new-system dialog may be shown; handleMerchantInfo sets it to 100 after
     * showing, and an event of type 20 resets it to 0.
     */
    private var enterNewSystemDialogShow = 0

    private var staticInfo: StaticCommonBean? = null

    /**
     * Two presses within 2000 ms finish the activity; e.g. a press at t=0 shows the toast and
     * stores 0, and a press at t=1500 finishes, while one at t=2500 shows the toast again.
     */
    private fun handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    /**
     * Fills staticInfo once RxHelper hands over the app config in its session callback.
     */
    private fun getStaticInfo() {
        RxHelper.runWithSession(object : RxHelper.SessionCallback {
            override fun onSessionReady(appConfig: AppConfigCache) {
                staticInfo = appConfig.getStaticCommonBean()
            }
        })
    }

    private var lastBackPressTime: Long = 0

    private var homeViewModel: HomeViewModel? = null

    /**
     * Singleton cache whose merchantInfo LiveData drives every merchant-status decision in this
     * activity.
     */
    private var mAppCache: AppCache = AppCache.getInstance()

    /**
     * Must run before merchant info is handled, because the status branches only show statusDialog
     * when it is non-null.
     */
    private fun initDialog() {
        statusDialog = CompleteInfoPopup(context).apply {
            setMessage("您还未完善信息，为了更好的体验收款服务，请先完善信息")
            setCloseButton("稍后完善") { statusDialog?.dismiss() }
            setCompleteButton("完善信息") {
                ARouter.getInstance().build("/auth/main").navigation()
                statusDialog?.dismiss()
            }
        }
        rejectPopup = RejectPopup(this)
    }

    private var homeFragment: Fragment? = null
    private var msgFragment: Fragment? = null
    private var myFragment: Fragment? = null


    /**
     * On a fresh start only the home fragment is added, under its class name as tag; the other two
     * are added later by switchFragment the first time their tab is chosen.
     */
    private fun initFragment(savedInstanceState: Bundle?) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (savedInstanceState == null) { //初始化所有的Fragment
            homeFragment = HomeFragment.FACTORY.create()
            msgFragment = AccountBookFragment.newInstance()
            myFragment = MineFragment.newInstance()
            currentFragment = homeFragment
            transaction.add(
                R.id.frameContainer,
                homeFragment!!,
                HomeFragment::class.java.name
            )
            transaction.commit()
        } else { //重建Fragment，从缓存中恢复
            // Fragments added earlier are found by the class-name tags that initFragment and
            // switchFragment use; any not yet added are created anew.
            homeFragment = fragmentManager.findFragmentByTag(HomeFragment::class.java.name)
                    ?: HomeFragment.FACTORY.create()
            msgFragment = fragmentManager.findFragmentByTag(AccountBookFragment::class.java.name)
                    ?: AccountBookFragment.newInstance()
            myFragment = fragmentManager.findFragmentByTag(MineFragment::class.java.name)
                    ?: MineFragment.newInstance()
            currentFragment = homeFragment
            // currentTab is still 0 here, so a saved index of 0 changes nothing, while 1 or 2
            // hides the home fragment and shows or adds the saved one.
            selectTab(savedInstanceState.getInt("selectIndex"))
        }
    }

    private fun checkBusinessStatus() {
        mAppCache.merchantInfo.observe(this, Observer {
            if (it != null) {
                handleMerchantInfo(it)
            }
        })

        RenewPopupHelper(this@MainActivity)
        getStaticInfo()
    }

    /**
     * Each status branch that shows a prompt returns early, so the bind, expiry, quick-bind and
     * new-system checks below run only when no branch returned. For example, channel 1000 with
     * status 400 matches no case and falls through, while channel 1000 with status 100 shows
     * statusDialog and stops.
     */
    override fun handleMerchantInfo(merchantInfo: MerchantInfo) {
        merchantStatus = merchantInfo.status.id
        merchantType = merchantInfo.merchantType?.id
        if (merchantInfo.channelType != null) {
            channelType = merchantInfo.channelType?.id
        }
        // Uses the stored channelType, while the 500 check below reads the incoming
        // merchantInfo.channelType directly.
        if (channelType == 1000 || channelType == 1100) {
            when (merchantStatus) {
                100 -> {
                    if (statusDialog != null && statusDialog?.isShowing == false) statusDialog?.show()
                    return
                }
                200 -> {
                    dialogHelper.apply {
                        setTexts("我已知晓", "温馨提示", "${merchantInfo.rejectMsg}")
                    }.show()
                    return
                }
                300 -> {
                    if (statusDialog != null && statusDialog?.isShowing == false) {
                        statusDialog?.setMessage("${merchantInfo.rejectMsg}")
                        statusDialog?.show()
                    }
                    return
                }
            }
        } else {
            // For merchant type 100 and the final fallback branch, only status 400 reaches the
            // later checks; any other status shows statusDialog and returns.
            if (merchantInfo.merchantType?.id == 100) {
                when (merchantStatus) {
                    400 -> {
                    }
                    else -> {
                        if (statusDialog != null && statusDialog?.isShowing == false) statusDialog?.show()
                        return
                    }
                }
            } else if (merchantInfo.channelType?.id == 500) {
                when (merchantStatus) {
                    100 -> {
                        if (statusDialog != null && statusDialog?.isShowing == false) statusDialog?.show()
                        return
                    }
                    200 -> {
                        dialogHelper.apply {
                            setTexts("我已知晓", "温馨提示", "${merchantInfo.rejectMsg}")
                        }.show()
                        return
                    }
                    300 -> {
                        dialogHelper.apply {
                            setTexts("去补充", "温馨提示", "${merchantInfo.rejectMsg}")
                        }.show()
                        return
                    }
                }
            } else {
                when (merchantStatus) {
                    400 -> {
                    }
                    else -> {
                        if (statusDialog != null && statusDialog?.isShowing == false) statusDialog?.show()
                        return
                    }
                }
            }
        }

        // The reject popup is shown for an unbound merchant only when it is not already showing.
        if (!merchantInfo.isBind && rejectPopup?.isShowing == false) rejectPopup?.show()
        // Created here so that later events of type 3 have a popup to show.
        if (expirePopup == null) {
            expirePopup = ExpirePopup(this)
        }
        // Status 200 passes a 15-day threshold and 300 a 3-day threshold to showExpireDialog;
        // other values show nothing.
        when (merchantInfo.expirateStatus) {
            200 -> showExpireDialog(15, merchantInfo.expirateRemark)
            300 -> showExpireDialog(3, merchantInfo.expirateRemark)
        }
        // Limits the quick-bind prompt to once per day by storing TimeUtil.today() under
        // QUICK_BIND_CARD before showing, so a second update on the same day finds a matching date
        // and skips it.
        if (merchantInfo.quickShowPop) {
            val dateNow = TimeUtil.today()
            val lastPromptDate = SpUtils.getString("QUICK_BIND_CARD")
            if (lastPromptDate.isNullOrEmpty() || lastPromptDate != dateNow) {
                SpUtils.putString("QUICK_BIND_CARD", dateNow)
                showQuickBindDialog(merchantInfo)
            }
        }

        // The flag keeps repeated merchant-info updates from reopening this dialog until an event
        // of type 20 clears it.
        if (merchantInfo.isEnterNewSystem) {
            if (enterNewSystemDialogShow == 0) {
                enterNewSystemDialog.show(merchantInfo.upgradeDesc) {
                }
                enterNewSystemDialogShow = 100
            }
        }
    }

    /**
     * A new TipDialog is built on each call; the confirm button opens the common web page at
     * quickShowAppPopUrl and both buttons dismiss it.
     */
    private fun showQuickBindDialog(merchantInfo: MerchantInfo) {
        val tipMsgBean = TipMsgBean().apply {
            tipTitle = "温馨提示"
            tipContent = merchantInfo.quickShowPopDesc
            tipSure = "去绑定"
            tipCancel = "取消"
        }
        val tipMsgDialog = TipDialog(this).apply {
            setTipMsg(tipMsgBean)
            setClickListener(View.OnClickListener { v ->
                when (v.id) {
                    R.id.ll_sure -> {
                        val postcard =
                            ARouter.getInstance().build("/business/commonWeb")
                        postcard.withBoolean("isNeedTopTransparent", true)
                        postcard.withString("path", merchantInfo.quickShowAppPopUrl)
                        postcard.withBoolean("isDirect", false)
                        postcard.navigation()
                        dismiss()
                    }
                    R.id.ll_cancel -> {
                        dismiss()
                    }
                }
            })
        }
        tipMsgDialog.show()
    }

    /**
     * With no date stored under MERCHANT_ID_CARD, resultDay equals day and the dialog shows.
     * Otherwise it uses whatever TimeUtil.daysBetween returns for today and the stored date, e.g.
     * a result of 10 against a threshold of 15 returns without showing.
     */
    private fun showExpireDialog(day: Long, info: String) {
        if (renewDialog == null) {
            renewDialog = CompleteInfoPopup(this)
        }

        val dateNow = TimeUtil.today()
        val macNoSpUtils = SpUtils.getString("MERCHANT_ID_CARD")
        val resultDay = if (macNoSpUtils.isNullOrEmpty()) {
            day
        } else {
            TimeUtil.daysBetween(dateNow, macNoSpUtils)
        }
        if (resultDay < day) {
            return
        }
        // The cancel button is hidden, so the only way out is confirming, which stores today's
        // date and opens the renew page.
        renewDialog?.apply { hideCancel() }
        renewDialog?.apply { setMessage(info) }
        renewDialog?.setCompleteButton("确定") {
            SpUtils.putString("MERCHANT_ID_CARD", dateNow)
            ARouter.getInstance().build("/auth/renew/card").navigation()
            renewDialog?.dismiss()
        }
        renewDialog?.apply { show() }
    }

    /**
     * 将Fragment切换到下一个Fragment
     *
     * @param fragment 要隐藏的Fragment
     * @param fragmentNext 要显示的Fragment
     */
    private fun switchFragment(fragment: Fragment, fragmentNext: Fragment) {
        // The class name is used as the tag so initFragment can find the fragment again after
        // recreation.
        val tag = fragmentNext.javaClass.name
        // Compares by identity, so switching to the fragment already shown does nothing.
        if (currentFragment !== fragmentNext) {
            currentFragment = fragmentNext
            val transaction = supportFragmentManager.beginTransaction()
            // A fragment is added only the first time it is shown; after that it is just unhidden,
            // which keeps its state between tab switches.
            if (!fragmentNext.isAdded) {
                transaction.hide(fragment).add(R.id.frameContainer, fragmentNext, tag).commit()
            } else {
                transaction.hide(fragment).show(fragmentNext).commit()
            }
        }
    }

    /**
     * 显示第二个Tab
     */
    private fun showMsgTab() {
        // The currentTab guard skips the switch and restyling when this tab is already selected;
        // currentTab must be set before switchFragment so re-entrant calls see the new value.
        if (currentTab != 1) {
            currentTab = 1
            switchFragment(currentFragment!!, msgFragment!!)
            setStatusBarDark(true)
            ivHome.setImageResource(R.mipmap.ic_home_un)
            txtHome.setTextColor(resources.getColor(R.color.text_9))
            ivMsg.setImageResource(R.mipmap.ic_detail)
            txtMsg.setTextColor(resources.getColor(R.color.c2))
            ivMy.setImageResource(R.mipmap.ic_my_un)
            txtMy.setTextColor(resources.getColor(R.color.text_9))
        }
    }

    /**
     * 显示第一个Tab
     */
    private fun showHomeTab() {
        if (currentTab != 0) {
            currentTab = 0
            switchFragment(currentFragment!!, homeFragment!!)
            setStatusBarDark(true)
            ivHome.setImageResource(R.mipmap.ic_home)
            txtHome.setTextColor(resources.getColor(R.color.c2))
            ivMsg.setImageResource(R.mipmap.ic_detail_un)
            txtMsg.setTextColor(resources.getColor(R.color.text_9))
            ivMy.setImageResource(R.mipmap.ic_my_un)
            txtMy.setTextColor(resources.getColor(R.color.text_9))
        }
    }

    /**
     * 显示第三个Tab
     */
    private fun showMyTab() {
        if (currentTab != 2) {
            currentTab = 2
            switchFragment(currentFragment!!, myFragment!!)
            setStatusBarDark(true)
            ivHome.setImageResource(R.mipmap.ic_home_un)
            txtHome.setTextColor(resources.getColor(R.color.text_9))
            ivMsg.setImageResource(R.mipmap.ic_detail_un)
            txtMsg.setTextColor(resources.getColor(R.color.text_9))
            ivMy.setImageResource(R.mipmap.ic_my)
            txtMy.setTextColor(resources.getColor(R.color.c2))
        }
    }

    /**
     * Indexes 0, 1 and 2 map to home, account book and mine; any other value is ignored.
     */
    override fun selectTab(index: Int) {
        when (index) {
            0 -> {
                showHomeTab()
            }
            1 -> {
                showMsgTab()
            }
            2 -> {
                showMyTab()
            }
            else -> {

            }
        }
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.main_btn_bottom_home -> {
                //首页
                showHomeTab()
            }
            R.id.main_btn_bottom_msg -> {
                // merchantStatus starts at 100, so until merchant info with another status
                // arrives, tapping this tab opens statusDialog instead of switching.
                if (merchantStatus == 100) {
                    statusDialog?.show()
                } else {
                    showMsgTab()
                }
            }
            R.id.main_btn_bottom_my -> {
                //我的
                showMyTab()
            }
            else -> {

            }
        }
    }

    /**
     * EventBus is registered before the views and fragments exist, then fragments, dialogs and the
     * merchant-info observer are set up in that order so the popups exist before any merchant info
     * is handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_main)
        setStatusBarDark(true)
        initFragment(savedInstanceState)
        initDialog()
        checkBusinessStatus()
    }

    override fun onDestroy() {
        // Unregistering here pairs with the registration in onCreate so events stop reaching a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key always goes through the double-press check and is not passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Delivered on the main thread, so the handlers can touch views and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        when (event.type) {
            40 -> {
                finish()
            }
            // 切换到事件携带的Tab
            1 -> {
                // event.data must be an Int here, otherwise the cast throws.
                selectTab(event.data as Int)
            }
            2 -> {
                rejectPopup?.show()
            }

            3 -> {
                expirePopup?.show()
            }

            // Repeats the status checks of handleMerchantInfo using the stored fields and the
            // cached merchantInfo value, without the later bind, expiry and quick-bind checks.
            4 -> {
                if (channelType == 1000 || channelType == 1100) {
                    when (merchantStatus) {
                        100 ->
                            if (statusDialog != null && statusDialog?.isShowing == false) {
                                statusDialog?.show()
                            }
                        200 -> dialogHelper.apply {
                            setTexts("我已知晓", "温馨提示", "${mAppCache.merchantInfo.value?.rejectMsg}")
                        }.show()
                        300 -> {
                            if (statusDialog != null && statusDialog?.isShowing == false) {
                                val notifyData = mAppCache.merchantInfo.value
                                statusDialog?.setMessage("${notifyData?.rejectMsg}")
                                statusDialog?.show()
                            }
                        }
                        400 -> {
                        }
                    }
                } else {
                    if (merchantType == 100) {
                        when (merchantStatus) {
                            400 -> {
                            }
                            else -> statusDialog?.show()
                        }

                    } else if (channelType == 500) {
                        when (merchantStatus) {
                            // Shows the shared confirm popup with whatever text it was last given,
                            // since no text is set on this path.
                            300, 200 -> {
                                dialogHelper.show()
                            }
                            else -> {
                                statusDialog?.show()
                            }
                        }

                    } else {
                        when (merchantStatus) {
                            400 -> {
                            }
                            else -> statusDialog?.show()
                        }
                    }
                }
            }

            // 允许再次弹出进入新系统的提示
            20 -> {
                enterNewSystemDialogShow = 0
            }

        }
    }


    private var newIntentObserver: Observer<MerchantInfo>? = null

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Each new intent replaces the observer the previous one added, so an update is handled
        // once however many intents arrived.
        newIntentObserver?.let { mAppCache.merchantInfo.removeObserver(it) }
        newIntentObserver = Observer {
            it?.let { merchantInfo ->
                handleMerchantInfo(merchantInfo)
                if (homeFragment != null) {
                    (homeFragment as HomeFragment).initLocationService()
                }
            }
        }
        mAppCache.merchantInfo.observe(this, newIntentObserver!!)
        // A toPage of -1 or an absent extra leaves the tab unchanged.
        val selectId = intent.getIntExtra("toPage", -1)
        if (selectId != -1) {
            selectTab(selectId)
        }
        // Runs after toPage, so a notice intent ends on tab 2 even when toPage chose another tab.
        if (intent.getBooleanExtra("notice", false)) {
            selectTab(2)
        }
        // Type 1 opens the login route and closes this activity.
        if (intent.getIntExtra("type", 0) == 1) {
            ARouter.getInstance().build("/app/login").navigation()
            finish()
        }
    }

    /**
     * Stores the tab index that initFragment reads back as "selectIndex" when the activity is
     * recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //销毁时保存当前选择的Tab Page
        outState.putInt("selectIndex", currentTab)
    }

}
