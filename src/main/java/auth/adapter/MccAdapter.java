/*
 * Lists merchant category entries by name, reusing the branch bank row layout, and tints the
 * background of the row whose adapter position equals selectedPosition. The caller sets that
 * position and must notify rows to redraw them.
 */
package auth.adapter;

import app.base.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.MerchantMccBean;

public final class MccAdapter extends BaseQuickAdapter<MerchantMccBean, BaseViewHolder> {
    /**
     * -1 matches no position, so every row starts white.
     */
    public int selectedPosition = -1;

    public MccAdapter() {
        super(R.layout.auth_item_branch_bank, null);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, MerchantMccBean merchantMccBean) {
        baseViewHolder.setText(R.id.tvContent, merchantMccBean.getName());
        // Each path sets a background, so a recycled row that was once tinted returns to white.
        // The early return keeps the selected row from being reset.
        if (this.selectedPosition == baseViewHolder.getAdapterPosition()) {
            baseViewHolder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.common_color_24FA7372));
            return;
        }
        baseViewHolder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.common_bg_white));
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
