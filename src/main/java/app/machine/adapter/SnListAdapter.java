/*
 * Adapter for a single-choice list of terminals. Each row shows the name, an SN line that depends
 * on the bind flag and the status id, the channel name, a status banner for two status ids, and a
 * check box. The choice is one adapter position in selectedPosition, which starts at -1. The first
 * bound item flagged as default login claims it during binding, and the host can change it through
 * setSelectedPosition, which does not redraw rows.
 */
package app.machine.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.entity.CommonEnum;
import com.galbevo.commonbase.widget.HcLinearLayout;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.SnListBean;

import app.base.adapter.AbstractLayoutAdapter;
import app.base.util.ColorUtils;

public final class SnListAdapter extends AbstractLayoutAdapter<SnListBean, BaseViewHolder> {
    /**
     * Adapter position of the checked row, or -1 while none is chosen; convert can write it as
     * well as the host.
     */
    public int selectedPosition;

    public SnListAdapter() {
        super(R.layout.machine_item_sn_layout);
        this.selectedPosition = -1;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Only stores the index; rows show the new check state when they are next rebound.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public void convert(BaseViewHolder holder, SnListBean item) {
        String name;
        holder.setText(R.id.tvMerName, String.valueOf(item.getName()));
        // A bound item always shows its SN. An unbound item with status id 400 shows the retry
        // hint instead, and any other unbound item hides the line.
        if (item.isBind()) {
            int tvSn = R.id.tvSn;
            holder.setText(tvSn, "SN:" + item.getSn());
            holder.getView(tvSn).setVisibility(View.VISIBLE);
        } else if (item.getStatus().getId() == 400) {
            int tvSn = R.id.tvSn;
            holder.getView(tvSn).setVisibility(View.VISIBLE);
            holder.setText(tvSn, "终端未绑定成功，请切换后再次绑定");
        } else {
            holder.getView(R.id.tvSn).setVisibility(View.GONE);
        }
        int channelNameId = R.id.channelName;
        CommonEnum channelType = item.getChannelType();
        if (channelType == null || (name = channelType.getName()) == null) {
            name = "";
        }
        holder.setText(channelNameId, String.valueOf(name));
        HcLinearLayout statusBanner = holder.getView(R.id.itemHcRl);
        TextView statusText = holder.getView(R.id.itemStatus);
        ImageView statusIcon = holder.getView(R.id.machineErrImg);
        // Ids 200 and 300 each show the banner with their own icon, colours and text, followed by
        // the reject message; every other id hides it.
        int id = item.getStatus().getId();
        if (id == 200) {
            statusText.setText("资料审核中 " + item.getRejectMsg());
            statusIcon.setImageResource(R.drawable.err_state_2);
            statusText.setTextColor(ColorUtils.getColor(R.color.common_color_FFE8A256));
            statusBanner.setSolidColor(Color.parseColor("#FEF8F2"));
            statusBanner.applyColors();
            statusBanner.setVisibility(View.VISIBLE);
        } else if (id != 300) {
            statusBanner.setVisibility(View.GONE);
        } else {
            statusText.setText("审核失败 " + item.getRejectMsg());
            statusIcon.setImageResource(R.drawable.err_state_1);
            statusText.setTextColor(ColorUtils.getColor(R.color.common_theme_color));
            statusBanner.setSolidColor(Color.parseColor("#FAEEEF"));
            statusBanner.applyColors();
            statusBanner.setVisibility(View.VISIBLE);
        }
        // Example: nothing is selected and the default-login item sits at position 2. Rows 0 and 1
        // bind unchecked, row 2 sets selectedPosition to 2 and checks itself, and later rows
        // compare against 2. Rows bound before the claim keep their unchecked icon until rebound.
        int selected = this.selectedPosition;
        if (selected == -1) {
            // 尚未选中时，以默认登录的终端作为选中项
            if (item.getDefaultLogin()) {
                this.selectedPosition = holder.getAdapterPosition();
                holder.setImageResource(R.id.tvChangeBind, R.drawable.common_ic_check_box_select);
            } else {
                holder.setImageResource(R.id.tvChangeBind, R.drawable.common_ic_check_box_unselect);
            }
        } else if (selected == holder.getAdapterPosition()) {
            holder.setImageResource(R.id.tvChangeBind, R.drawable.common_ic_check_box_select);
        } else {
            holder.setImageResource(R.id.tvChangeBind, R.drawable.common_ic_check_box_unselect);
        }
    }
}
