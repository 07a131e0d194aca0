/*
 * Carries one message id range, min_msg_id to max_msg_id, as an Android Parcelable so it can be
 * passed through a Parcel. The Parcel constructor reads the two longs in the same order that
 * writeToParcel writes them.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageBlock implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, min then max, must match the Parcel constructor, or the bounds come
        // back swapped.
        dest.writeLong(min_msg_id);
        dest.writeLong(max_msg_id);
    }

    public static final Creator<MessageBlock> CREATOR = new Creator<MessageBlock>() {
        @Override
        public MessageBlock createFromParcel(Parcel source) {
            return new MessageBlock(source);
        }

        @Override
        public MessageBlock[] newArray(int size) {
            return new MessageBlock[size];
        }
    };
    public long min_msg_id;
    public long max_msg_id;

    public MessageBlock() {
    }

    public MessageBlock(long min_msg_id, long max_msg_id) {
        this.min_msg_id = min_msg_id;
        this.max_msg_id = max_msg_id;
    }

    protected MessageBlock(Parcel in) {
        this.min_msg_id = in.readLong();
        this.max_msg_id = in.readLong();
    }
}
