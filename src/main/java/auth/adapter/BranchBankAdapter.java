/*
 * Binds each branch bank entry to a row inflated from auth_item_branch_bank and shows only its
 * full name in tvContent. Rows keep no selection or other state between binds.
 */
package auth.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbevo.auth.R;
import com.galbevo.commonbusiness.entity.BranchBankInfo;

public final class BranchBankAdapter extends BaseQuickAdapter<BranchBankInfo, BaseViewHolder> {
    public BranchBankAdapter() {
        super(R.layout.auth_item_branch_bank, null);
    }

    @Override // com.chad.library.adapter.base.BaseQuickAdapter
    public void convert(BaseViewHolder baseViewHolder, BranchBankInfo branchBankInfo) {
        baseViewHolder.setText(R.id.tvContent, branchBankInfo.getZbankFullName());
    }
}
