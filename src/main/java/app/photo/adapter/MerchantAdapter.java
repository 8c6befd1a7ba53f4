package app.photo.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.LoginResult;

import app.base.adapter.AbstractLayoutAdapter;

/**
 * Merchant rows (name and code) with one selected row, marked with a check.
 */
public final class MerchantAdapter extends AbstractLayoutAdapter<LoginResult, BaseViewHolder> {
    private int selectPosition = 0;

    public MerchantAdapter() {
        super(R.layout.business_item_merchant);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Only stores the position; the caller refreshes the rows.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
    }

    @Override
    public void convert(BaseViewHolder holder, LoginResult item) {
        holder.setText(R.id.tvMerchantName, item.getName());
        holder.setText(R.id.tvMerchantCode, item.getCode());
        holder.setImageResource(R.id.ivMerchantCheck, holder.getAdapterPosition() == selectPosition
                ? R.drawable.common_ic_check_box_select : R.drawable.common_ic_check_box_unselect);
    }
}
