/*
 * Keeps one process-wide album list and a current album, reached through a lazily built singleton.
 * getAlbums creates an empty list on first use, setAlbums refills that list in place, and clear
 * drops both the list and the selection, so the next getAlbums starts with a new empty list.
 */
package com.galleza.soulmatch;

import com.quavatro.ingkee.photoselector.album.PhotoAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 类文件描述：专辑管理
 *
 */
public class AlbumManager {
    private List<PhotoAlbum> albums;
    private AlbumManager(){};
    private static class SingletonHolder{
        private final static AlbumManager INSTANCE = new AlbumManager();
    }
    public static final AlbumManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private PhotoAlbum currentAlbum;
    public List<PhotoAlbum> getAlbums() {
        if (albums == null) {
            albums = new ArrayList<>();
        }
        return albums;
    }

    /**
     * Null or empty input is ignored and the old albums stay, so this cannot empty the list; use
     * clear for that. Elements are copied into the manager's own list, and the caller's list is
     * not kept.
     */
    public void setAlbums(List<PhotoAlbum> ls) {
        if (ls == null || ls.isEmpty()) {
            return;
        }
        if (albums == null) {
            albums = new ArrayList<>();
        }
        albums.clear();
        albums.addAll(ls);
    }

    public PhotoAlbum getCurrentAlbum() {
        return currentAlbum;
    }

    public void setCurrentAlbum(PhotoAlbum currentAlbum) {
        this.currentAlbum = currentAlbum;
    }

    public void clear() {
        if (albums != null) {
            albums.clear();
            albums = null;
        }
        currentAlbum = null;
    }
}
