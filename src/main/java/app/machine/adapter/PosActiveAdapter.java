/*
 * RecyclerView adapter that lists reward POS terminals with the device type name, the SN and the
 * activation state.
 */
package app.machine.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.RewardPosInfo;

import app.base.adapter.AbstractLayoutAdapter;

public final class PosActiveAdapter extends AbstractLayoutAdapter<RewardPosInfo, BaseViewHolder> {
    public PosActiveAdapter() {
        super(R.layout.machine_item_machine_act);
    }

    @Override
    public void convert(BaseViewHolder holder, RewardPosInfo item) {
        holder.setText(R.id.tvPosName, item.getDeviceType().getName());
        holder.setText(R.id.tvSn, "SN号：" + item.getSn());
        holder.setText(R.id.tvActiveStatus, item.isAchieve() ? "激活" : "未激活");
        // setGone(true) removes the arrow for terminals that have not been achieved, so only
        // activated rows show it.
        holder.setGone(R.id.ivArrow, !item.isAchieve());
    }
}
