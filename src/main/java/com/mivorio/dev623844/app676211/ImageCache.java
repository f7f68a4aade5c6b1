/*
 * Keeps decoded asset images in memory so that pages and thumbnails showing the same path share
 * one bitmap. A caller asks loadDrawable with a ready ImageLoadTask. On a hit it gets the drawable
 * at once; on a miss it gets null while the task decodes in the background, calls put and sets the
 * view itself. The single instance is shared by every screen.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one memory cache of decoded asset images, keyed by asset path.
 */
public final class ImageCache {
    /**
     * Created on the first getInstance call under the class lock; the context argument is never
     * read, so every caller gets this same object.
     */
    private static ImageCache instance;

    // Holds up to an eighth of the heap, counted in bitmap bytes.
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        // Sizing by bytes turns the maximum into a byte budget, not an entry count: a 96 by 96
        // ARGB_8888 bitmap counts 96 * 96 * 4 = 36,864 bytes.
        @Override
        protected int sizeOf(String path, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or starts task to load it and returns null.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        // LruCache.get also marks the entry as most recently used, so photos still on screen are
        // the last to be evicted.
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // A miss never blocks. Two misses on the same path before the first decode ends both
            // decode, and the later put replaces the earlier one.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    /**
     * Called from ImageLoadTask's background thread; LruCache's methods are synchronized, so this
     * may run alongside get on the main thread.
     */
    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
