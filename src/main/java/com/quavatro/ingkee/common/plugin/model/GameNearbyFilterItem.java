/*
 * Holds a key code and a card key string that can travel either by Java serialization or as an
 * Android Parcel.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameNearbyFilterItem implements Serializable,Parcelable {
    public String key_code;
    public String card_key;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key_code);
        dest.writeString(this.card_key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GameNearbyFilterItem() {
    }

    protected GameNearbyFilterItem(Parcel in) {
        this.key_code = in.readString();
        this.card_key = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel.
     */
    public static final Creator<GameNearbyFilterItem> CREATOR = new Creator<GameNearbyFilterItem>() {
        @Override
        public GameNearbyFilterItem createFromParcel(Parcel source) {
            return new GameNearbyFilterItem(source);
        }

        @Override
        public GameNearbyFilterItem[] newArray(int size) {
            return new GameNearbyFilterItem[size];
        }
    };
}
