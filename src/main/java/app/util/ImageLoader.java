package app.util;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Every method throws IllegalArgumentException when imageView is null, before any request is
 * built; context, url, file and resId are passed on unchecked.
 */
public class ImageLoader {
    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholderId, int errorHolderResId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .placeholder(placeholderId)
                .error(errorHolderResId)
                .into(imageView);
    }

    /**
     * Builds the same request as loadCenterCropDefault.
     */
    public static void loadCenterCrop(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .centerCrop()
                .into(imageView);
    }

    /**
     * The only method that sets PREFER_ARGB_8888 on the request.
     */
    public static void loadArgb8888(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .format(d.c.a.s.b_2.PREFER_ARGB_8888)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .into(imageView);
    }

    public static void loadCenterCropDefault(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same as loadCenterCrop with thumbnail(0.5f) added before centerCrop.
     */
    public static void loadThumbnailCrop(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .thumbnail(0.5f)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same chain as loadThumbnailCrop plus a bitmapTransform of d.c.a.s.q.c.y(20);
     * loadResourceBlurThumb applies the same chain to a resource id.
     */
    public static void loadBlurredThumbnail(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .thumbnail(0.5f)
                .centerCrop()
                .apply(d.c.a.w.h_2.bitmapTransform(new d.c.a.s.q.c.y(20)))
                .into(imageView);
    }

    public static void loadBlurredNoMemCache(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .skipMemoryCache(false)
                .thumbnail(0.5f)
                .centerCrop()
                .apply(d.c.a.w.h_2.bitmapTransform(new d.c.a.s.q.c.y(20)))
                .into(imageView);
    }

    public static void loadThumbnail(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .thumbnail(0.5f)
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url){
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(url)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .into(imageView);
    }


    /**
     * Differs from loadResourceBlurThumb only in the transform passed to bitmapTransform.
     */
    public static void loadResourceBlurred(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(resId)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .thumbnail(0.5f)
                .centerCrop()
                .apply(d.c.a.w.h_2.bitmapTransform(new d.c.a.s.q.c.l()))
                .into(imageView);


    }
    /**
     * Same chain as loadResource, but takes a File.
     */
    public static void loadFile(Context context, ImageView imageView, File file) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(file)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .centerCrop()
                .into(imageView);


    }
    public static void loadResourceBlurThumb(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(resId)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .thumbnail(0.5f)
                .centerCrop()
                .apply(d.c.a.w.h_2.bitmapTransform(new d.c.a.s.q.c.y(20)))
                .into(imageView);
    }
    public static void loadResource(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        d.c.a.e_2.f(context)
                .load(resId)
                .diskCacheStrategy(d.c.a.s.o.j.a)
                .centerCrop()
                .into(imageView);
    }
}
