package app.core.business.util;

import java.io.File;

import app.base.core.BaseApplication;
import app.base.util.SpUtils;

/**
 * 清理缓存: drops the stored login and the app's cache files, so the next start asks to log in.
 */
public class CacheCleaner {

    public static void clean() {
        SpUtils.saveToken("");
        deleteContents(BaseApplication.getInstance().getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
