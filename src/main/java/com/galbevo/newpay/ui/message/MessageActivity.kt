/*
 * Shows a three-tab message centre in which a ViewPager of service, system and hot-activity
 * fragments is kept in step with a tab strip and three icon buttons. Tab taps and icon clicks only
 * set the pager's page, and onPageSelected then syncs the tab strip and repaints the icons. The
 * title bar's right text sends a mark-read request for the current tab's message type and, on
 * success, refreshes the matching fragment. updateUnreadCount sets a badge for a tab index, and
 * destroying the screen posts an EventMessage on EventBus.
 */
package com.galbevo.newpay.ui.message

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.core.BaseActivity
import app.core.business.event.EventMessage
import app.network.ApiServiceHolder
import app.modules.main.ui.message.HotMessageFragment
import app.modules.main.ui.message.MessageView
import app.modules.main.ui.message.ServiceMessageFragment
import app.modules.main.ui.message.SystemMessageFragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.newpay.R
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_message.*
import org.greenrobot.eventbus.EventBus

class MessageActivity : BaseActivity(), View.OnClickListener {

    /**
     * Tab labels. Their order must match mFragments and the 0, 1, 2 cases in updateTabIcons,
     * loadMessages and updateUnreadCount, which all treat those indexes as the same three tabs.
     */
    private val titles = arrayOf("服务通知", "系统公告", "热门活动")
    /**
     * Shared by the adapter and loadMessages, which both index it by tab position, so the add
     * order in initViews decides which fragment each tab shows.
     */
    private val mFragments = ArrayList<Fragment>()
    lateinit var mAdapter: MessagePagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        setStatusBar(R.color.white, true)
        setTitleBar(true, "消息中心")
        MobclickAgent.onEvent(this, "MessageClick", "消息中心")
        initViews()
    }

    override fun onDestroy() {
        // Posted on every destroy, before super.onDestroy runs, so any EventBus subscriber
        // receives EventMessage(50) as this screen goes away.
        EventBus.getDefault().post(EventMessage(50))
        super.onDestroy()
    }

    private fun initViews() {
        imgService.setOnClickListener(this)
        imgSystem.setOnClickListener(this)
        imgHot.setOnClickListener(this)

        // The title bar's right text becomes the clear-unread button: it is shown, given a left
        // icon and label, and wired to loadMessages with the tab selected at click time.
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.visibility = View.VISIBLE
        var drawable = tvRight.resources.getDrawable(R.drawable.ic_clear_unread)
        // setCompoundDrawables draws with the bounds already set on the drawable, so bounds are
        // set here from its minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvRight.setCompoundDrawables(drawable, null, null, null)
        tvRight.text = " 清除未读"
        tvRight.setTextColor(ContextCompat.getColor(this, R.color.black1))
        tvRight.setOnClickListener {
            loadMessages(tab.currentTab)
        }

        mFragments.add(ServiceMessageFragment.newInstance())
        mFragments.add(SystemMessageFragment.newInstance())
        mFragments.add(HotMessageFragment.newInstance())
        mAdapter = MessagePagerAdapter(supportFragmentManager)
        vp.adapter = mAdapter
        // With only three pages, a limit of 3 keeps every fragment alive while switching tabs.
        vp.offscreenPageLimit = 3

        tab.setTabData(titles)
        // Tab taps only move the pager. The tab highlight and icons are then set by
        // onPageSelected, so taps and swipes take the same path.
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Reached by swipes, tab taps and icon clicks alike, this is where the tab strip and
            // icons follow the visible page.
            override fun onPageSelected(position: Int) {
                tab.currentTab = position
                updateTabIcons(position)
            }
        })
    }

    /**
     * Highlights exactly one of the three icons for the given position. A position outside 0..2
     * leaves all icons unchanged.
     */
    fun updateTabIcons(position: Int) {
        when (position) {
            0 -> {
                imgService.setImageResource(R.drawable.ic_message_service_selected)
                imgSystem.setImageResource(R.drawable.ic_message_system)
                imgHot.setImageResource(R.drawable.ic_message_hot_normal)
            }

            1 -> {
                imgService.setImageResource(R.drawable.ic_message_service)
                imgSystem.setImageResource(R.drawable.ic_message_system_selected)
                imgHot.setImageResource(R.drawable.ic_message_hot_normal)
            }

            2 -> {
                imgService.setImageResource(R.drawable.ic_message_service)
                imgSystem.setImageResource(R.drawable.ic_message_system)
                imgHot.setImageResource(R.drawable.ic_message_hot_selected)
            }
        }
    }

    /**
     * Inner class so it can read the activity's mFragments and titles. It returns the prebuilt
     * fragment instances rather than creating new ones.
     */
    inner class MessagePagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    /**
     * Maps the tab index to a messageType (0 to 300, 1 to 100, 2 to 200) and sends a mark-read
     * request built from that map. If the response is successful, it refreshes the fragment at the
     * same index, provided it implements MessageView.
     */
    private fun loadMessages(type: Int) {
        showLoading()
        val param = HashMap<String, Any>()
        when (type) {
            0 -> {
                param["messageType"] = 300
            }

            1 -> {
                param["messageType"] = 100
            }

            2 -> {
                param["messageType"] = 200
            }
        }
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // onNext can touch fragments directly.
        ApiServiceHolder.getService().markMessageRead(RequestFactory.buildRequestBody(param))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseInfo<Any>>(this) {
                override fun onNext(responseInfo: ResponseInfo<Any>) {
                    if (responseInfo.isSuccessResult()) {
                        (mFragments[type] as? MessageView)?.refresh()
                    }
                }

                // Only defers to BaseObserver's error handling. The fragment is not refreshed when
                // the call fails.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    /**
     * Sets the badge for one tab index, for example (1, 3) shows 3 on the system badge. A total of
     * zero or less hides it with INVISIBLE, so the badge keeps its layout space; (1, 0) hides the
     * system badge that way.
     */
    fun updateUnreadCount(item: Int, totalCount: Int) {

        when (item) {
            0 -> {
                vPersonalMsgNum.text = totalCount.toString()
                vPersonalMsgNum.visibility = if (totalCount > 0) View.VISIBLE else View.INVISIBLE
            }

            1 -> {
                vSysMsgNum.text = totalCount.toString()
                vSysMsgNum.visibility = if (totalCount > 0) View.VISIBLE else View.INVISIBLE
            }

            2 -> {
                vActMsgNum.text = totalCount.toString()
                vActMsgNum.visibility = if (totalCount > 0) View.VISIBLE else View.INVISIBLE
            }
        }
    }


    /**
     * Icon clicks only change the pager page, and icon repainting follows from onPageSelected.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgService -> {
                vp.currentItem = 0
            }

            R.id.imgSystem -> {
                // 系统消息
                vp.currentItem = 1
            }

            R.id.imgHot -> {
                // 热门活动
                vp.currentItem = 2
            }

            R.id.tvClearUnread -> {
                // 清空未读功能
                loadMessages(tab.currentTab)
            }
        }
    }

}
