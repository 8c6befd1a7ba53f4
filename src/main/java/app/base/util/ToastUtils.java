/*
 * Shows toasts through the application context, so callers need no Activity. Null or empty text is
 * dropped, and showDebugError shows only while AppConfig.isDebug is set.
 */
package app.base.util;

import android.widget.Toast;

import app.base.AppConfig;
import app.base.core.BaseApplication;

public class ToastUtils {

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg, int duration) {
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(BaseApplication.getInstance(), msg, duration).show();
        }
    }

    /**
     * Shown only in debug builds.
     */
    public static void showDebugError(String msg) {
        if (AppConfig.isDebug) {
            show(msg);
        }
    }
}
