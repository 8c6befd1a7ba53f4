/*
 * Reads this app's package data, the device's Android id and the real-name state through the
 * BaseApplication singleton and the merchant cache, with no Context passed in.
 */
package app.base.util;

import android.provider.Settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.base.core.BaseApplication;

import com.galbevo.commonbusiness.cache.AppCache;
import com.galbevo.commonbusiness.entity.MerchantInfo;

public class AppUtils {

    public static PackageInfo packageInfo() {
        BaseApplication app = BaseApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this only wraps the checked exception
            // in an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static int getAppVersion() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        String name = packageInfo().versionName;
        // versionName is null when the manifest declares none; callers get an empty string
        // instead.
        return name == null ? "" : name;
    }

    /**
     * The Android id of this device, "" when there is none.
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Whether the cached merchant has finished WeChat real-name authentication.
     */
    public static boolean isRealNameAuth() {
        MerchantInfo info = AppCache.getInstance().merchantInfo.getValue();
        // When no merchant is cached yet, the merchant counts as not authenticated.
        return info != null && info.isWxAuth();
    }
}
