/*
 * Loads and shows one bill. onCreate sets the layout, a white status bar and the title, then calls
 * loadDetail. loadDetail builds the request from the "id" extra and the "time" extra, sent as
 * "month". It shows the loading state and subscribes to getTradeDetail on the trade API. A
 * successful reply with data goes to bindTrade, which writes each field into its view; any other
 * reply shows the server message as a toast. formatTime turns a compact timestamp into a readable
 * one and passes anything else through unchanged.
 */
package com.galbevo.trade.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.trade.R;
import com.galbevo.trade.entity.TradeInfo;

import java.util.HashMap;

import app.base.core.BaseActivity;
import app.base.util.CallUtil;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;
import trade.network.TradeNetWork;

/**
 * One bill, loaded by the "id" and "time" (yyyyMM) extras the bill book and the settle-entry
 * orders pass.
 */
public final class TradeDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_activity_trade_detail);
        setStatusBar(R.color.common_bg_white, true);
        setTitleBar(true, "交易详情");
        loadDetail();
    }

    /**
     * Public, so the screen can be reloaded with the same extras after the first load from
     * onCreate.
     */
    public final void loadDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        // Reading the extra as a CharSequence accepts a String as well as other CharSequence
        // extras.
        CharSequence time = getIntent().getCharSequenceExtra("time");
        // A missing time extra is sent as an empty month rather than null.
        params.put("month", time == null ? "" : time.toString());
        showLoading();
        RxUtils.subscribe(TradeNetWork.getTradeApi().getTradeDetail(RequestFactory.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo<TradeInfo>>(this) {
                    @Override
                    public void onNext(ResponseInfo<TradeInfo> t) {
                        if (t.isSuccessResult() && t.getData() != null) {
                            bindTrade(t.getData());
                        } else {
                            showToast(t.getMsg());
                        }
                    }
                });
    }

    /**
     * A null status or payChannel shows empty text, while an empty card number or SN shows a dash.
     * Amounts all go through formatAmount.
     */
    public final void bindTrade(TradeInfo info) {
        ((TextView) findViewById(R.id.tvAmount)).setText(CallUtil.formatAmount(info.getAmount()));
        ((TextView) findViewById(R.id.tvStatus)).setText(info.getStatus() != null ? info.getStatus().getName() : "");
        ((TextView) findViewById(R.id.tvPayChannel)).setText(info.getPayChannel() != null ? info.getPayChannel().getName() : "");
        ((TextView) findViewById(R.id.tvCardNo)).setText(TextUtils.isEmpty(info.getCardNo()) ? "—" : info.getCardNo());
        ((TextView) findViewById(R.id.tvFee)).setText(CallUtil.formatAmount(info.getFee()));
        ((TextView) findViewById(R.id.tvSettleAmount)).setText(CallUtil.formatAmount(info.getSettleAmount()));
        ((TextView) findViewById(R.id.tvTradeTime)).setText(formatTime(info.getCreateTime()));
        ((TextView) findViewById(R.id.tvTradeNo)).setText(CallUtil.safeString(info.getId()));
        ((TextView) findViewById(R.id.tvSn)).setText(TextUtils.isEmpty(info.getSn()) ? "—" : info.getSn());
        TextView failReason = findViewById(R.id.tvFailReason);
        failReason.setText(CallUtil.safeString(info.getFailReason()));
        // The fail-reason row appears only when the server sends a non-empty reason, and is hidden
        // otherwise.
        failReason.setVisibility(TextUtils.isEmpty(info.getFailReason()) ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** yyyyMMddHHmmss → yyyy-MM-dd HH:mm:ss; anything else as it is. */
    private static String formatTime(String time) {
        // Only an exact 14-character value is reformatted. Null goes through safeString, and a
        // 12-character value comes back as it is.
        if (time == null || time.length() != 14) {
            return CallUtil.safeString(time);
        }
        // Example: "12345678901234" becomes "1234-56-78 90:12:34".
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                + time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
    }
}
