/*
 * Binds TradeInfo items to trade_item_account_book rows. Null channel, card, status or time shows
 * as empty text, and the amount goes through CallUtil.formatAmount.
 */
package app.main.trade.adapter

import app.base.util.CallUtil
import app.base.util.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galbevo.trade.R
import com.galbevo.trade.entity.TradeInfo
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Bill rows: pay channel, card, time, amount and status.
 */
class TradeAdapter : BaseQuickAdapter<TradeInfo, BaseViewHolder>(R.layout.trade_item_account_book) {

    override fun convert(holder: BaseViewHolder, item: TradeInfo) {
        holder.setText(R.id.tvPayChannel, item.payChannel?.name ?: "")
        holder.setText(R.id.tvCardNo, item.cardNo ?: "")
        holder.setText(R.id.tvCreateTime, formatTime(item.createTime))
        holder.setText(R.id.tvAmount, CallUtil.formatAmount(item.amount))
        holder.setText(R.id.tvStatus, item.status?.name ?: "")
    }

    /** yyyyMMddHHmmss as yyyy-MM-dd HH:mm:ss; anything else as given. */
    private fun formatTime(time: String?): String {
        // Only values of exactly 14 characters are parsed. Null becomes empty text, and any other
        // length is shown unchanged.
        if (time == null || time.length != 14) return time ?: ""
        val date = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time) ?: return time
        // The parsed Date is rendered by TimeUtil.getTime in the given pattern, so the row shows
        // separators that the raw value lacks.
        return TimeUtil.getTime(date, "yyyy-MM-dd HH:mm:ss")
    }
}
