package app.base.util;

import androidx.core.content.ContextCompat;

import app.base.core.BaseApplication;

public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApplication.getInstance(), colorRes);
    }

    /**
     * The dimension in whole pixels.
     */
    public static int getDimen(int dimenRes) {
        return BaseApplication.getInstance().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * The system status bar height in pixels, 0 when the system defines none.
     */
    public static int getStatusBarHeight() {
        android.content.res.Resources res = BaseApplication.getInstance().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
