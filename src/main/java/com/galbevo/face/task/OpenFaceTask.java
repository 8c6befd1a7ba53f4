/*
 * Runs two requests around the face SDK. startFace posts the optional realName and idCardNo to the
 * face-info endpoint and starts the SDK with the returned faceId. The SDK's callback hands the
 * order number and outcome to sendResult, which posts them to the face-result endpoint.
 * callback.onSuccess gets the SDK's live image only when the server reports a true result.
 * Rejected replies show a toast and end in callback.onFinish(false, ...). setUserInfo must run
 * before startFace for the name and number to be sent.
 */
package com.galbevo.face.task;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FaceInfoResult;
import com.galbevo.face.entity.FinalFaceResult;
import com.tencent.cloud.huiyansdkface.WbCloudFaceVerifySdk;

import java.util.HashMap;

import app.base.core.BaseActivity;
import app.base.core.callback.RequestCallback;
import app.face.api.FaceServiceHolder;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;

/**
 * Face verification of the merchant's real name: opens a face order, runs the face SDK on it and
 * reports the SDK's outcome to the server, which tells whether the check passed.
 */
public class OpenFaceTask {
    private final BaseActivity activity;
    private final RequestCallback callback;
    private String realName;
    private String idCardNo;

    public OpenFaceTask(BaseActivity activity, RequestCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setUserInfo(String realName, String idCardNo) {
        this.realName = realName;
        this.idCardNo = idCardNo;
    }

    public void startFace() {
        callback.onStart();
        HashMap<String, Object> params = new HashMap<>();
        // Null fields are left out of the body rather than put in as null.
        if (realName != null) {
            params.put("realName", realName);
        }
        if (idCardNo != null) {
            params.put("idCardNo", idCardNo);
        }
        activity.showLoading();
        RxUtils.subscribe(FaceServiceHolder.getInstance().getFaceInfo(RequestFactory.buildRequestBody(params)), activity,
                new BaseObserver<ResponseInfo<FaceInfoResult>>(activity) {
                    @Override
                    public void onNext(ResponseInfo<FaceInfoResult> response) {
                        // Loading is hidden before the checks so both the failure path and the SDK
                        // start without it; sendResult shows no loading.
                        activity.hideLoading();
                        if (!response.isSuccessResult() || response.getData() == null) {
                            activity.showToast(response.getMsg());
                            callback.onFinish(false, new Exception(response.getMsg()));
                            return;
                        }
                        FaceInfoResult order = response.getData();
                        // The lambda captures order so the SDK callback, which runs later, can
                        // post its orderNo.
                        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(activity, order.getFaceId(),
                                (success, liveImage, error) -> sendResult(order.getOrderNo(), success, liveImage, error));
                    }
                });
    }

    private void sendResult(String orderNo, boolean success, String liveImage, String error) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // The server's result, not this SDK flag, decides the outcome.
        params.put("success", success);
        RxUtils.subscribe(FaceServiceHolder.getInstance().getFaceResult(RequestFactory.buildRequestBody(params)), activity,
                new BaseObserver<ResponseInfo<FinalFaceResult>>(activity) {
                    @Override
                    public void onNext(ResponseInfo<FinalFaceResult> response) {
                        FinalFaceResult result = response.getData();
                        if (response.isSuccessResult() && result != null && result.getResult()) {
                            callback.onSuccess(liveImage);
                        } else {
                            // After an SDK success the server explains the rejection, with the
                            // result's msg preferred over the envelope's; after an SDK failure its
                            // error text is shown, e.g. success false with error "timeout" toasts
                            // "timeout" whatever the server said.
                            String msg = success ? (result != null ? result.getMsg() : response.getMsg()) : error;
                            activity.showToast(msg);
                            callback.onFinish(false, new Exception(msg));
                        }
                    }
                });
    }
}
