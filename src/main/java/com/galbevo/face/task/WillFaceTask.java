package com.galbevo.face.task;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.face.entity.FinalFaceResult;

import java.util.HashMap;

import app.base.core.BaseActivity;
import app.base.core.callback.RequestCallback;
import app.face.api.FaceServiceHolder;
import app.net.BaseObserver;
import app.net.RequestFactory;
import app.resource.RxUtils;
import lib.app.business.resource.ScanResultHelper;

/**
 * The will face check of a will order: its screen (request 200) answers the host activity, which
 * hands the result to ScanResultHelper and then calls onResult; the outcome is reported to the
 * server, and a passed check reaches the callback with the order number.
 */
public class WillFaceTask {
    private final BaseActivity activity;
    private final RequestCallback callback;

    public WillFaceTask(BaseActivity activity, RequestCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onResult() {
        final String orderNo = ScanResultHelper.INSTANCE.getOrderNo();
        if (orderNo == null || orderNo.isEmpty()) {
            callback.onFinish(false, new Exception("no will order"));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("success", ScanResultHelper.INSTANCE.getSuccess());
        callback.onStart();
        RxUtils.subscribe(FaceServiceHolder.getInstance().getWillFaceResult(RequestFactory.buildRequestBody(params)), activity,
                new BaseObserver<ResponseInfo<FinalFaceResult>>(activity) {
                    @Override
                    public void onNext(ResponseInfo<FinalFaceResult> response) {
                        FinalFaceResult result = response.getData();
                        if (response.isSuccessResult() && result != null && result.getResult()) {
                            callback.onSuccess(orderNo);
                        } else {
                            String msg = result != null ? result.getMsg() : response.getMsg();
                            activity.showToast(msg);
                            callback.onFinish(false, new Exception(msg));
                        }
                    }
                });
    }
}
