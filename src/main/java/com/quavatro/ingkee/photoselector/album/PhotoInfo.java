package com.quavatro.ingkee.photoselector.album;

import java.io.Serializable;

/**
 * One local image found by ImageScanner: its file path and the MediaStore DATE_ADDED text. The
 * picker adapters mark it selected while it is in the album's selected list.
 */
public class PhotoInfo implements Serializable {
    public String path;
    public String addDate;
    public boolean isSelected;

    public PhotoInfo(String path, String addDate) {
        this.path = path;
        this.addDate = addDate;
    }
}
