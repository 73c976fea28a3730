/*
 * Builds a one-shot image request through chained setters; into() shows the placeholder, then
 * fetches and decodes the URL on a shared background thread and posts the bitmap back to the main
 * thread. The view's tag carries the requested URL, so a view reused for another URL ignores the
 * older result.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image from a URL into an ImageView off the main thread, with placeholder and error images. */
public class ImageLoader {
    /**
     * One thread serves every loader, so downloads run one after another in the order into() was
     * called.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Context context;
    private String url;
    private int width, height, placeholderRes, errorRes;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoader placeholder(int drawableRes) {
        placeholderRes = drawableRes;
        return this;
    }

    public ImageLoader error(int drawableRes) {
        errorRes = drawableRes;
        return this;
    }

    public void into(ImageView imageView) {
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        // Set before the fetch starts; the posted result is compared against it, so only the
        // latest into() for this view is applied.
        imageView.setTag(url);
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                // Scales only when both sizes were given; the default 0 keeps the decoded size,
                // and a failed decode stays null.
                if (bitmap != null && width > 0 && height > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                }
            } catch (Exception e) {
                AppLog.warn(ImageLoader.class.getSimpleName(), e);
            }
            Bitmap result = bitmap;
            // Any failure above leaves result null, which falls through to the error image, or to
            // no change when no error image was set.
            main.post(() -> {
                if (!url.equals(imageView.getTag())) {
                    return;
                }
                if (result != null) {
                    imageView.setImageBitmap(result);
                } else if (errorRes != 0) {
                    imageView.setImageDrawable(context.getDrawable(errorRes));
                }
            });
        });
    }
}
