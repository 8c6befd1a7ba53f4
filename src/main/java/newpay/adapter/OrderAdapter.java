package newpay.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.newpay.R;
import com.galbevo.newpay.entity.EntryOrderBean;

import app.base.util.CallUtil;

/**
 * The orders offered for merging: a check mark from check, dimmed when the order cannot go into
 * the wallet, with its settle amount and time.
 */
public class OrderAdapter extends BaseQuickAdapter<EntryOrderBean, BaseViewHolder> {

    public OrderAdapter() {
        super(R.layout.item_merge_order);
    }

    @Override
    protected void convert(BaseViewHolder holder, EntryOrderBean item) {
        holder.setText(R.id.tvSettleAmount, CallUtil.formatAmount(item.getSettleAmount()));
        holder.setText(R.id.tvTransTime, item.getTransTime());
        holder.getView(R.id.cbCheck).setSelected(item.getCheck());
        holder.setText(R.id.cbCheck, item.getCheck() ? "✔" : "");
        holder.itemView.setAlpha(item.getIntoWalletFlag() ? 1f : 0.4f);
    }
}
