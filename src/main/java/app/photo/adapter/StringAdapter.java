package app.photo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.R;

/**
 * Option cells of OptionSelectPopup; the cell at selectPosition is shown selected.
 */
public class StringAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectPosition;

    public StringAdapter() {
        super(R.layout.item_select_string);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        holder.setText(R.id.tvOption, item);
        holder.itemView.setSelected(holder.getLayoutPosition() == selectPosition);
    }
}
