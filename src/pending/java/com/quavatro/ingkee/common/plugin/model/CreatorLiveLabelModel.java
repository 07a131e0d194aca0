/*
 * Bundles a cover string, a list of label items, mark and square-mark titles and backgrounds, a
 * g_tag, a player card, a ticket count, an event string, a score and a medal id. writeToParcel and
 * the Parcel constructor move all twelve fields in one fixed order, and the nested label items
 * travel as serialized values inside the list.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreatorLiveLabelModel implements Serializable,Parcelable {
    public String cover;
    public List<CreatorLiveLabelItem> label;
    public String mark_bg;
    public String mark_title;
    public int g_tag;
    public PlayerCardModel user_card;
    public long in_ticket;
    public String live_event;
    public float score;
    public String square_mark_bg;
    public String square_mark_title;
    public int medal_id; //勋章id
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cover);
        // writeList stores each CreatorLiveLabelItem as a Serializable value, which works because
        // the nested class implements Serializable; its int array cl is serialized along with the
        // two strings.
        dest.writeList(this.label);
        dest.writeString(this.mark_bg);
        dest.writeString(this.mark_title);
        dest.writeInt(this.g_tag);
        dest.writeSerializable(this.user_card);
        dest.writeLong(this.in_ticket);
        dest.writeString(this.live_event);
        dest.writeFloat(this.score);
        dest.writeString(this.square_mark_bg);
        dest.writeString(this.square_mark_title);
        dest.writeInt(this.medal_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class CreatorLiveLabelItem implements Serializable {
        public String tab_key;
        public String tab_name;
        public int[] cl;
    }

    public CreatorLiveLabelModel() {
    }

    protected CreatorLiveLabelModel(Parcel in) {
        this.cover = in.readString();
        // The list is created before readList fills it, so label is never null after unparceling;
        // a null list written on the sending side arrives as an empty one.
        this.label = new ArrayList<CreatorLiveLabelItem>();
        in.readList(this.label, CreatorLiveLabelItem.class.getClassLoader());
        this.mark_bg = in.readString();
        this.mark_title = in.readString();
        this.g_tag = in.readInt();
        this.user_card = (PlayerCardModel) in.readSerializable();
        this.in_ticket = in.readLong();
        this.live_event = in.readString();
        this.score = in.readFloat();
        this.square_mark_bg = in.readString();
        this.square_mark_title = in.readString();
        // medal_id is read last, matching its last place in writeToParcel.
        this.medal_id = in.readInt();
    }

    public static final Creator<CreatorLiveLabelModel> CREATOR = new Creator<CreatorLiveLabelModel>() {
        @Override
        public CreatorLiveLabelModel createFromParcel(Parcel source) {
            return new CreatorLiveLabelModel(source);
        }

        @Override
        public CreatorLiveLabelModel[] newArray(int size) {
            return new CreatorLiveLabelModel[size];
        }
    };
}
