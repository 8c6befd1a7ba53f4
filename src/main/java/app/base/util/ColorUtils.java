/*
 * Resolves colours and dimensions through the application's resources, so values follow the app
 * theme rather than any screen's theme.
 */
package app.base.util;

import android.content.res.Resources;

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

    public static float dimenToPx(int dimenRes) {
        // Unlike getDimen, the float value is not rounded: on a 3x screen 1.5dp gives 4.5 here,
        // while getDimen gives 5.
        return BaseApplication.getInstance().getResources().getDimension(dimenRes);
    }

    public static int getStatusBarHeight() {
        Resources resources = BaseApplication.getInstance().getResources();
        // Looks up the platform's own status bar height by name. When the platform has no such
        // resource, 0 is returned.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
