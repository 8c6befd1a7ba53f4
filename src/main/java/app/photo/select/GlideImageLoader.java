/*
 * Implements the picture selector's ImageEngine with Glide, one method per display case: GIFs,
 * plain images, square grid thumbnails, rounded folder covers, and previews that may go to a
 * subsampling view. Each method starts a Glide request tied to the given context and delivers the
 * result into the target view; no state is kept between calls. A shared instance comes from
 * COMPANION.obtainInstance(), which creates it lazily and stores it in the static instance field
 * that getInstance returns.
 */
package app.photo.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.galbevo.commonbusiness.R;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import kotlin.jvm.internal.Intrinsics;

public final class GlideImageLoader implements ImageEngine {
    /**
     * Holds obtainInstance(), the lazy accessor for the shared loader.
     */
    public static final Companion COMPANION = new Companion();
    /**
     * Null until obtainInstance() or setInstance() assigns it; setInstance can also replace it or
     * set it back to null.
     */
    public static GlideImageLoader instance;

    public GlideImageLoader() {
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        // Unlike loadImage, this request is typed to GifDrawable, so the view receives an animated
        // drawable rather than a still frame.
        RequestBuilder<GifDrawable> gifRequest = Glide.with(context).asGif();
        gifRequest.load(url);
        gifRequest.into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        // No size, transformation or placeholder is set here, so Glide sizes the load from the
        // ImageView's own dimensions.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        // Each grid cell is decoded at 200x200 and centre-cropped to fill that square, whatever
        // the source's aspect ratio, which keeps memory per cell bounded.
        RequestBuilder<Drawable> options = Glide.with(context).load(url).override(200, 200).centerCrop();
        RequestBuilder<Drawable> placeholder = options.placeholder(R.drawable.picture_image_placeholder);
        placeholder.into(imageView);
    }

    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        // Request chain: 180x180 size, then centerCrop(), then a 0.5 factor, then the placeholder.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(url);
        RequestBuilder<Bitmap> sized = request.override(180, 180);
        RequestBuilder<Bitmap> cropped = sized.centerCrop();
        // sizeMultiplier scales the override size, so the bitmap is loaded at 0.5 x 180 = 90
        // pixels per side.
        RequestBuilder<Bitmap> thumbnail = cropped.sizeMultiplier(0.5F);
        RequestBuilder<Bitmap> placeholder = thumbnail.placeholder(R.drawable.picture_image_placeholder);
        // Show the grid thumbnail with rounded corners
        placeholder.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                // The factory takes the host context's resources so the drawable carries the
                // display density.
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                // The radius is given in pixels, not dp.
                roundedDrawable.setCornerRadius(8.0F);
                imageView.setImageDrawable(roundedDrawable);
            }
        });
    }

    @Override
    public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView,
            final OnImageCompleteCallback callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(longImageView, "longImageView");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Loaded as a Bitmap so its width and height can be measured before choosing which of the
        // two views shows it.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
        request.load(url);
        // Callback rules: onLoadFailed reports onHideLoading, onLoadStarted reports onShowLoading,
        // and a delivered bitmap reports onHideLoading before it is shown.
        request.into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadFailed(Drawable drawable) {
                // Calling super first keeps ImageViewTarget's own handling of the error drawable
                // before the callback runs.
                super.onLoadFailed(drawable);
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadStarted(Drawable drawable) {
                // Calling super first keeps ImageViewTarget's own placeholder handling before the
                // loading indicator is reported.
                super.onLoadStarted(drawable);
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            protected void setResource(Bitmap bitmap) {
                // onHideLoading is reported even when the bitmap turns out to be null.
                if (callback != null) {
                    callback.onHideLoading();
                }
                if (bitmap != null) {
                    // Long images go to the subsampling view, all others to the plain image view
                    boolean longImage = MediaUtils.isLongImg(bitmap.getWidth(), bitmap.getHeight());
                    longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                    imageView.setVisibility(!longImage ? View.VISIBLE : View.GONE);
                    if (longImage) {
                        // Quick scale and zoom are enabled, and double-tap zoom animates over 100
                        // ms.
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        longImageView.setImage(ImageSource.bitmap(bitmap),
                                new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                    } else {
                        // Ordinary images go straight into the ImageView, which applies its own
                        // scaleType.
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Double-checked creation. The outer check skips locking once an instance exists, and the
         * inner check under the class lock stops two threads that both saw null from each creating
         * one. Example: threads A and B both read null; A takes the lock, creates the loader and
         * stores it; B then takes the lock, rereads the stored loader and returns that one.
         */
        public final GlideImageLoader obtainInstance() {
            GlideImageLoader instance;
            GlideImageLoader current = GlideImageLoader.getInstance();
            if (current == null) {
                synchronized (GlideImageLoader.class) {
                    instance = GlideImageLoader.getInstance();
                    if (instance == null) {
                        instance = new GlideImageLoader();
                        GlideImageLoader.setInstance(instance);
                    }
                }
                // Holds either the newly created loader or the one another thread stored while
                // this thread waited for the lock.
                current = instance;
            }
            return current;
        }
    }

    public static final void setInstance(GlideImageLoader glideImageLoader) {
        instance = glideImageLoader;
    }

    public static final GlideImageLoader getInstance() {
        return instance;
    }
}
