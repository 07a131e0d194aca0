/*
 * Holds one chat block record: a nullable database id, a peer id and a content string, with a
 * getter and setter for each, and makes it Parcelable so it can cross a Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order: id, peer_id, then blocks_content. CREATOR
 * rebuilds each instance through that constructor.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatBlock implements Parcelable {

    protected Long id;
    protected int peer_id;
    protected String blocks_content;

    public ChatBlock(Long id, int peer_id, String blocks_content) {
        this.id = id;
        this.peer_id = peer_id;
        this.blocks_content = blocks_content;
    }

    public ChatBlock() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPeer_id() {
        return peer_id;
    }

    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    public String getBlocks_content() {
        return blocks_content;
    }

    public void setBlocks_content(String blocks_content) {
        this.blocks_content = blocks_content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeLong so that a null id survives the round trip, and
        // readValue below returns it as null again.
        dest.writeValue(this.id);
        dest.writeInt(this.peer_id);
        dest.writeString(this.blocks_content);
    }

    protected ChatBlock(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.peer_id = in.readInt();
        this.blocks_content = in.readString();
    }

    public static final Parcelable.Creator<ChatBlock> CREATOR = new Parcelable.Creator<ChatBlock>() {
        @Override
        public ChatBlock createFromParcel(Parcel source) {
            return new ChatBlock(source);
        }

        @Override
        public ChatBlock[] newArray(int size) {
            return new ChatBlock[size];
        }
    };
}
