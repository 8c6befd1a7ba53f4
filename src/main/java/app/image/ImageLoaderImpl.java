package app.image;

import android.app.Activity;
import android.widget.ImageView;

import app.base.util.ImageLoader;

import i.p.a.f.a_2;

/**
 * Both methods ignore the activity and size arguments; only url and imageView reach
 * ImageLoader.load.
 */
public class ImageLoaderImpl implements a_2 {
    @Override
    public void g(Activity activity, String url, ImageView imageView, int maxWidth, int maxHeight) {
        ImageLoader.load(url, imageView);
    }

    @Override
    public void d(Activity activity,String url, ImageView imageView, int width, int height) {
        ImageLoader.load(url, imageView);
    }
}
