// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes.photoview), which is not served.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Called when a single tap lands on the shown picture; x and y are fractions (0..1) of the
 * picture's width and height.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
