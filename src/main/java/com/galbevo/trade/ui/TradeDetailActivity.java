package com.galbevo.trade.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.PageDataBean;
import com.galbevo.trade.entity.TradeInfo;

import java.util.HashMap;

import app.base.core.BaseActivity;
import app.base.util.CallUtil;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;
import trade.network.TradeNetWork;

/**
 * 交易详情: one bill, given by its "id" and its month "time" (yyyyMM), found in that month's bill
 * book.
 */
public class TradeDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_trade_detail);
        setTitleBar(true, "交易详情");
        String id = getIntent().getStringExtra("id");
        HashMap<String, Object> params = new HashMap<>();
        params.put("month", getIntent().getStringExtra("time"));
        params.put("pageIndex", 1);
        params.put("pageSize", Integer.MAX_VALUE);
        RxUtils.subscribe(TradeNetWork.getAuthApi().getAccountBook(RequestFactory.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo<PageDataBean>>(this) {
                    @Override
                    public void onNext(ResponseInfo<PageDataBean> response) {
                        if (!response.isSuccessResult()) {
                            showToast(response.getMsg());
                            return;
                        }
                        for (TradeInfo info : response.getData().getPageData().getData()) {
                            if (info.getId() != null && info.getId().equals(id)) {
                                show(info);
                                return;
                            }
                        }
                    }
                });
    }

    private void show(TradeInfo info) {
        ((TextView) findViewById(R.id.tvAmount)).setText(CallUtil.formatAmount(info.getAmount()));
        ((TextView) findViewById(R.id.tvStatus)).setText(info.getStatus() == null ? "" : info.getStatus().getName());
        ((TextView) findViewById(R.id.tvPayChannel)).setText(info.getPayChannel() == null ? "" : info.getPayChannel().getName());
        ((TextView) findViewById(R.id.tvCardNo)).setText(info.getCardNo());
        ((TextView) findViewById(R.id.tvCreateTime)).setText(info.getCreateTime());
        ((TextView) findViewById(R.id.tvTradeId)).setText(info.getId());
    }
}
