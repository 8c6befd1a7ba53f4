/*
 * RecyclerView adapter that shows one effective-transaction row per item, with the month number as
 * text and the deal amount passed through CallUtil.formatAmount.
 */
package app.machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.EffectiveTransBean;

import app.base.adapter.AbstractLayoutAdapter;
import app.base.util.CallUtil;

public final class EffectiveTransAdapter extends AbstractLayoutAdapter<EffectiveTransBean, BaseViewHolder> {
    public EffectiveTransAdapter() {
        super(R.layout.machine_rv_effective_item);
    }

    @Override
    public void convert(BaseViewHolder holder, EffectiveTransBean item) {
        holder.setText(R.id.tvMonth, String.valueOf(item.getMonth()));
        // String.valueOf turns a null formatted amount into the text null.
        holder.setText(R.id.tvAmount, String.valueOf(CallUtil.formatAmount(item.getDealAmount())));
    }
}
