/*
 * Carries a list of portrait strings, an online count, a channel name, text and a background
 * color, and flattens them to and from an Android Parcel.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExtraPubInfo extends BaseModel implements Parcelable {
	
    public ArrayList<String> portraits;
    /** 在线人数         */
    public int online_nums;
    public String channel_name;
    public String text;
    public String bg_color;

    public ExtraPubInfo() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.portraits);
        dest.writeInt(this.online_nums);
        dest.writeString(this.channel_name);
        dest.writeString(this.text);
        dest.writeString(this.bg_color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ExtraPubInfo(Parcel in) {
        this.portraits = in.createStringArrayList();
        this.online_nums = in.readInt();
        this.channel_name = in.readString();
        this.text = in.readString();
        this.bg_color = in.readString();
    }

    public static final Creator<ExtraPubInfo> CREATOR = new Creator<ExtraPubInfo>() {
        @Override
        public ExtraPubInfo createFromParcel(Parcel source) {
            return new ExtraPubInfo(source);
        }

        @Override
        public ExtraPubInfo[] newArray(int size) {
            return new ExtraPubInfo[size];
        }
    };

}
