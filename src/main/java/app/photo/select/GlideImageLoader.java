package app.photo.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galbevo.commonbusiness.R;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import i.o.a.a.s0.b;

import l.s_2;
import l.z.c.f_2;
import l.z.c.k_2;

/**
 * Image loader with one shared instance from COMPANION.obtainInstance(); each method issues its
 * own request per call.
 */
public final class GlideImageLoader implements b {
    public static final Companion COMPANION = new Companion(null);
    public static GlideImageLoader instance;

    public GlideImageLoader() {
    }

    /**
     * The argument is ignored; this only delegates to the no-argument constructor.
     */
    public GlideImageLoader(f_2 marker) {
        this();
    }

    @Override
    public void a(Context context, String url, ImageView imageView) {
        k_2.f(context, "context");
        k_2.f(url, "url");
        k_2.f(imageView, "imageView");
        i.e.a.h_2<i.e.a.m.r.h.c> gifRequest = i.e.a.b.u(context).l();
        gifRequest.C0(url);
        gifRequest.w0(imageView);
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        k_2.f(context, "context");
        k_2.f(url, "url");
        k_2.f(imageView, "imageView");
        i.e.a.b.u(context).t(url).w0(imageView);
    }

    @Override
    public void e(Context context, String url, ImageView imageView) {
        k_2.f(context, "context");
        k_2.f(url, "url");
        k_2.f(imageView, "imageView");
        // Fixed 200x200 request, with the placeholder drawable shown until it completes.
        i.e.a.h_2<Drawable> options = i.e.a.b.u(context).t(url).U(200, 200).d();
        i.e.a.h_2<Drawable> placeholder = options.V(R.drawable.picture_image_placeholder);
        placeholder.w0(imageView);
    }

    @Override
    public void b(final Context context, String url, final ImageView imageView) {
        k_2.f(context, "context");
        k_2.f(url, "url");
        k_2.f(imageView, "imageView");
        // Request chain: 180x180 size, then d(), then a 0.5 factor, then the placeholder.
        i.e.a.h_2<Bitmap> request = i.e.a.b.u(context).e();
        request.C0(url);
        i.e.a.h_2<Bitmap> sized = request.U(180, 180);
        i.e.a.h_2<Bitmap> cropped = sized.d();
        i.e.a.h_2<Bitmap> thumbnail = cropped.c0(0.5F);
        i.e.a.h_2<Bitmap> placeholder = thumbnail.V(R.drawable.picture_image_placeholder);
        // Show the grid thumbnail with rounded corners
        placeholder.t0(new i.e.a.q.l.b(imageView) {
            @Override
            public void o(Bitmap bitmap) {
                g.j.c.o.c roundedDrawable = g.j.c.o.d_2.a(context.getResources(), bitmap);
                k_2.b(roundedDrawable, "RoundedBitmapDrawableFac…                        )");
                // Corner radius of 8 on the decoded bitmap before it is set.
                roundedDrawable.e(8.0F);
                imageView.setImageDrawable(roundedDrawable);
            }
        });
    }

    @Override
    public void d(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView,
            final i.o.a.a.w0.e_2 callback) {
        k_2.f(context, "context");
        k_2.f(url, "url");
        k_2.f(imageView, "imageView");
        k_2.f(longImageView, "longImageView");
        k_2.f(callback, "callback");
        i.e.a.h_2<Bitmap> request = i.e.a.b.u(context).e();
        request.C0(url);
        // Callback rules: f() reports b(), h() reports a(), and a delivered bitmap reports b()
        // before it is shown.
        request.t0(new i.e.a.q.l.e_2<Bitmap>(imageView) {
            @Override
            public void f(Drawable drawable) {
                super.f(drawable);
                if (callback != null) {
                    callback.b();
                }
            }

            @Override
            public void h(Drawable drawable) {
                super.h(drawable);
                if (callback != null) {
                    callback.a();
                }
            }

            @Override
            public void o(Bitmap bitmap) {
                // b() is reported even when the bitmap turns out to be null.
                if (callback != null) {
                    callback.b();
                }
                // A null bitmap leaves both views' visibility and content unchanged.
                if (bitmap != null) {
                    // Long images go to the subsampling view, all others to the plain image view
                    boolean longImage = i.o.a.a.e1.h_2.k(bitmap.getWidth(), bitmap.getHeight());
                    // Exactly one of the two views is made visible, so a previous image in the
                    // other one is hidden.
                    longImageView.setVisibility(longImage ? 0 : 8);
                    imageView.setVisibility(!longImage ? 0 : 8);
                    if (longImage) {
                        longImageView.setQuickScaleEnabled(true);
                        longImageView.setZoomEnabled(true);
                        longImageView.setDoubleTapZoomDuration(100);
                        longImageView.setMinimumScaleType(2);
                        longImageView.setDoubleTapZoomDpi(2);
                        longImageView.D0(i.o.a.a.f1.g.e_2.b(bitmap),
                                new i.o.a.a.f1.g.f_2(0.0F, new PointF(0.0F, 0.0F), 0));
                    } else {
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
         * The argument is ignored; this only delegates to the no-argument constructor.
         */
        public Companion(f_2 marker) {
            this();
        }

        /**
         * Creates the shared loader on first use and returns the same object after that.
         */
        public final GlideImageLoader obtainInstance() {
            GlideImageLoader instance;
            GlideImageLoader current = GlideImageLoader.getInstance();
            if (current == null) {
                synchronized (GlideImageLoader.class) {
                    // Second check under the class lock, so a thread that waited for the lock
                    // keeps an instance another thread just created instead of replacing it.
                    instance = GlideImageLoader.getInstance();
                    if (instance == null) {
                        instance = new GlideImageLoader(null);
                        GlideImageLoader.setInstance(instance);
                    }
                    s_2 unit = s_2.a;
                }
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
