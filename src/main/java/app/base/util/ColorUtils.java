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
}
