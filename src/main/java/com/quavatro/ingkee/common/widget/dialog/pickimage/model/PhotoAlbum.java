package com.quavatro.ingkee.common.widget.dialog.pickimage.model;

import java.util.ArrayList;

/**
 * One folder of local images: its name, how many images it holds, the cover image (id and path)
 * and whether it is the folder picked in the chooser.
 */
public class PhotoAlbum {
    public String name;
    public int count;
    public int coverId;
    public String coverPath;
    public boolean selected;
    public final ArrayList<PhotoInfo> photos = new ArrayList<>();

    public PhotoAlbum() {
    }

    public PhotoAlbum(String name) {
        this.name = name;
    }
}
