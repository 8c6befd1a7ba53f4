package trade.quota

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.util.formatAmount
import app.base.util.formatTotalAmount
import app.net.BaseObserver
import app.net.RequestHelp
import app.resource.RxUtils
import com.galbevo.commonbase.base.BaseView
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.trade.R
import com.galbevo.trade.entity.QuotaAmountInfo
import s.a.c
import trade.network.TradeNetWork

class QuotaPopup(context: Context) : c(context) {

    private var monthTransView: TextView
    private var monthTradeSumView: TextView
    private var todayTransView: TextView
    private var todayTradeSumView: TextView
    private var scanMonthTransView: TextView
    private var scanMonthTradeSumView: TextView
    private var scanTodayTransView: TextView
    private var scanTodayTradeSumView: TextView

    private var monthTradePerView: View
    private var todayTradePerView: View
    private var scanMonthTradePerView: View
    private var scanTodayTradePerView: View

    init {
        monthTransView = C(R.id.tvMonthTrans) as TextView
        monthTradeSumView = C(R.id.tvMonthTradeSum) as TextView
        todayTransView = C(R.id.tvTodayTrans) as TextView
        todayTradeSumView = C(R.id.tvTodayTradeSum) as TextView

        scanMonthTransView = C(R.id.tvScanMonthTrans) as TextView
        scanMonthTradeSumView = C(R.id.tvScanMonthTradeSum) as TextView
        scanTodayTransView = C(R.id.tvScanTodayTrans) as TextView
        scanTodayTradeSumView = C(R.id.tvScanTodayTradeSum) as TextView

        monthTradePerView = C(R.id.hcMonthTradePer)
        todayTradePerView = C(R.id.hcTodayTradePer)
        scanMonthTradePerView = C(R.id.hcScanMonthTradePer)
        scanTodayTradePerView = C(R.id.hcScanTodayTradePer)

        loadQuotaAmount()
    }

    fun loadQuotaAmount() {
        val requestBody = RequestHelp.commonParams()
        // The cast to BaseView throws ClassCastException unless that value implements BaseView.
        RxUtils.subscribe(TradeNetWork.getAuthApi().getQuotaAmount(requestBody), E() as BaseView, object : BaseObserver<ResponseInfo<QuotaAmountInfo>>(){
            override fun onNext(t: ResponseInfo<QuotaAmountInfo>) {
                // An unsuccessful result leaves every label and bar as it was, so nothing is
                // cleared on failure.
                if (t.isSuccessResult()){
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
     * The bar's share of its row is set as a LinearLayout weight, so v must carry
     * LinearLayout.LayoutParams or the cast throws. For example, 0.35 gives weight 0.35, 0.004 is
     * raised to 0.01, and 0 or a negative value is used unchanged.
     */
    fun setProgressWeight(v: View, d: Double) {
        val layout = v.layoutParams as LinearLayout.LayoutParams
        // A tiny non-zero share still gets a visible minimum weight
        if (d > 0 && d < 0.01){
            layout.weight = 0.01f
        } else {
            layout.weight = d.toFloat()
        }
        // Reassigning the params, rather than only mutating them, is what requests a new layout
        // pass so the weight takes effect.
        v.layoutParams = layout
    }

    override fun b(): View = x(R.layout.trade_popup_quota)
}
