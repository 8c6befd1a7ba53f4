/*
 * Returns the app's private cache directory; the system may clear it when storage runs low.
 */
package app.base.util;

import java.io.File;

import app.base.core.BaseApplication;

public class StoragePathUtil {

    public static File getStorageDir() {
        return BaseApplication.getInstance().getCacheDir();
    }
}
