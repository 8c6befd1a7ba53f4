/*
 * Three overloads that load a URL (with or without a placeholder) or a Uri into an ImageView.
 * Glide.with(imageView) ties each request to the lifecycle of the view's host, and a new load into
 * the same view replaces the one before it.
 */
package app.base.util;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads pictures into image views with Glide.
 */
public class ImageLoader {

    public static void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void load(String url, ImageView imageView, int placeholderRes) {
        // The placeholder drawable is shown until the image arrives.
        Glide.with(imageView).load(url).placeholder(placeholderRes).into(imageView);
    }

    public static void load(Uri uri, ImageView imageView) {
        Glide.with(imageView).load(uri).into(imageView);
    }
}
