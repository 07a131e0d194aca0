/*
 * Wraps a single icon string so it can move between components as a Parcel or be Java-serialized.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveActiveInfoModel implements Serializable,Parcelable {
    public String icon;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveActiveInfoModel() {
    }

    /**
     * Reads the one string that writeToParcel writes; a null icon is written and read back as
     * null.
     */
    protected LiveActiveInfoModel(Parcel in) {
        this.icon = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<LiveActiveInfoModel> CREATOR = new Creator<LiveActiveInfoModel>() {
        @Override
        public LiveActiveInfoModel createFromParcel(Parcel source) {
            return new LiveActiveInfoModel(source);
        }

        @Override
        public LiveActiveInfoModel[] newArray(int size) {
            return new LiveActiveInfoModel[size];
        }
    };
}
