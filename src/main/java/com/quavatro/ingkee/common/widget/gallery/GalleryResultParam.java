/*
 * Carries a gallery result between components as a Parcelable: a path, url and title, three ints,
 * and two lists of GalleryMediaItem. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, so a new field has to go in the same place in both.
 */
package com.quavatro.ingkee.common.widget.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GalleryResultParam implements Parcelable {

    public String path;
    public String url;

    public String title;
    public int selectType;
    public int count;
    public int position;
    public List<GalleryMediaItem> selectedItems;
    public List<GalleryMediaItem> extraItems;

    public GalleryResultParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeInt(this.selectType);
        dest.writeInt(this.count);
        dest.writeInt(this.position);
        // writeList stores each GalleryMediaItem in its Serializable form.
        dest.writeList(this.selectedItems);
        dest.writeList(this.extraItems);
    }


    protected GalleryResultParam(Parcel in) {
        this.path = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.selectType = in.readInt();
        this.count = in.readInt();
        this.position = in.readInt();
        // Each list is created before reading and readList only adds to it, so neither field is
        // null after unparceling.
        this.selectedItems = new ArrayList<>();
        // The class loader of GalleryMediaItem is passed so the items can be resolved when they
        // are read back.
        in.readList(this.selectedItems, GalleryMediaItem.class.getClassLoader());
        this.extraItems = new ArrayList<>();
        in.readList(this.extraItems, GalleryMediaItem.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray supports arrays of
     * this type.
     */
    public static final Parcelable.Creator<GalleryResultParam> CREATOR = new Parcelable.Creator<GalleryResultParam>() {
        @Override
        public GalleryResultParam createFromParcel(Parcel source) {
            return new GalleryResultParam(source);
        }

        @Override
        public GalleryResultParam[] newArray(int size) {
            return new GalleryResultParam[size];
        }
    };
}
