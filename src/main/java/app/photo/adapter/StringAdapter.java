package app.photo.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.R;

import app.base.adapter.AbstractLayoutAdapter;
import app.base.util.ColorUtils;

/**
 * Option cells with one selected cell, shown in the theme colour.
 */
public final class StringAdapter extends AbstractLayoutAdapter<String, BaseViewHolder> {
    private int selectPosition = 0;

    public StringAdapter() {
        super(R.layout.business_item_string);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the position; the caller refreshes the cells.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        TextView option = holder.getView(R.id.tvOption);
        option.setText(item);
        option.setTextColor(ColorUtils.getColor(holder.getAdapterPosition() == selectPosition
                ? R.color.common_theme_color : R.color.color_text));
    }
}
