/*
 * Shows the amount waiting to be merged. onCreate sets the layout and title, then posts an empty
 * request body to getSettleEntryHome. When the reply succeeds with data, it writes the formatted
 * settle amount and the description into their views.
 */
package com.galbevo.newpay.ui.merge;

import android.os.Bundle;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.newpay.R;
import com.galbevo.newpay.entity.EntryHomeBean;

import app.base.core.BaseActivity;
import app.base.util.CallUtil;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.network.ApiServiceHolder;
import app.resource.RxUtils;

/**
 * 合并入账: the amount waiting to be merged and the settle-entry description.
 */
public class MergeAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_account);
        setTitleBar(true, "合并入账");
        TextView amount = findViewById(R.id.tvSettleAmount);
        TextView desc = findViewById(R.id.tvDesc);
        RxUtils.subscribe(ApiServiceHolder.getService().getSettleEntryHome(RequestFactory.buildEmptyRequestBody()), this,
                new BaseObserver<ResponseInfo<EntryHomeBean>>(this) {
                    @Override
                    public void onNext(ResponseInfo<EntryHomeBean> response) {
                        // A failed reply or null data leaves both views as the layout draws them,
                        // and no message is shown to the user.
                        if (response.isSuccessResult() && response.getData() != null) {
                            // formatAmount turns the raw settle amount into display text.
                            amount.setText(CallUtil.formatAmount(response.getData().getSettleAmount()));
                            desc.setText(response.getData().getDesc());
                        }
                    }
                });
    }
}
