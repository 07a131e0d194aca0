/*
 * Describes one gallery entry: its file path, size and type, plus the isSelected and disable flags
 * the adapter writes. Two items are equal when type and picUrl match, so list lookups and removals
 * find an entry by its file and type. It is Serializable, so lists of it can be written to a
 * Parcel.
 */
package com.quavatro.ingkee.common.widget.gallery;

import java.io.Serializable;
import java.util.Objects;

public class GalleryMediaItem implements Serializable {

    public static final int VIDEO_RECORD = 1;
    public static final int VIDEO_LOCAL = 2;

    public String picUrl;
    public int picW, picH;
    public int type;

    public boolean isSelected;
    public boolean disable;
    public boolean durationLimit;
    public String date;
    public int thumbnailId;
    public int videoType;

    public GalleryMediaItem(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GalleryMediaItem)) return false;

        GalleryMediaItem that = (GalleryMediaItem) o;

        if (type != that.type) return false;
        return Objects.equals(picUrl, that.picUrl);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal items always get the same hash.
        int result = type;
        result = 31 * result + (picUrl != null ? picUrl.hashCode() : 0);
        return result;
    }
}
