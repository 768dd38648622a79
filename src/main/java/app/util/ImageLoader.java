/*
 * Wraps Glide image loading into ImageViews, each method with a fixed set of options. Every method
 * throws IllegalArgumentException for a null ImageView, then builds one request from
 * Glide.with(context), so the load follows that context's lifecycle. The methods differ only in
 * their source (URL string, resource id or File) and in the caching, scaling, thumbnail and corner
 * options chained before into.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoader {
    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholderId, int errorHolderResId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // No disk cache strategy is set here, so Glide's default applies. The placeholder shows
        // while the image loads, and errorHolderResId replaces it if the load fails.
        Glide.with(context)
                .load(url)
                .placeholder(placeholderId)
                .error(errorHolderResId)
                .into(imageView);
    }

    public static void loadCenterCrop(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // DiskCacheStrategy.ALL stores both the source data and the transformed result on disk.
        // loadCenterCropDefault builds exactly the same chain.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }

    public static void loadArgb8888(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Decodes at four bytes per pixel. No crop is chained, so scaling follows the ImageView's
        // own scale type.
        Glide.with(context)
                .load(url)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    public static void loadCenterCropDefault(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }

    public static void loadThumbnailCrop(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // thumbnail(0.5f) runs a half-size copy of the request alongside the full one and shows it
        // until the full image arrives.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Same chain as loadThumbnailCrop plus a bitmapTransform of RoundedCorners(20);
     * loadResourceBlurThumb applies the same chain to a resource id.
     */
    public static void loadBlurredThumbnail(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(imageView);
    }

    public static void loadBlurredNoMemCache(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // skipMemoryCache(false) keeps the memory cache in use, so this chain loads the same way
        // as loadBlurredThumbnail.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .thumbnail(0.5f)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(imageView);
    }

    public static void loadThumbnail(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Same as loadThumbnailCrop without the center crop.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url){
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // The plainest URL load: full disk caching and no other options.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }


    public static void loadResourceBlurred(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Loads a drawable resource id. Its extra bitmapTransform is a CenterCrop, so unlike
        // loadResourceBlurThumb it rounds no corners.
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                .into(imageView);


    }
    public static void loadFile(Context context, ImageView imageView, File file) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // File source with a center crop. ALL here also copies the decoded file data into Glide's
        // disk cache.
        Glide.with(context)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);


    }
    public static void loadResourceBlurThumb(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.5f)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(imageView);
    }
    public static void loadResource(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        // Resource-id counterpart of loadCenterCrop.
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(imageView);
    }
}
