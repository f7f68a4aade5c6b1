/*
 * Shows one photo page. newInstance stores the path, title, caption and caption visibility as
 * fragment arguments, so they survive when the system recreates the page. onCreateView tags the
 * ImageView with the path and asks ImageCache for the drawable. On a miss, an ImageLoadTask fills
 * the view later, if the tag still matches. The host toggles the caption through
 * setCaptionVisible, which does nothing until the view exists.
 */
package com.mivorio.dev623844.app676211;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption, kept as arguments.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; newInstance and onCreateView must use the same four.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    /**
     * Set by newInstance but not saved with the arguments, so after the system recreates the
     * fragment it stays null until onCreateView looks it up.
     */
    private ImageCache imageCache;
    /**
     * Null before onCreateView; setCaptionVisible checks for that.
     */
    private TextView captionView;

    /**
     * The arguments bundle, unlike plain fields, is kept across recreation. That is why the
     * display values go there and only the cache goes in a field.
     */
    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);

        // The cache is not an argument: a restored page asks for the app's one cache again.
        if (imageCache == null) {
            // Every caller gets the same cache, so a recreated page shares entries with the pages
            // made through newInstance.
            imageCache = ImageCache.getInstance(getContext());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before the task starts, because ImageLoadTask's onPostExecute sets
        // the image only while the tag equals this path.
        photo.setTag(path);
        // Returns null on a miss; the photo then stays empty until the background task sets it.
        BitmapDrawable drawable = imageCache.loadDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        // Kept in a field so that setCaptionVisible can reach the caption after onCreateView
        // returns.
        captionView = view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // The starting state is applied without animation, so a page that is created hidden does
        // not fade out.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate is true.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Before onCreateView, or when the page has no view yet, the call is ignored; the argument
        // value still decides the state when the view is built.
        if (captionView == null) {
            return;
        }
        if (animate) {
            // Fade-in goes from alpha 0 to 1 and fade-out from 1 to 0; the visibility below is set
            // at once, whichever way the caption goes.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // config_shortAnimTime is the platform's short animation length, in milliseconds.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        // INVISIBLE rather than GONE keeps the caption's space in the layout when it hides.
        captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
