/*
 * Holds process-wide server settings. Static initializers run in source order: the native library
 * "config" loads, publicKey is read, the environment table is built, baseUrl is resolved, and
 * resolvePublicKey runs only to set useAltKey. Both resolvers read saved values through SpUtils.
 * At class load isDebug is still false, so both take their release branch then.
 */
package app.base;

import android.text.TextUtils;

import com.galbevo.openapi.OpenApi;

import app.base.util.LogUtils;
import app.base.util.SpUtils;

import java.util.LinkedHashMap;

public class AppConfig {

  public static boolean useAltKey = false;

  public static boolean isDebug = false;
  static {
    // Loaded before publicKey is initialized below, since static initializers run top to bottom.
    System.loadLibrary("config");
  }



  public static final String publicKey = OpenApi.getPublicKeyBySWT();
  /**
   * Maps a display label to a base URL, kept in insertion order by LinkedHashMap.
   */
  public static final LinkedHashMap<String, String> environmentUrls = new LinkedHashMap<String, String>() {
    {
      put("开发71", "http://192.168.25.71:7302/");
      put("开发79", "http://192.168.25.173:7302/");
      put("测试", "http://api.test.example:82/");
      put("预发布", "https://api.staging.example/");
      put("生产", "https://api.example/");
    }
  };

  public static String baseUrl = resolveBaseUrl();

  static {
    // 初始化时根据当前环境设置 useAltKey
    resolvePublicKey();
  }


  /**
   * In debug, no saved BASE_URL gives the test URL, and otherwise a saved MERCHANT_DOMAIN wins
   * over BASE_URL. In release, a saved MERCHANT_DOMAIN is used, else the production URL.
   */
  public static String resolveBaseUrl(){
    String newUrl;
    if (isDebug) {
      newUrl = SpUtils.getString("BASE_URL");
      if (TextUtils.isEmpty(newUrl)) {
        return "http://api.test.example:82/";
      }
      if (TextUtils.isEmpty(SpUtils.getString("MERCHANT_DOMAIN"))) {
        return newUrl;
      } else {
        return SpUtils.getString("MERCHANT_DOMAIN");
      }
    } else {
      if (!TextUtils.isEmpty(SpUtils.getString("MERCHANT_DOMAIN"))) {
        LogUtils.log("=======url:get", SpUtils.getString("MERCHANT_DOMAIN"));

        return SpUtils.getString("MERCHANT_DOMAIN");
      }
      return "https://api.example/";
    }
  }

  /**
   * Picks the key from the saved BASE_URL (debug only) and from MERCHANT_TYPE, which counts as 100
   * when absent. It sets useAltKey as a side effect, and MERCHANT_DOMAIN is never consulted here.
   */
  public static String resolvePublicKey(){
    String KEY1 = publicKey;

    LogUtils.log("=======url:get1", KEY1);

    if (isDebug) {
      String url = SpUtils.getString("BASE_URL");
      if("https://api.example/".equals(url)){
        useAltKey = false;
        return KEY1;
      }else  if("https://api.staging.example/".equals(url)){
        useAltKey = false;
        if (SpUtils.getInt("MERCHANT_TYPE", 100) == 100) {
          LogUtils.log("=======key：", KEY1);
          return KEY1;
        } else {
          return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWPvOww3Wd36u9QnusdBKYpnGybVKpqSlZGamI+yHtci6VAaPbW7yj71INXS4osnIl6olH6iLqYWNzf+6uvAiHzNR4cUtXIgAapjdO1G66DWiepUC/vGAAD+LaldXXyfXB+rgdPnT8YAYvtA4Ilpw39bji6q+x+pr7s3XCJvhbiwIDAQAB";

        }
      }else {
        // Any other debug URL switches useAltKey on, including an empty one or the test and dev
        // entries.
        useAltKey = true;
        if (SpUtils.getInt("MERCHANT_TYPE", 100) == 100) {
          return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEF64RKjCjwkX9gBwJxEphID8IoaCdViAr154jWCgqSFXN7/j9ItoyP6lLYR7Q0+r/rExleh2T20Jm2xplX32QQ1GmLJSiin3BPluuJK5kGsh5BmGIN6a+xXwDYFLg50++00uG6/V4gxM7QZVL5yuAm3pL6jrhBk3w4D3MTeQmOwIDAQAB";
        } else {
          return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWPvOww3Wd36u9QnusdBKYpnGybVKpqSlZGamI+yHtci6VAaPbW7yj71INXS4osnIl6olH6iLqYWNzf+6uvAiHzNR4cUtXIgAapjdO1G66DWiepUC/vGAAD+LaldXXyfXB+rgdPnT8YAYvtA4Ilpw39bji6q+x+pr7s3XCJvhbiwIDAQAB";
        }
      }
    } else {
      useAltKey = false;
      if (SpUtils.getInt("MERCHANT_TYPE", 100) == 100) {
        return KEY1;
      } else {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCWPvOww3Wd36u9QnusdBKYpnGybVKpqSlZGamI+yHtci6VAaPbW7yj71INXS4osnIl6olH6iLqYWNzf+6uvAiHzNR4cUtXIgAapjdO1G66DWiepUC/vGAAD+LaldXXyfXB+rgdPnT8YAYvtA4Ilpw39bji6q+x+pr7s3XCJvhbiwIDAQAB";
      }
    }
  }



}
