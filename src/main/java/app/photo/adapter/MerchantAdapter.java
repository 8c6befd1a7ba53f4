package app.photo.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.entity.LoginResult;

/**
 * Single-select list of the accounts a login returned: name and code, with a check mark on the
 * selected row.
 */
public class MerchantAdapter extends BaseQuickAdapter<LoginResult, BaseViewHolder> {
    public int selectPosition;

    public MerchantAdapter() {
        super(R.layout.business_item_merchant);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, LoginResult item) {
        holder.setText(R.id.tvMerchantName, item.getName());
        holder.setText(R.id.tvMerchantCode, item.getCode());
        holder.setVisible(R.id.ivSelected, holder.getLayoutPosition() == selectPosition);
    }
}
