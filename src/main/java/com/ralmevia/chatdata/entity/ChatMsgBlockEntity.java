/*
 * Parcelable holder for one peer's list of message blocks, plus a nullable database id. The list
 * is written with writeTypedList and rebuilt through MessageBlock.CREATOR, so the field order in
 * writeToParcel and in the Parcel constructor must stay matched.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatMsgBlockEntity implements Parcelable {

    public Long db_id;
    public int peer_id;
    public List<MessageBlock> mBlocks;

    public ChatMsgBlockEntity(){

    }
	/**
	 * Resets the fields for reuse: the existing list object is emptied rather than set to null,
	 * and a null list stays null.
	 */
	public void release() {
		db_id = null;
		peer_id = 0;
		if (mBlocks != null) {
			mBlocks.clear();
		}
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.db_id);
        dest.writeInt(this.peer_id);
        dest.writeTypedList(this.mBlocks);
    }

    protected ChatMsgBlockEntity(Parcel in) {
        this.db_id = (Long) in.readValue(Long.class.getClassLoader());
        this.peer_id = in.readInt();
        this.mBlocks = in.createTypedArrayList(MessageBlock.CREATOR);
    }

    public static final Parcelable.Creator<ChatMsgBlockEntity> CREATOR = new Parcelable.Creator<ChatMsgBlockEntity>() {
        @Override
        public ChatMsgBlockEntity createFromParcel(Parcel source) {
            return new ChatMsgBlockEntity(source);
        }

        @Override
        public ChatMsgBlockEntity[] newArray(int size) {
            return new ChatMsgBlockEntity[size];
        }
    };
}
