// Stand-in for the Tencent X5 browser engine SDK (QbSdk), for host runs.
// No engine is downloaded or loaded.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {

    public static void setDownloadWithoutWifi(boolean enable) {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void initX5Environment(Context context, Object callback) {
    }
}
