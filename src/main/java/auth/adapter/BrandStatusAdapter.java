/*
 * Fills each cell, inflated from auth_item_icon, with the brand logo loaded by URL into iconImg
 * through ImageLoader. No other bean field is shown, and the adapter tracks no selection.
 */
package auth.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.auth.entity.BrandStatusBean;

import app.base.util.ImageLoader;

public final class BrandStatusAdapter extends BaseQuickAdapter<BrandStatusBean, BaseViewHolder> {
    public BrandStatusAdapter() {
        super(R.layout.auth_item_icon, null);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, BrandStatusBean brandStatusBean) {
        ImageLoader.load(brandStatusBean.getLogoUrl(), baseViewHolder.getView(R.id.iconImg));
    }
}
