/*
 * Changes the settlement card in two calls. queryBank sends the typed number to queryBankCardBin
 * and keeps the bank it finds in bankName. submit sends the number as settleCardNo, adding
 * bankName only after a lookup has set it. Each call reads the number from the field again with
 * spaces removed. Submit's result goes through MagneticCardAuthActivity.SubmitObserver, which
 * hides the loader, shows the server message and finishes with RESULT_OK on success.
 */
package com.galbevo.auth.ui.settlement;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.auth.ui.MagneticCardAuthActivity;
import com.galbevo.commonbase.entity.BankCardResult;
import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import java.util.HashMap;

import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;
import auth.inject.settlement.ModifyCardBaseActivity;

/**
 * Changes the settlement card: the number is looked up for its bank, then submitted; RESULT_OK
 * tells the settlement card screen to reload.
 */
public class ModifyCardActivity extends ModifyCardBaseActivity {
    /**
     * Set by injection (ModifyCardInjection) before onCreate runs.
     */
    public AppCache appCache;
    /**
     * Empty until a lookup succeeds; after that it holds the bank from the last successful lookup.
     */
    public String bankName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_modify_card);
        setTitleBar(true, "修改结算卡");
        findViewById(R.id.tvQueryBank).setOnClickListener(v -> queryBank());
        findViewById(R.id.tvSubmit).setOnClickListener(v -> submit());
    }

    /**
     * Strips every space, so "6222 0200" becomes "62220200".
     */
    private String cardNo() {
        return ((EditText) findViewById(R.id.edtCardNo)).getText().toString().replace(" ", "");
    }

    public void queryBank() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardNo", cardNo());
        RxUtils.subscribe(AuthNetWork.getAuthApi().queryBankCardBin(RequestFactory.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo<BankCardResult>>(this) {
                    @Override
                    public void onNext(ResponseInfo<BankCardResult> response) {
                        // The bank name is kept and shown only when the reply succeeds with data;
                        // otherwise the server message is shown and bankName keeps its earlier
                        // value.
                        if (response.isSuccessResult() && response.getData() != null) {
                            bankName = response.getData().getBankName();
                            ((TextView) findViewById(R.id.tvBankName)).setText(bankName);
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                });
    }

    public void submit() {
        // Checked before any request, so an empty field never reaches modifySettleCard.
        if (cardNo().isEmpty()) {
            showToast("请输入银行卡号");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("settleCardNo", cardNo());
        // The key is left out entirely when no lookup has set a bank.
        if (!bankName.isEmpty()) {
            params.put("bankName", bankName);
        }
        // The loader shown here is hidden in SubmitObserver.onNext.
        showLoading();
        RxUtils.subscribe(AuthNetWork.getAuthApi().modifySettleCard(RequestFactory.buildRequestBody(params)), this,
                new MagneticCardAuthActivity.SubmitObserver(this));
    }
}
