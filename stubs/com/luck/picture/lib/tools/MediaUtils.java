// Stand-in for PictureSelector 2.x's media helpers (com.luck.picture.lib.tools.MediaUtils), for
// host runs: only the long-image test.
package com.luck.picture.lib.tools;

public class MediaUtils {

    /** An image more than three times as tall as it is wide counts as long. */
    public static boolean isLongImg(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        return height > width * 3;
    }
}
