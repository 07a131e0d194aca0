package com.quavatro.ingkee.common.widget.dialog.pickimage.model;

/**
 * One local image (MediaStore id and file path). isCamera marks the grid's "take a photo" tile,
 * which has no image behind it.
 */
public class PhotoInfo {
    public int id;
    public String path;
    public boolean isCamera;

    public PhotoInfo(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
