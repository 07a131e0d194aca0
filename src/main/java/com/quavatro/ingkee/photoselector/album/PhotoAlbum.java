package com.quavatro.ingkee.photoselector.album;

import java.util.ArrayList;

/**
 * One image bucket found by ImageScanner (or the all-photos album): its name, the path of its
 * first image, how many images it holds, the images themselves, the images picked from it, and
 * whether it is the album chosen in PhotoAlbumChooseDialog.
 */
public class PhotoAlbum {
    public String name;
    public String path;
    public int count;
    public boolean isChosen;
    public ArrayList<PhotoInfo> photoList = new ArrayList<>();
    public ArrayList<PhotoInfo> selectedList = new ArrayList<>();

    public PhotoAlbum() {
    }

    public PhotoAlbum(String name) {
        this.name = name;
    }
}
