/*
 * Reads sn, channelType and a Parcelable WillFaceBean from its intent, shows the bean's bind tips
 * and HTML rich text, and waits for tvSure. Each tap posts sn and channelType to the
 * will-face-info endpoint and starts the face SDK on the returned faceId. The SDK callback posts
 * the order number and the SDK's outcome to the will-face-result endpoint. Only a successful reply
 * whose result is true sets RESULT_OK and finishes; otherwise a toast shows and the screen stays
 * for another try.
 */
package com.galbevo.machine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.WillFaceBean;
import com.galbevo.machine.entity.WillVo;
import com.tencent.cloud.huiyansdkface.WbCloudFaceVerifySdk;

import java.util.HashMap;

import app.base.core.BaseActivity;
import app.face.api.FaceServiceHolder;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;

/**
 * Will confirmation and signing before a machine is bound: shows the will text of the SN, runs the
 * will face check and answers RESULT_OK with the will order ("orderNo") once the server accepts it.
 */
public class SignSureActivity extends BaseActivity {
    private String sn;
    private String channelType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.machine_activity_sign_sure);
        setTitleBar(true, "意愿确认");
        // Missing extras leave sn and channelType null, and they still go into the params map as
        // null.
        sn = getIntent().getStringExtra("sn");
        channelType = getIntent().getStringExtra("channelType");
        WillFaceBean bean = getIntent().getParcelableExtra("bean");
        // A missing bean or will part leaves the layout's own texts in place.
        WillVo willVo = bean == null ? null : bean.getWillVo();
        if (willVo != null) {
            ((TextView) findViewById(R.id.tvBindTips)).setText(willVo.getBindTips());
            // Rich text is HTML rendered through HtmlCompat; a null value keeps the view's layout
            // text.
            if (willVo.getRichText() != null) {
                ((TextView) findViewById(R.id.tvRichText)).setText(HtmlCompat.fromHtml(willVo.getRichText(), HtmlCompat.FROM_HTML_MODE_COMPACT));
            }
        }
        findViewById(R.id.tvSure).setOnClickListener(v -> startWill());
    }

    private void startWill() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        params.put("channelType", channelType);
        showLoading();
        RxUtils.subscribe(FaceServiceHolder.getInstance().getWillFaceInfo(RequestFactory.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo<FaceInfoResult>>(this) {
                    @Override
                    public void onNext(ResponseInfo<FaceInfoResult> response) {
                        hideLoading();
                        FaceInfoResult order = response.getData();
                        // An error reply only toasts; the screen stays open so tvSure can start a
                        // new order.
                        if (!response.isSuccessResult() || order == null) {
                            showToast(response.getMsg());
                            return;
                        }
                        // The lambda captures order so the later SDK callback can post its orderNo
                        // with the SDK's success flag.
                        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(SignSureActivity.this, order.getFaceId(),
                                (success, liveImage, error) -> sendResult(order.getOrderNo(), success));
                    }
                });
    }

    private void sendResult(String orderNo, boolean success) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("success", success);
        RxUtils.subscribe(FaceServiceHolder.getInstance().getWillFaceResult(RequestFactory.buildRequestBody(params)), this,
                new BaseObserver<ResponseInfo<FinalFaceResult>>(this) {
                    @Override
                    public void onNext(ResponseInfo<FinalFaceResult> response) {
                        FinalFaceResult result = response.getData();
                        if (response.isSuccessResult() && result != null && result.getResult()) {
                            // The caller receives the will order number as the "orderNo" extra of
                            // the result intent.
                            setResult(RESULT_OK, new Intent().putExtra("orderNo", orderNo));
                            finish();
                        } else {
                            // When data is present its msg is shown in preference to the
                            // envelope's.
                            showToast(result != null ? result.getMsg() : response.getMsg());
                        }
                    }
                });
    }
}
