/*
 * Loads one asset image for one ImageView. doInBackground opens the asset through the view's
 * context, decodes it, wraps it in a BitmapDrawable and stores it in ImageCache, so the next
 * loadDrawable for that path is a hit. onPostExecute then runs on the main thread and sets the
 * image only while the view's tag still equals the path. Callers must set that tag before starting
 * the task.
 */
package com.mivorio.dev623844.app676211;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and keeps it in the ImageCache. It is set on the view
 * only while the view's tag still names the same path, so a recycled view keeps its new image.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Both fields are fixed when the task is made; the path is both the asset to open and the tag
     * value onPostExecute compares against.
     */
    private final ImageView view;
    private final String path;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Context context = view.getContext();
        // try-with-resources closes the asset stream on every path out, including the early null
        // return.
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode. Nothing is cached then, so a
            // later loadDrawable starts a new attempt.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            // The drawable is cached before the view check, so it is kept even when the view has
            // since been recycled for another path.
            ImageCache.getInstance(context).put(path, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset ends the same way as undecodable data: null, and the
            // view keeps what it showed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // equals on the path also rejects a null tag, so an untagged or retagged view is left
        // alone.
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
