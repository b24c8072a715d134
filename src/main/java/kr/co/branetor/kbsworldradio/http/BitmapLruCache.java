/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, keyed by request URL, and evicts the
 * least recently used ones once their total size passes a byte limit.
 */
package kr.co.branetor.kbsworldradio.http;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public static int getDefaultLruCacheSize(Context context) {
        // The default limit is one sixteenth of the app's memory class: a class of 64 gives 64 ×
        // 1024 × 1024 = 67,108,864 bytes, so the cache holds 4,194,304 bytes.
        final int maxMemory = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024;
        return maxMemory / 16;
    }

    public BitmapLruCache(Context context) {
        this(getDefaultLruCacheSize(context));
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts bytes, so the limit passed to the constructor is compared against bytes too.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
