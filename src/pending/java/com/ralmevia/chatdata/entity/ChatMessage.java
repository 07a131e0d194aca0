/*
 * Holds one chat message's fields in mutable form behind getters and setters, with isNormalStatus
 * deriving a flag from status alone. writeToParcel and the protected Parcel constructor, reached
 * through CREATOR, move fifteen fields through an Android Parcel in one fixed order, and they
 * carry the boolean is_sender as a single byte. Instances are built either empty and then filled
 * by setters, or in one call through the fifteen-argument constructor. sort_key is exposed through
 * two getters, getSort_Key and getSort_key, which return the same field.
 */
package com.ralmevia.chatdata.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message row handled by ChatMessageDao. Its constructor parameters follow the CHAT_MESSAGE column
 * order.
 */
public class ChatMessage implements Parcelable, IChatMessage {

    /**
     * The only boxed field; apart from the two String fields, content and msg_error, it is the
     * only one that can be null.
     */
    private Long id;
    private long create_time;
    private long update_time;
    private long msgid;
    private String content;
    private int status;
    private int type;
    private int has_read;
    /**
     * A boolean in memory, but it crosses a parcel as a single byte.
     */
    private boolean is_sender;
    private long seq_id;
    /**
     * No method in this class interprets this value; it is only stored, returned and parcelled,
     * unlike ChatContact, whose isLocalDelete reads its delete_flag.
     */
    private int delete_flag;
    private int peer_id;
    private long version_id;
    private String msg_error;
    /**
     * Both getSort_Key and getSort_key return this field, so a value set through setSort_key is
     * seen through either getter.
     */
    private long sort_key;
    
    @Override
    public boolean isNormalStatus() {
        // Only status 0 counts as normal; every other value, negatives included, does not.
        if (getStatus() == 0)
            return true;
        return false;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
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
    public long getMsgid() {
        return msgid;
    }

    @Override
    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getHas_read() {
        return has_read;
    }

    @Override
    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    @Override
    public boolean getIs_sender() {
        return is_sender;
    }

    @Override
    public void setIs_sender(boolean is_sender) {
        this.is_sender = is_sender;
    }

    @Override
    public long getSeq_id() {
        return seq_id;
    }

    @Override
    public void setSeq_id(long seq_id) {
        this.seq_id = seq_id;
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
    public int getPeer_id() {
        return peer_id;
    }

    @Override
    public void setPeer_id(int peer_id) {
        this.peer_id = peer_id;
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
	public long getSort_Key() {
		return sort_key;
	}


    @Override
	public String getMsg_error() { return msg_error; }

	@Override
	public void setMsg_error(String msg_error) {
		this.msg_error = msg_error;
	}

	@Override
    public int describeContents() {
        // 0 reports that no file descriptors are in the parcel; every field is a number, a string
        // or a byte.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly, or later fields read back
     * shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeLong(this.msgid);
        dest.writeString(this.content);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
        dest.writeInt(this.has_read);
        // Written as one byte, 1 or 0, and the Parcel constructor treats any nonzero byte as true.
        dest.writeByte(this.is_sender ? (byte) 1 : (byte) 0);
        dest.writeLong(this.seq_id);
        dest.writeInt(this.delete_flag);
        dest.writeInt(this.peer_id);
        dest.writeLong(this.version_id);
        dest.writeString(this.msg_error);
        dest.writeLong(this.sort_key);
    }

    protected ChatMessage(Parcel in) {
        // A message built with the empty constructor has a null id, and writeValue and readValue
        // keep that id null after a round trip.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.msgid = in.readLong();
        this.content = in.readString();
        this.status = in.readInt();
        this.type = in.readInt();
        this.has_read = in.readInt();
        this.is_sender = in.readByte() != 0;
        this.seq_id = in.readLong();
        this.delete_flag = in.readInt();
        this.peer_id = in.readInt();
        this.version_id = in.readLong();
        // msg_error sits after version_id and before sort_key, the same place it holds in the full
        // constructor's parameter list.
        this.msg_error = in.readString();
        this.sort_key = in.readLong();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel a ChatMessage; it hands
     * the Parcel straight to the protected constructor.
     */
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            // Only allocates the array; each element is null until the caller fills it.
            return new ChatMessage[size];
        }

    };
    
	/**
	 * ChatMessageDao.bindValues reads sort_key through this getter.
	 */
	public long getSort_key() {
		return sort_key;
	}

	@Override
	public void setSort_key(long sort_key) {
		this.sort_key = sort_key;
	}

	/**
	 * Parameter order mirrors the column ordinals, and ChatMessageDao.readEntity calls it
	 * positionally.
	 */
	public ChatMessage(Long id, long create_time, long update_time, long msgid,
			String content, int status, int type, int has_read,
			boolean is_sender, long seq_id, int delete_flag, int peer_id,
			long version_id, String msg_error, long sort_key) {
		super();
		// Each argument is stored unchanged, with nothing validated or defaulted, so passing
		// status 0 makes isNormalStatus true at once, while status 1 or -1 makes it false.
		this.id = id;
		this.create_time = create_time;
		this.update_time = update_time;
		this.msgid = msgid;
		this.content = content;
		this.status = status;
		this.type = type;
		this.has_read = has_read;
		this.is_sender = is_sender;
		this.seq_id = seq_id;
		this.delete_flag = delete_flag;
		this.peer_id = peer_id;
		this.version_id = version_id;
		this.msg_error = msg_error;
		this.sort_key = sort_key;
	}

	/**
	 * id stays null, so an insert lets SQLite assign it and hasKey reports false until then.
	 */
	public ChatMessage() {
		super();
	}

	

}
