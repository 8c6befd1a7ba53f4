/*
 * Single-layout adapter, constructed without data, that shows each string of a selection list in
 * the tv_select view of common_item_select_view.
 */
package app.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbase.R;

public final class SelectItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SelectItemAdapter() {
        super(R.layout.common_item_select_view, null);

    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_select, item);
    }
}
