/*
 * displayBitmap first checks a memory cache keyed by the thumbnail path (or the source path when
 * there is no thumbnail). On a miss it decodes on a two-thread pool and then posts back to the
 * main thread, where the cache is filled and the callback runs. decode reads the bounds first,
 * then decodes with a power-of-two sample size chosen from MAX_SIDE.
 */
package com.example.testpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads small bitmaps for grid cells off the main thread: the thumbnail file when there is one,
 * otherwise the image itself decoded at reduced size. Results are kept in memory (soft references)
 * and handed to the ImageCallback on the main thread, with params[0] = the source path.
 */
public class BitmapCache {

    /**
     * Example: a 4000x3000 image gets sample size 8 and decodes to 500x375; at 16 the width would
     * be 250, below 256, so halving stops at 8.
     */
    private static final int MAX_SIDE = 256;
    /**
     * Static, so every instance shares these two threads; extra loads wait in the queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A plain HashMap, read in displayBitmap and written only in the main-thread post, so
     * displayBitmap must be called on the main thread.
     */
    private final Map<String, SoftReference<Bitmap>> cache = new HashMap<>();

    public interface ImageCallback {
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    public void displayBitmap(final ImageView imageView, final String thumbPath, final String sourcePath,
                              final ImageCallback callback) {
        // With no path at all, the callback is never called and the view is left as it was.
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
        SoftReference<Bitmap> ref = cache.get(key);
        Bitmap cached = ref == null ? null : ref.get();
        // On a hit, the callback runs at once on the caller's thread, before displayBitmap
        // returns.
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(imageView, cached, sourcePath);
            }
            return;
        }
        // The cell may be a recycled one that still shows another image.
        imageView.setImageBitmap(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbPath)) {
                    bitmap = decode(thumbPath);
                }
                // A thumbnail that cannot be read falls back to decoding the full image.
                if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
                    bitmap = decode(sourcePath);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are not cached, so the same path is tried again next time; the
                        // callback still gets the null.
                        if (result != null) {
                            cache.put(key, new SoftReference<>(result));
                        }
                        if (callback != null) {
                            // By now the view may have been reused for another cell; the source
                            // path in params[0] tells the callback which image this bitmap belongs
                            // to.
                            callback.imageLoad(imageView, result, sourcePath);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size; outWidth or outHeight stays 0 or less when the file
        // is not a decodable image.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Both sides must stay at least MAX_SIDE after halving, so the smaller side decides when
        // the loop stops.
        while (options.outWidth / (sampleSize * 2) >= MAX_SIDE && options.outHeight / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decodeFile(path, options);
    }

    /** Reads the file through a stream (as BitmapLoader does); null when it cannot be read. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream even when decoding throws or returns null.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
