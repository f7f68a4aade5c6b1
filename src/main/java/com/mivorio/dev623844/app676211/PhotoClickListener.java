/*
 * Callback for photo taps, so that a grid can report a position without knowing which screen
 * handles it.
 */
package com.mivorio.dev623844.app676211;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener {
    void onPhotoClick(int item);
}
