/*
 * Shows the settlement card's bank and masked number as returned by getSettleCard. The card loads
 * once when the screen opens and again after ModifyCardActivity reports RESULT_OK, and that result
 * is handled in the callback passed to startActivityForResult.
 */
package com.galbevo.auth.ui.settlement;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.entity.BankInfo;
import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;
import auth.inject.settlement.SettlementCardBaseActivity;

/**
 * The merchant's settlement card; 修改结算卡 opens ModifyCardActivity, and the card reloads when it
 * answers RESULT_OK.
 */
public class SettlementCardActivity extends SettlementCardBaseActivity {
    /**
     * Request code passed together with the result callback when ModifyCardActivity is opened.
     */
    public static final int REQUEST_MODIFY = 100;

    /**
     * Set by injection (SettlementCardInjection) before onCreate runs.
     */
    public AppCache appCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_settlement_card);
        setTitleBar(true, "结算卡");
        findViewById(R.id.tvModifyCard).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ModifyCardActivity.class), REQUEST_MODIFY, (requestCode, resultCode, data) -> {
                    // Cancelling or going back from the modify screen leaves the shown card as it
                    // was.
                    if (resultCode == RESULT_OK) {
                        loadCard();
                    }
                }));
        // First load; later loads come only from the modify callback.
        loadCard();
    }

    public void loadCard() {
        RxUtils.subscribe(AuthNetWork.getAuthApi().getSettleCard(RequestFactory.buildEmptyRequestBody()), this,
                new BaseObserver<ResponseInfo<BankInfo>>(this) {
                    @Override
                    public void onNext(ResponseInfo<BankInfo> response) {
                        BankInfo card = response.getData();
                        // On failure the server message is shown and the earlier texts stay on
                        // screen.
                        if (!response.isSuccessResult() || card == null) {
                            showToast(response.getMsg());
                            return;
                        }
                        ((TextView) findViewById(R.id.tvBankName)).setText(card.getBankName());
                        // Numbers longer than four characters show only their last four, so
                        // "1234567890123456" is shown as "**** 3456"; a number of four or fewer
                        // characters is shown whole.
                        String cardNo = card.getCardNo();
                        ((TextView) findViewById(R.id.tvBankCardNo)).setText(cardNo.length() > 4 ? "**** " + cardNo.substring(cardNo.length() - 4) : cardNo);
                    }
                });
    }
}
