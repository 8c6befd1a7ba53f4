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
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.RequestBody;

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
        submitCard(this, AuthNetWork.getAuthApi()::submitTransCard);
    }

    /**
     * Sends the typed card number through the given call.
     */
    public static void submitCard(BaseActivity activity, Function<RequestBody, Observable<ResponseInfo>> call) {
        String cardNo = ((EditText) activity.findViewById(R.id.edtCardNo)).getText().toString().replace(" ", "");
        if (cardNo.isEmpty()) {
            activity.showToast("请输入银行卡号");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("cardNo", cardNo);
        activity.showLoading();
        RxUtils.subscribe(Observable.just(RequestFactory.buildRequestBody(params)).flatMap(call), activity,
                new SubmitObserver(activity));
    }

    /**
     * Ends a card submit: its message is shown, and on success the opener gets RESULT_OK and reloads.
     */
    public static class SubmitObserver extends BaseObserver<ResponseInfo> {
        public final BaseActivity activity;

        public SubmitObserver(BaseActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onNext(ResponseInfo response) {
            activity.hideLoading();
            activity.showToast(response.getMsg());
            if (response.isSuccessResult()) {
                activity.setResult(RESULT_OK);
                activity.finish();
            }
        }
    }
}
