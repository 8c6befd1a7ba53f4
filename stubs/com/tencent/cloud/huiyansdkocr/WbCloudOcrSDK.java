// Stand-in for the Tencent huiyan OCR SDK (a camera plus cloud service), for host runs.
// It recognises nothing: startActivityForOcr hands back only what a run put in beforehand with
// setNextIdCardResult, setNextBankCardResult or setNextError, and reports a cancel otherwise.
package com.tencent.cloud.huiyansdkocr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkocr.net.EXBankCardResult;
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult;

import java.io.Serializable;

public class WbCloudOcrSDK {

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeFrontSide,
        WBOCRSDKTypeBackSide,
        WBOCRSDKTypeBankSide,
        WBOCRSDKTypeVehicleLicenseNormal
    }

    public static class InputData implements Serializable {

        final String orderNo;
        final String openApiAppId;
        final String openApiAppVersion;
        final String openApiNonce;
        final String openApiUserId;
        final String openApiSign;

        public InputData(String orderNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign) {
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
        }
    }

    public interface OcrLoginListener {

        void onLoginSuccess();

        void onLoginFailed(String errorCode, String errorMsg);
    }

    public interface IDCardScanResultListener {

        void onFinish(String errorCode, String errorMsg);
    }

    private static final WbCloudOcrSDK instance = new WbCloudOcrSDK();

    private static EXIDCardResult nextIdCardResult;
    private static EXBankCardResult nextBankCardResult;
    private static String nextErrorCode;
    private static String nextErrorMsg;

    private WBOCRTYPEMODE modeType;
    private EXIDCardResult resultReturn;
    private EXBankCardResult bankCardResult;

    private WbCloudOcrSDK() {
    }

    public static WbCloudOcrSDK getInstance() {
        return instance;
    }

    /**
     * The next ID card scan (front or back) finishes with "0" and this result.
     */
    public static synchronized void setNextIdCardResult(EXIDCardResult result) {
        nextIdCardResult = result;
    }

    /**
     * The next bank card scan finishes with "0" and this result.
     */
    public static synchronized void setNextBankCardResult(EXBankCardResult result) {
        nextBankCardResult = result;
    }

    /**
     * The next scan of any type finishes with this code and message; it goes before a result.
     */
    public static synchronized void setNextError(String errorCode, String errorMsg) {
        nextErrorCode = errorCode;
        nextErrorMsg = errorMsg;
    }

    /**
     * Login only checks that the bundle carries complete input data; "-20000" means bad input.
     */
    public void init(Context context, WBOCRTYPEMODE type, Bundle data, OcrLoginListener listener) {
        modeType = type;
        InputData input = data == null ? null : (InputData) data.getSerializable("inputData");
        if (type == null || input == null) {
            listener.onLoginFailed("-20000", "inputData or type missing");
            return;
        }
        String[][] fields = {
                {"orderNo", input.orderNo},
                {"openApiAppId", input.openApiAppId},
                {"openApiAppVersion", input.openApiAppVersion},
                {"openApiNonce", input.openApiNonce},
                {"openApiUserId", input.openApiUserId},
                {"openApiSign", input.openApiSign}
        };
        for (String[] field : fields) {
            if (TextUtils.isEmpty(field[1])) {
                listener.onLoginFailed("-20000", field[0] + " is empty");
                return;
            }
        }
        listener.onLoginSuccess();
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener) {
        resultReturn = null;
        bankCardResult = null;
        String code;
        String msg;
        synchronized (WbCloudOcrSDK.class) {
            if (nextErrorCode != null) {
                code = nextErrorCode;
                msg = nextErrorMsg;
                nextErrorCode = null;
                nextErrorMsg = null;
            } else if (modeType == WBOCRTYPEMODE.WBOCRSDKTypeBankSide && nextBankCardResult != null) {
                bankCardResult = nextBankCardResult;
                nextBankCardResult = null;
                code = "0";
                msg = "success";
            } else if ((modeType == WBOCRTYPEMODE.WBOCRSDKTypeFrontSide
                    || modeType == WBOCRTYPEMODE.WBOCRSDKTypeBackSide) && nextIdCardResult != null) {
                resultReturn = nextIdCardResult;
                nextIdCardResult = null;
                code = "0";
                msg = "success";
            } else {
                // Nothing was handed in for this scan: the user backed out.
                code = "200101";
                msg = "user cancelled";
            }
        }
        listener.onFinish(code, msg);
    }

    public WBOCRTYPEMODE getModeType() {
        return modeType;
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    public EXBankCardResult getBankCardResult() {
        return bankCardResult;
    }
}
