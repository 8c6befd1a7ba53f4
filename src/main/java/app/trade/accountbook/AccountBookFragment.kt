/*
 * Shows one month's trade records in a paged list with totals, filtered by month and by a status
 * option. The lazy time picker sets the current month and builds the status popup, so
 * initTimePicker must run before initViews, whose autoRefresh reaches onRefresh and then loadData,
 * which reads selectedMonth. Picking a month, picking a status or pulling to refresh all reload
 * page 1 through loadData. Load more fetches the next page until the adapter holds dataTotal
 * items. An AccountEvent of type 0 posted on EventBus also reloads page 1.
 */
package app.trade.accountbook

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.core.BaseFragment
import app.base.core.RefreshMode
import app.net.BaseObserver
import app.net.RequestFactory
import app.base.util.CallUtil
import app.base.util.TimeUtil
import app.photo.select.OptionSelectPopup
import app.photo.select.OptionSelectPopup.OnOptionSelectListener
import app.resource.subscribe
import app.core.machine.event.AccountEvent
import app.main.trade.adapter.TradeAdapter
import trade.network.TradeNetWork
import trade.quota.QuotaPopup
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.PageDataBean
import com.galbevo.trade.entity.TradeInfo
import com.galbevo.trade.ui.TradeDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.trade_activity_account_book.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.BasePopupWindow
import java.util.Calendar
import java.util.Date

/***
 * 首页/账单板块
 */
class AccountBookFragment : BaseFragment(), OnTimeSelectListener, OnLoadMoreListener, OnRefreshListener,
    OnOptionSelectListener, View.OnClickListener {

    /**
     * Built on first access only. Besides the picker, it creates mSelectPopup and sets
     * selectedMonth and the month labels to the current month, which is also the upper end of the
     * selectable range.
     */
    private val mTimePicker: TimePickerView by lazy {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(2022, 10, 1)
        mSelectPopup = OptionSelectPopup(requireContext())
        mSelectPopup.setData(mFilterItems)
        mSelectPopup.setListener(this)
        tvTime.text = TimeUtil.getTime(endDate.time, "MM")
        tvYear.text = TimeUtil.getTime(endDate.time, "yyyy年")
        selectedMonth = TimeUtil.getTime(endDate.time, "yyyyMM")
        // Only the year and month wheels are shown. Taps outside don't cancel, so the picker
        // closes only through the custom finish or cancel buttons below.
        TimePickerBuilder(requireContext(), this)
            .setDate(endDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLineSpacingMultiplier(2.5f)
            .setDividerColor(ContextCompat.getColor(requireContext(), R.color.common_line))
            .setTextColorCenter(ContextCompat.getColor(requireContext(), R.color.common_color_FF2A2A3B))
            .setTextColorOut(ContextCompat.getColor(requireContext(), R.color.common_color_FFA9A9B9))
            .setContentTextSize(16)
            .setOutSideCancelable(false)
            .setLayoutRes(R.layout.custom_time_pick_view) { v ->
                val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
                val tvCancel = v.findViewById<TextView>(R.id.tv_cancel)
                // returnData hands the chosen date to onTimeSelect, which stores selectedMonth and
                // reloads, before the refresh layout's own refresh runs.
                tvFinish.setOnClickListener {
                    mTimePicker.returnData()
                    mTimePicker.dismiss()
                    refreshLayout.autoRefresh()
                }
                tvCancel.setOnClickListener {
                    mTimePicker.dismiss()
                }
            }.build()
    }
    /**
     * The 1-based page that loadData requests next, kept in step with the pages shown in the
     * adapter.
     */
    private var pageIndex = 1
    /**
     * Status code sent with each request; 0 means no filter and leaves the parameter out of the
     * request.
     */
    private var status: Int = 0
    private val mFilterItems = listOf("全部", "交易成功", "交易失败", "结算成功", "结算失败")
    private lateinit var mSelectPopup: OptionSelectPopup
    private var dataTotal = 0//总数用来判断能否继续加载
    private lateinit var adapter: TradeAdapter
    private lateinit var selectedMonth: String
    private lateinit var mQuotaPopup: QuotaPopup

    /**
     * With 10 items per page and dataTotal 25, three loads fill the adapter to 25, so the fourth
     * attempt only marks no more data instead of asking for page 4.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (adapter.data.size >= dataTotal) {
            refreshLayout.setNoMoreData(true)
        } else {
            loadData(RefreshMode.LoadMore)
        }
    }

    override fun onTimeSelect(date: Date?, v: View?) {
        selectedMonth = TimeUtil.getTime(date, "yyyyMM")
        tvTime.text = TimeUtil.getTime(date, "MM")
        tvYear.text = TimeUtil.getTime(date, "yyyy年")
        loadData(RefreshMode.PulltoRefresh)
    }

    /**
     * A pull refresh restarts at page 1; load more asks for the next page before the request is
     * sent, and steps back when that request fails.
     */
    fun loadData(type: RefreshMode) {
        when (type) {
            RefreshMode.PulltoRefresh -> {
                pageIndex = 1
            }
            RefreshMode.LoadMore -> {
                pageIndex++
            }
            else -> {
            }
        }
        // The request body holds the month as yyyyMM, the page and a fixed page size of 10, which
        // onLoadMore relies on together with dataTotal.
        val params = HashMap<String, Any>()
        if (status != 0) {
            params["status"] = status
        }
        params["month"] = selectedMonth
        params["pageIndex"] = pageIndex
        params["pageSize"] = 10
        // Cleared on every load so that a new month or filter can page again after an earlier list
        // ran out.
        refreshLayout.resetNoMoreData()
        val tradeList = TradeNetWork.getTradeApi().getAccountBook(RequestFactory.buildRequestBody(params))
        tradeList.subscribe(this, object : BaseObserver<ResponseInfo<PageDataBean>>() {
            override fun onNext(t: ResponseInfo<PageDataBean>) {
                // The spinner stops on any reply, even one that isn't a success.
                finishRefresh(type, true, refreshLayout)
                if (t.isSuccessResult()) {
                    dataTotal = t.data.pageData.dataTotal
                    if (status == 100 || status == 300) {
                        tvTotalAmount.text = CallUtil.formatAmount(t.data.successAmount)//交易成功的总金额
                        tvAccountNumber.text = t.data.successNo.toString()
                    } else {
                        tvTotalAmount.text = CallUtil.formatAmount(t.data.successAmount)
                        tvAccountNumber.text = t.data.successNo.toString()
                    }
                    when (type) {
                        // A refresh replaces the list, while load more appends to it.
                        RefreshMode.PulltoRefresh -> adapter.setList(t.data.pageData.data)
                        RefreshMode.LoadMore -> adapter.addData(t.data.pageData.data)
                        else -> {
                        }
                    }
                } else if (type == RefreshMode.LoadMore) {
                    // The failed page is asked for again on the next load more.
                    pageIndex--
                }
            }

            override fun onError(e: Throwable) {
                // As with an unsuccessful reply, a failed load more steps pageIndex back so that
                // the same page is tried next.
                finishRefresh(type, false, refreshLayout)
                if (type == RefreshMode.LoadMore) {
                    pageIndex--
                }
                super.onError(e)
            }
        })
    }

    /**
     * Touches the lazy property only to build the picker and its side effects early.
     */
    fun initTimePicker() {
        mTimePicker
    }

    fun initViews() {
        mQuotaPopup = QuotaPopup(requireContext())
        mQuotaPopup.setAlignBackground(true)
        rlQuota.setOnClickListener(this)
        llTime.setOnClickListener(this)
        rlScreen.setOnClickListener(this)
        tvQuota.setOnClickListener(this)
        rvList.layoutManager = LinearLayoutManager(context)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        adapter = TradeAdapter()
        rvList.adapter = adapter
        // Opens the detail screen with the trade id and the first six characters of createTime as
        // text.
        adapter.setOnItemClickListener { adapter, _, position ->
            val tradeInfo = (adapter.data[position]) as TradeInfo
                val intent = Intent(requireContext(), TradeDetailActivity::class.java)
                intent.putExtra("id", tradeInfo.id)
                intent.putExtra("time", tradeInfo.createTime.toString().substring(0, 6))
                startActivity(intent)
        }
        // Starts the first load through onRefresh once the list and listeners are set.
        refreshLayout.autoRefresh()
        // Turns the arrow back when the quota popup closes, undoing the rotation set in onClick.
        mQuotaPopup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                ivDetailIcon.rotation = 0f
            }
        })

    }


    /**
     * Maps the filter positions of mFilterItems to status codes; for example, position 2 sends
     * status 100 and position 0 clears the filter. An unknown position keeps the old status but
     * still reloads.
     */
    override fun onSelect(selectPosition: Int) {
        when (selectPosition) {
            0 -> {
                status = 0
            }
            1 -> status = 200
            2 -> status = 100
            3 -> status = 400
            4 -> status = 300
        }
        refreshLayout.autoRefresh()
    }

    /**
     * Order matters: initTimePicker sets selectedMonth and mSelectPopup before initViews triggers
     * the first load and before any click can show the popup.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initTimePicker()
        EventBus.getDefault().register(this)
        MobclickAgent.onEvent(requireContext(), "AccountBookClick", "首页账单")
        initViews()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlQuota -> {
                mQuotaPopup.showPopupWindow(rlQuota)//显示额度弹窗
                ivDetailIcon.rotation = 180f//箭头倒转过来
            }
            R.id.llTime -> mTimePicker.show()
            // mSelectPopup exists only after the lazy picker has been built, which happens in
            // onActivityCreated.
            R.id.rlScreen -> mSelectPopup.showPopupWindow()
            R.id.tvQuota -> {
                ARouter.getInstance().build("/trade/quotaRate").navigation()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registered again in onActivityCreated when the view is made anew.
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.trade_activity_account_book, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AccountEvent) {
        // Only type 0 reloads; other event types are ignored here.
        if (event.type == 0) {
            loadData(RefreshMode.PulltoRefresh)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadData(RefreshMode.PulltoRefresh)
    }

    companion object {
        /**
         * Attaches an empty Bundle as arguments.
         */
        fun newInstance() = AccountBookFragment().apply { arguments = Bundle() }
    }
}
