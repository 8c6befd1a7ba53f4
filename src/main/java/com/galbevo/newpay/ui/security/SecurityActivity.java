/*
 * Shows the logged-in phone number, masked by CallUtil.maskPhone. It observes AppCache's merchant
 * info with this activity as the lifecycle owner, so the number follows the cached info while the
 * screen is active.
 */
package com.galbevo.newpay.ui.security;

import android.os.Bundle;
import android.widget.TextView;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.newpay.R;

import app.base.core.BaseActivity;
import app.base.util.CallUtil;

/**
 * 账户安全: the account the merchant is logged in with.
 */
public class SecurityActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        setTitleBar(true, "账户安全");
        TextView phone = findViewById(R.id.tvPhone);
        AppCache.getInstance().getMerchantInfo().observe(this, info -> {
            // A null value, such as before the info has loaded, leaves the view unchanged.
            if (info != null) {
                phone.setText(CallUtil.maskPhone(info.getPhone()));
            }
        });
    }
}
