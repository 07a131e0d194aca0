/*
 * Holds one contact's fields in mutable form: getters and setters read and write each protected
 * field, isLocalDelete answers from delete_flag alone, and isNetDelete answers without reading any
 * field. writeToParcel flattens the object into an Android Parcel, and CREATOR rebuilds it through
 * the protected Parcel constructor; both walk the same seventeen fields in the same order. Other
 * instances come either from the no-argument constructor followed by setters or from the
 * positional full constructor.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-peer contact record, parcelable and exposed through IChatContact.
 */
public class ChatContact implements Parcelable, IChatContact {

    /**
     * The only boxed field; every other number here is a primitive and cannot be null.
     */
    protected Long id;
    protected int peer_id;
    protected long create_time;
    protected long update_time;
    protected long last_msgid;
    /**
     * last_msg, contact_user and status are the only reference fields besides id, and writeString
     * and readString carry a null value through a parcel unchanged.
     */
    protected String last_msg;
    protected String contact_user;
    protected int unread_count;
    protected int contact_type;
    /**
     * Text here rather than a number, so it is parcelled with writeString and may be null.
     */
    protected String status;
    protected int top_weight;
    protected long local_update_time;
    /**
     * Stored and parcelled as given; isLocalDelete treats only the value 1 as deleted.
     */
    protected int delete_flag;
    protected long version_id;
    protected int unread_gift_count;
    /**
     * Declared among the first fields but parcelled next to last, just before sort_key, which is
     * declared further down.
     */
    protected int stick;    //置顶

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public int getPeer_id() {
        return peer_id;
    }

    @Override
    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
    }

    @Override
    public long getCreate_time() {
        return create_time;
    }

    @Override
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    @Override
    public long getUpdate_time() {
        return update_time;
    }

    @Override
    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    @Override
    public long getLast_msgid() {
        return last_msgid;
    }

    @Override
    public void setLast_msgid(long last_msgid) {
        this.last_msgid = last_msgid;
    }

    @Override
    public String getLast_msg() {
        return last_msg;
    }

    @Override
    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    @Override
    public String getContact_user() {
        return contact_user;
    }

    @Override
    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    @Override
    public int getUnread_count() {
        return unread_count;
    }

    @Override
    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    @Override
    public int getContact_type() {
        return contact_type;
    }

    @Override
    public void setContact_type(int contact_type) {
        this.contact_type = contact_type;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int getTop_weight() {
        return top_weight;
    }

    @Override
    public void setTop_weight(int top_weight) {
        this.top_weight = top_weight;
    }

    @Override
    public long getLocal_update_time() {
        return local_update_time;
    }

    @Override
    public void setLocal_update_time(long local_update_time) {
        this.local_update_time = local_update_time;
    }

    @Override
    public int getDelete_flag() {
        return delete_flag;
    }

    @Override
    public void setDelete_flag(int delete_flag) {
        this.delete_flag = delete_flag;
    }

    @Override
    public boolean isLocalDelete() {
        // Only a delete_flag of exactly 1 counts as a local delete; 0 and every other value do
        // not.
        return getDelete_flag() == 1;
    }

    @Override
    public boolean isNetDelete() {
        // Always false for this class, whatever delete_flag holds.
        return false;
    }

    @Override
    public long getVersion_id() {
        return version_id;
    }

    @Override
    public void setVersion_id(long version_id) {
        this.version_id = version_id;
    }

    @Override
    public int getUnread_gift_count() {
        return unread_gift_count;
    }

    @Override
    public void setUnread_gift_count(int unread_gift_count) {
        this.unread_gift_count = unread_gift_count;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors; every field is a number
        // or a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor one for one, or every later field
        // is shifted. writeValue keeps a null id as null.
        dest.writeValue(this.id);
        dest.writeInt(this.peer_id);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeLong(this.last_msgid);
        dest.writeString(this.last_msg);
        dest.writeString(this.contact_user);
        dest.writeInt(this.unread_count);
        dest.writeInt(this.contact_type);
        dest.writeString(this.status);
        dest.writeInt(this.top_weight);
        dest.writeLong(this.local_update_time);
        dest.writeInt(this.delete_flag);
        dest.writeLong(this.version_id);
        dest.writeInt(this.unread_gift_count);
        // stick is written before sort_key, but the full constructor takes sort_key first, so the
        // parcel order and the parameter order differ for these two.
        dest.writeInt(this.stick);
        // sort_key is written last. A new field has to be added at the same position here and in
        // the Parcel constructor, or the fields after it read back shifted.
        dest.writeLong(this.sort_key);
    }

    /**
     * Set by the full constructor, setSort_key and the Parcel constructor.
     */
    protected long sort_key;

    
	@Override
	public long getSort_key() {
		return sort_key;
	}

	@Override
	public void setSort_key(long sort_key) {
		this.sort_key = sort_key;
	}
	@Override
	public int getStick() {
		return stick;
	}

	@Override
	public void setStick(int stick) {
		this.stick = stick;
	}

	/**
	 * Reads in the same order writeToParcel writes, ending with sort_key.
	 */
	protected ChatContact(Parcel in) {
        // The cast holds only because writeToParcel put a Long or null in this slot; readValue
        // returns null when a null id was written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.peer_id = in.readInt();
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.last_msgid = in.readLong();
        this.last_msg = in.readString();
        this.contact_user = in.readString();
        this.unread_count = in.readInt();
        this.contact_type = in.readInt();
        this.status = in.readString();
        this.top_weight = in.readInt();
        this.local_update_time = in.readLong();
        this.delete_flag = in.readInt();
        this.version_id = in.readLong();
        this.unread_gift_count = in.readInt();
        // The last two reads mirror the last two writes, stick and then sort_key; swapping them
        // would swap the values without any error.
        this.stick = in.readInt();
        this.sort_key = in.readLong();
    }

    /**
     * Android finds this public static field by its name CREATOR when unparcelling a ChatContact;
     * createFromParcel only delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ChatContact> CREATOR = new Parcelable.Creator<ChatContact>() {
        @Override
        public ChatContact createFromParcel(Parcel source) {
            return new ChatContact(source);
        }

        @Override
        public ChatContact[] newArray(int size) {
            // Only allocates the array; every entry stays null until the caller fills it.
            return new ChatContact[size];
        }
    };

	/**
	 * This constructor is positional. sort_key is the second-to-last argument and stick the last,
	 * so callers must pass them in that order.
	 */
	public ChatContact(Long id, int peer_id, long create_time, long update_time,
			long last_msgid, String last_msg, String contact_user,
			int unread_count, int contact_type, String status, int top_weight,
			long local_update_time, int delete_flag, long version_id,
			int unread_gift_count, long sort_key,int stick) {
		super();
		// Each argument is stored exactly as passed, with no checks, so a null id, negative counts
		// or a null status are kept as they are.
		this.id = id;
		this.peer_id = peer_id;
		this.create_time = create_time;
		this.update_time = update_time;
		this.last_msgid = last_msgid;
		this.last_msg = last_msg;
		this.contact_user = contact_user;
		this.unread_count = unread_count;
		this.contact_type = contact_type;
		this.status = status;
		this.top_weight = top_weight;
		this.local_update_time = local_update_time;
		this.delete_flag = delete_flag;
		this.version_id = version_id;
		this.unread_gift_count = unread_gift_count;
		this.sort_key = sort_key;
		this.stick = stick;
	}

	/**
	 * Leaves id null and every number 0, so isLocalDelete is false until delete_flag is set to 1.
	 */
	public ChatContact() {
		super();
	}

	
}
