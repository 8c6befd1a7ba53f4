/*
 * Shows each brand as a logo row and marks at most one row with a status icon: the row whose
 * adapter position equals selectedPosition. Callers store the position through
 * setSelectedPosition. Nothing here refreshes rows, so the caller must notify the old and new rows
 * for the mark to move.
 */
package auth.adapter;

import android.view.View;
import android.widget.ImageView;

import app.base.util.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.BrandStatusBean;

public final class BrandChannelAdapter extends BaseQuickAdapter<BrandStatusBean, BaseViewHolder> {
    /**
     * -1 matches no adapter position, so no row shows the status icon until a position is stored.
     */
    public int selectedPosition = -1;

    public BrandChannelAdapter() {
        super(R.layout.auth_change_channel_item, null);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, BrandStatusBean brandStatusBean) {
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.brandImg);
        ImageView statusView = (ImageView) baseViewHolder.getView(R.id.brandStatus);
        ImageLoader.load(brandStatusBean.getLogoUrl(), imageView);
        // Both branches set visibility because rows are recycled, and a reused view would keep the
        // old status icon.
        if (this.selectedPosition == baseViewHolder.getAdapterPosition()) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Only stores the value; rows already on screen keep their icon until they are bound again.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
