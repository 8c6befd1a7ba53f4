package com.galbevo.auth.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.galbevo.auth.R;
import com.galbevo.auth.net.AuthNetWork;
import com.galbevo.commonbusiness.entity.ResponseInfo;

import java.util.HashMap;

import app.base.core.BaseActivity;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;

/**
 * Certifies one more card for the merchant: the card number is sent, and the list that opened this
 * screen reloads on RESULT_OK.
 */
public class MagneticCardAuthActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_activity_card_auth);
        setTitleBar(true, "磁条卡认证");
        findViewById(R.id.tvSubmit).setOnClickListener(v -> submit());
    }

    public void submit() {
        String cardNo = ((EditText) findViewById(R.id.edtCardNo)).getText().toString().replace(" ", "");
        if (cardNo.isEmpty()) {
            showToast("请输入银行卡号");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardNo", cardNo);
        showLoading();
        RxUtils.subscribe(AuthNetWork.getAuthApi().submitTransCard(RequestFactory.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo>(this) {
                    @Override
                    public void onNext(ResponseInfo response) {
                        hideLoading();
                        showToast(response.getMsg());
                        if (response.isSuccessResult()) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }
}
