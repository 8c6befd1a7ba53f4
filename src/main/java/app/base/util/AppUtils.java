package app.base.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.base.core.BaseApplication;

public class AppUtils {

    public static PackageInfo packageInfo() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersion() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        String name = packageInfo().versionName;
        return name == null ? "" : name;
    }

    /**
     * The device's ANDROID_ID, or an empty string when the system gives none.
     */
    public static String getDeviceId() {
        String id = android.provider.Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
