/*
 * A popup shows four quota rows: monthly, daily, scan monthly and scan daily. Each row has a used
 * amount, a total and a progress bar. init inflates the layout, binds the views and calls
 * loadQuotaAmount at once, so the request starts while the popup is being constructed. A success
 * response fills each row's two texts and passes its share to setProgressWeight, which sizes the
 * bar through its LinearLayout weight.
 */
package trade.quota

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.util.formatAmount
import app.base.util.formatTotalAmount
import app.net.BaseObserver
import app.net.RequestFactory
import app.resource.RxUtils
import app.base.core.LoadingView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.QuotaAmountInfo
import razerdp.basepopup.BasePopupWindow
import trade.network.TradeNetWork

class QuotaPopup(context: Context) : BasePopupWindow(context) {

    private var monthTransView: TextView
    private var monthTradeSumView: TextView
    private var todayTransView: TextView
    private var todayTradeSumView: TextView
    private var scanMonthTransView: TextView
    private var scanMonthTradeSumView: TextView
    private var scanTodayTransView: TextView
    private var scanTodayTradeSumView: TextView

    /**
     * These are read as plain Views because only their layout params are changed.
     */
    private var monthTradePerView: View
    private var todayTradePerView: View
    private var scanMonthTradePerView: View
    private var scanTodayTradePerView: View

    init {
        // The content view has to be set first, or the findViewById calls below have nothing to
        // search.
        setContentView(onCreateContentView())
        monthTransView = findViewById(R.id.tvMonthTrans) as TextView
        monthTradeSumView = findViewById(R.id.tvMonthTradeSum) as TextView
        todayTransView = findViewById(R.id.tvTodayTrans) as TextView
        todayTradeSumView = findViewById(R.id.tvTodayTradeSum) as TextView

        scanMonthTransView = findViewById(R.id.tvScanMonthTrans) as TextView
        scanMonthTradeSumView = findViewById(R.id.tvScanMonthTradeSum) as TextView
        scanTodayTransView = findViewById(R.id.tvScanTodayTrans) as TextView
        scanTodayTradeSumView = findViewById(R.id.tvScanTodayTradeSum) as TextView

        monthTradePerView = findViewById(R.id.hcMonthTradePer)
        todayTradePerView = findViewById(R.id.hcTodayTradePer)
        scanMonthTradePerView = findViewById(R.id.hcScanMonthTradePer)
        scanTodayTradePerView = findViewById(R.id.hcScanTodayTradePer)

        // Because the request is sent during construction, the texts show the layout's defaults
        // until the response arrives.
        loadQuotaAmount()
    }

    fun loadQuotaAmount() {
        val requestBody = RequestFactory.buildEmptyRequestBody()
        // The cast to LoadingView throws ClassCastException unless the popup's activity implements it.
        RxUtils.subscribe(TradeNetWork.getTradeApi().getQuotaAmount(requestBody), context as LoadingView, object : BaseObserver<ResponseInfo<QuotaAmountInfo>>(){
            override fun onNext(t: ResponseInfo<QuotaAmountInfo>) {
                // A non-success result leaves every text and bar as it was.
                if (t.isSuccessResult()){
                    // Each row uses formatAmount for the used amount, formatTotalAmount for the
                    // total, and the row's per field as the bar's share.
                    monthTransView.text = "已用: ${t.data.monthTrans.formatAmount()}"
                    monthTradeSumView.text = "月总额: ${t.data.monthTradeSum.formatTotalAmount()}"
                    setProgressWeight(monthTradePerView, t.data.monthTradePer)

                    todayTransView.text = "已用: ${t.data.todayTrans.formatAmount()}"
                    todayTradeSumView.text = "日总额: ${t.data.todayTradeSum.formatTotalAmount()}"
                    setProgressWeight(todayTradePerView, t.data.todayTradePer)

                    scanMonthTransView.text = "已用: ${t.data.scanMonthTrans.formatAmount()}"
                    scanMonthTradeSumView.text = "月总额: ${t.data.scanMonthTradeSum.formatTotalAmount()}"
                    setProgressWeight(scanMonthTradePerView, t.data.scanMonthTradePer)

                    scanTodayTransView.text = "已用: ${t.data.scanTodayTrans.formatAmount()}"
                    scanTodayTradeSumView.text = "日总额: ${t.data.scanTodayTradeSum.formatTotalAmount()}"
                    setProgressWeight(scanTodayTradePerView, t.data.scanTodayTradePer)
                }
            }
        })
    }

    /**
     * The bar's share of its row is set as a LinearLayout weight, so bar must carry
     * LinearLayout.LayoutParams or the cast throws. For example, 0.35 gives weight 0.35, 0.004 is
     * raised to 0.01, and 0 or a negative value is used unchanged.
     */
    fun setProgressWeight(bar: View, share: Double) {
        val params = bar.layoutParams as LinearLayout.LayoutParams
        // A tiny non-zero share still gets a visible minimum weight
        if (share > 0 && share < 0.01){
            params.weight = 0.01f
        } else {
            params.weight = share.toFloat()
        }
        // The params are assigned back to the bar so that the view lays itself out again with the
        // new weight.
        bar.layoutParams = params
    }

    /**
     * init calls this before any view lookup; it inflates the quota layout that holds every view
     * id used above.
     */
    fun onCreateContentView(): View = createPopupById(R.layout.trade_popup_quota)
}
