// Stand-in for the Tencent huiyan face-verify SDK (a camera plus cloud service), for host runs.
// It checks no face: startWbFaceVerifySdk hands back only what a run put in beforehand with
// setNextResult, and reports a cancel otherwise.
package com.tencent.cloud.huiyansdkface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WbCloudFaceVerifySdk {

    public interface FaceVerifyResultListener {
        /**
         * success tells whether the live face matched; liveImage is the captured photo (base64),
         * error the reason when it did not.
         */
        void onFinish(boolean success, String liveImage, String error);
    }

    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();
    private static Boolean nextSuccess;
    private static String nextImage;

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    /**
     * What the next verification answers.
     */
    public static synchronized void setNextResult(boolean success, String liveImage) {
        nextSuccess = success;
        nextImage = liveImage;
    }

    public void startWbFaceVerifySdk(Context context, String faceId, FaceVerifyResultListener listener) {
        Boolean success;
        String image;
        synchronized (WbCloudFaceVerifySdk.class) {
            success = nextSuccess;
            image = nextImage;
            nextSuccess = null;
            nextImage = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success == null) {
                listener.onFinish(false, null, "用户取消");
            } else {
                listener.onFinish(success, image, success ? "" : "人脸比对失败");
            }
        });
    }
}
