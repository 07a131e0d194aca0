/*
 * Holds an adr string, an slt int and a nested PladrModel, and flattens all three to a Parcel in
 * that order.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdrModel implements Serializable,Parcelable {
	
    public String adr;
    public int slt;
    public PladrModel pladr;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.adr);
        dest.writeInt(this.slt);
        // pladr goes through Java serialization inside the Parcel, so PladrModel must be
        // Serializable, and the constructor casts it back after readSerializable.
        dest.writeSerializable(this.pladr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AdrModel(){
    }

    protected AdrModel(Parcel in) {
        this.adr = in.readString();
        this.slt = in.readInt();
        this.pladr = (PladrModel) in.readSerializable();
    }

    public static final Creator<AdrModel> CREATOR = new Creator<AdrModel>() {
        @Override
        public AdrModel createFromParcel(Parcel source) {
            return new AdrModel(source);
        }

        @Override
        public AdrModel[] newArray(int size) {
            return new AdrModel[size];
        }
    };
}
