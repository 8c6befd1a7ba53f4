/*
 * Builds the encrypted JSON bodies for API requests. buildRequestParams wraps the caller's map
 * under "body", next to a "header" of merchant, device, app and location fields read from SpUtils.
 * buildRequestBody serializes that structure, encrypts it with a generated AES key, RSA-encrypts
 * the key, and sends both as "data" and "sign".
 */
package app.net;

import android.os.Build;

import com.google.gson.Gson;

import app.base.AppConfig;
import app.base.util.AppUtils;
import app.base.util.CryptoUtil;
import app.base.util.LogUtils;
import app.base.util.NetworkUtil;
import app.base.util.RsaUtil;
import app.base.util.SpUtils;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestFactory {

    public static HashMap<String, Object> buildRequestParams(Map<String, ?> map) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> header = new HashMap<>();
        header.put("merchantId", SpUtils.getString("MERCHANT_ID"));
        // MERCHANT_TYPE defaults to 100 when unset; buildRequestBody uses the same default to
        // choose the RSA key.
        header.put("entranceType", SpUtils.getInt("MERCHANT_TYPE", 100));
        header.put("code", SpUtils.getString("MERCHANT_CODE"));
        header.put("sysSource", "ANDROID");
        header.put("channel", "App");
        header.put("clientIP", NetworkUtil.getClientIp());
        header.put("deviceToken", SpUtils.getString("PUSH_TOKEN"));
        header.put("appVersion", AppUtils.getAppVersion());
        header.put("channelId", 200);
        header.put("brandType", 300);
        header.put("userType", 400);
        header.put("deviceModel", Build.MODEL + "_" + Build.VERSION.RELEASE);
        // An empty stored coordinate falls back to a fixed default, so latitude and longitude are
        // always present in the header.
        if (SpUtils.getString("latitude").isEmpty()) {
            header.put("latitude", "22.543099");
        } else {
            header.put("latitude", SpUtils.getString("latitude"));
        }
        if (SpUtils.getString("longitude").isEmpty()) {
            header.put("longitude", "114.057868");
        } else {
            header.put("longitude", SpUtils.getString("longitude"));
        }
        params.put("body", map);
        params.put("header", header);
        return params;
    }

    public static RequestBody buildEmptyRequestBody() {
        // Sends an empty "body" object, but the header fields are still filled in.
        return buildRequestBody(new HashMap<>());
    }

    public static RequestBody buildRequestBody(Map<String, ?> map) {
        Gson gson = new Gson();
        String params = gson.toJson(buildRequestParams(map));
        Logger.d("=== 请求参数为 %s", params);
        // The AES key is generated on each call and used for the JSON only; it leaves the device
        // solely in RSA-encrypted form, in sign.
        String aesKey = CryptoUtil.generateRandomKey(16);
        String data = CryptoUtil.aesEncrypt(params, aesKey);
        String key = "";
        String sign = "";
        try {
            // Type 100, which is also the default, uses AppConfig.publicKey; any other type uses
            // the key written inline below.
            if (SpUtils.getInt("MERCHANT_TYPE", 100) == 100) {
                key = AppConfig.publicKey;
            } else {
                key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWPvOww3Wd36u9QnusdBKYpnGybVKpqSlZGamI+yHtci6VAaPbW7yj71INXS4osnIl6olH6iLqYWNzf+6uvAiHzNR4cUtXIgAapjdO1G66DWiepUC/vGAAD+LaldXXyfXB+rgdPnT8YAYvtA4Ilpw39bji6q+x+pr7s3XCJvhbiwIDAQAB";
            }
            sign = RsaUtil.encrypt(aesKey, key);
            LogUtils.log("=====key",key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> envelope = new HashMap<>();
        envelope.put("data", data);
        envelope.put("sign", sign);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), gson.toJson(envelope));
    }
}
