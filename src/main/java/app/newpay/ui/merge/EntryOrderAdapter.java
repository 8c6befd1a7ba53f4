/*
 * Binds each EntryOrderBean to an item_entry_order row for one settle entry's order list. Both
 * amounts go through CallUtil.formatAmount, and the settle amount carries a fixed 入账金额 label in
 * front.
 */
package app.newpay.ui.merge;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.newpay.R;
import com.galbevo.newpay.entity.EntryOrderBean;

import app.base.util.CallUtil;

/**
 * The orders of one settle entry: amount, settle amount, pay channel, card, time and status.
 */
public class EntryOrderAdapter extends BaseQuickAdapter<EntryOrderBean, BaseViewHolder> {

    public EntryOrderAdapter() {
        super(R.layout.item_entry_order);
    }

    @Override
    protected void convert(BaseViewHolder holder, EntryOrderBean item) {
        holder.setText(R.id.tvAmount, CallUtil.formatAmount(item.getAmount()));
        holder.setText(R.id.tvSettleAmount, "入账金额：" + CallUtil.formatAmount(item.getSettleAmount()));
        // Channel and status show the name of their objects, and both objects are dereferenced
        // without a null check.
        holder.setText(R.id.tvPayChannel, item.getPaychannel().getName());
        holder.setText(R.id.tvCardNo, item.getTransCardNo());
        // The transaction time is shown as received, without the reformatting TradeAdapter
        // applies.
        holder.setText(R.id.tvTransTime, item.getTransTime());
        holder.setText(R.id.tvStatus, item.getTransStatus().getName());
    }
}
