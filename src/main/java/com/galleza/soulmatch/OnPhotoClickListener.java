/*
 * Callback that receives a tapped photo together with its list position.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.photoselector.album.PhotoInfo;

public interface OnPhotoClickListener {
    void onPhotoClicked(int i, PhotoInfo photoInfo);
}
