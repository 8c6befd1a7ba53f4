/*
 * Adapts the image picker's loader interface to the app's ImageLoader, so picker thumbnails and
 * previews load through the same call; the activity and size arguments are ignored.
 */
package app.image;

import android.app.Activity;
import android.widget.ImageView;

import app.base.util.ImageLoader;

public class ImageLoaderImpl implements com.lzy.imagepicker.loader.ImageLoader {
    @Override
    public void displayImage(Activity activity, String url, ImageView imageView, int maxWidth, int maxHeight) {
        ImageLoader.load(url, imageView);
    }

    @Override
    public void displayImagePreview(Activity activity,String url, ImageView imageView, int width, int height) {
        ImageLoader.load(url, imageView);
    }
}
