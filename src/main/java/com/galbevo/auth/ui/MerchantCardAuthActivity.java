package com.galbevo.auth.ui;

import android.os.Bundle;

import com.galbevo.auth.R;
import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.cache.AppCache;

import auth.facestep.MerchantCardBaseActivity;

/**
 * Certifies one more card for the merchant: the card number is sent, and the list that opened this
 * screen reloads on RESULT_OK.
 */
public class MerchantCardAuthActivity extends MerchantCardBaseActivity {

    /**
     * Set by injection (MerchantCardInjection) before onCreate runs.
     */
    public AppCache appCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_card_auth);
        setTitleBar(true, "信用卡认证");
        findViewById(R.id.tvSubmit).setOnClickListener(v -> submit());
    }

    public void submit() {
        MagneticCardAuthActivity.submitCard(this, AuthNetWork.getAuthApi()::submitCreditCard);
    }
}
