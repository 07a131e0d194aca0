/*
 * greenDAO data access object mapping ChatContact entities to the seventeen-column CHAT_CONTACT
 * table, with a unique index on peer_id so the table holds at most one row per peer. Properties
 * assigns each column an ordinal. bindValues writes property ordinal k to SQL parameter k+1, and
 * the read methods take column k from cursor offset plus k. The Properties list, the CREATE TABLE
 * column order and every bind and read method must therefore change together. Only the three text
 * columns accept NULL; id is filled by SQLite when it is left unbound.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatContact;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_CONTACT".
*/
public class ChatContactDao extends AbstractDao<ChatContact, Long> {

    public static final String TABLENAME = "CHAT_CONTACT";

    /**
     * Properties of entity ChatContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property peerId = new Property(1, int.class, "peer_id", false, "peer_id");
        public final static Property createTime = new Property(2, long.class, "create_time", false, "create_time");
        public final static Property updateTime = new Property(3, long.class, "update_time", false, "update_time");
        /**
         * The property name and the column name differ here: the entity field is last_msgid but
         * the column is last_msg_id, and queries built from this Property use the column name.
         */
        public final static Property lastMsgId = new Property(4, long.class, "last_msgid", false, "last_msg_id");
        /**
         * Likewise lastMsg is stored in last_msg_info and contactUser in peer_info, so raw SQL
         * must use those column names.
         */
        public final static Property lastMsg = new Property(5, String.class, "last_msg", false, "last_msg_info");
        public final static Property contactUser = new Property(6, String.class, "contact_user", false, "peer_info");
        public final static Property unreadCount = new Property(7, int.class, "unread_count", false, "unread_count");
        public final static Property contactType = new Property(8, int.class, "contact_type", false, "contact_type");
        public final static Property status = new Property(9, String.class, "status", false, "status");
        public final static Property topWeight = new Property(10, int.class, "top_weight", false, "top_weight");
        public final static Property localUpdateTime = new Property(11, long.class, "local_update_time", false, "local_update_time");
        public final static Property deleteFlag = new Property(12, int.class, "delete_flag", false, "delete_flag");
        public final static Property versionId = new Property(13, long.class, "version_id", false, "version_id");
        public final static Property unreadGiftCount = new Property(14, int.class, "unread_gift_count", false, "unread_gift_count");
        public final static Property sortKey = new Property(15, long.class, "sort_key", false, "sort_key");
        public final static Property stick = new Property(16, int.class, "stick", false, "stick");
    };


    public ChatContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The same constraint prefix is reused for the unique index, so with ifNotExists true both
        // the table and the index are skipped if they already exist. Because the index is UNIQUE,
        // a plain insert of a second row with an existing peer_id fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_CONTACT\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"peer_id\" INTEGER NOT NULL ," + // 1: peerId
                "\"create_time\" INTEGER NOT NULL ," + // 2: createTime
                "\"update_time\" INTEGER NOT NULL ," + // 3: updateTime
                "\"last_msg_id\" INTEGER NOT NULL ," + // 4: lastMsgId
                "\"last_msg_info\" TEXT," + // 5: lastMsg
                "\"peer_info\" TEXT," + // 6: contactUser
                "\"unread_count\" INTEGER NOT NULL ," + // 7: unreadCount
                "\"contact_type\" INTEGER NOT NULL ," + // 8: contactType
                "\"status\" TEXT," + // 9: status
                "\"top_weight\" INTEGER NOT NULL ," + // 10: topWeight
                "\"local_update_time\" INTEGER NOT NULL ," + // 11: localUpdateTime
                "\"delete_flag\" INTEGER NOT NULL ," + // 12: deleteFlag
                "\"version_id\" INTEGER NOT NULL ," + // 13: versionId
                "\"unread_gift_count\" INTEGER NOT NULL ," + // 14: unreadGiftCount
                "\"sort_key\" INTEGER NOT NULL ," + // 15: sortKey
                "\"stick\" INTEGER NOT NULL );"); // 16: stick
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAT_CONTACT_peer_id" +
                " ON \"CHAT_CONTACT\" (\"peer_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also removes IDX_CHAT_CONTACT_peer_id, since SQLite drops a table's
        // indexes along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatContact entity) {
        // Clears old bindings so that, on a reused statement, a null text field writes NULL rather
        // than the previous entity's string.
        stmt.clearBindings();
 
        // A null id is left unbound and SQLite assigns the next rowid on insert; a non-null id
        // inserts or targets that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are one-based while Property ordinals are zero-based: peerId, ordinal 1,
        // binds to parameter 2.
        stmt.bindLong(2, entity.getPeer_id());
        stmt.bindLong(3, entity.getCreate_time());
        stmt.bindLong(4, entity.getUpdate_time());
        stmt.bindLong(5, entity.getLast_msgid());
 
        // The three nullable text columns, at parameters 6, 7 and 10, are bound only when
        // non-null. The primitive columns are bound unconditionally, so a zero value is stored as
        // 0, not NULL.
        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(6, last_msg);
        }
 
        String contact_user = entity.getContact_user();
        if (contact_user != null) {
            stmt.bindString(7, contact_user);
        }
        // The count, type and flag ints widen to long for bindLong and are read back with getInt.
        stmt.bindLong(8, entity.getUnread_count());
        stmt.bindLong(9, entity.getContact_type());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindLong(11, entity.getTop_weight());
        stmt.bindLong(12, entity.getLocal_update_time());
        stmt.bindLong(13, entity.getDelete_flag());
        stmt.bindLong(14, entity.getVersion_id());
        stmt.bindLong(15, entity.getUnread_gift_count());
        stmt.bindLong(16, entity.getSort_key());
        // stick, ordinal 16, is the last column and binds parameter 17, matching the seventeen
        // columns of createTable.
        stmt.bindLong(17, entity.getStick());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatContact entity) {
        // Mirror of the DatabaseStatement overload for Android's SQLiteStatement; the bind
        // positions must be identical in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeer_id());
        stmt.bindLong(3, entity.getCreate_time());
        stmt.bindLong(4, entity.getUpdate_time());
        stmt.bindLong(5, entity.getLast_msgid());
 
        String last_msg = entity.getLast_msg();
        if (last_msg != null) {
            stmt.bindString(6, last_msg);
        }
 
        String contact_user = entity.getContact_user();
        if (contact_user != null) {
            stmt.bindString(7, contact_user);
        }
        stmt.bindLong(8, entity.getUnread_count());
        stmt.bindLong(9, entity.getContact_type());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }
        stmt.bindLong(11, entity.getTop_weight());
        stmt.bindLong(12, entity.getLocal_update_time());
        stmt.bindLong(13, entity.getDelete_flag());
        stmt.bindLong(14, entity.getVersion_id());
        stmt.bindLong(15, entity.getUnread_gift_count());
        stmt.bindLong(16, entity.getSort_key());
        stmt.bindLong(17, entity.getStick());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatContact readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional and follow column order, so with offset 0
        // unreadCount comes from column 7 and stick from column 16. Primitive columns use getInt
        // or getLong without a null check, since the table declares them NOT NULL.
        ChatContact entity = new ChatContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // peerId
            cursor.getLong(offset + 2), // createTime
            cursor.getLong(offset + 3), // updateTime
            cursor.getLong(offset + 4), // lastMsgId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lastMsg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // contactUser
            cursor.getInt(offset + 7), // unreadCount
            cursor.getInt(offset + 8), // contactType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.getInt(offset + 10), // topWeight
            cursor.getLong(offset + 11), // localUpdateTime
            cursor.getInt(offset + 12), // deleteFlag
            cursor.getLong(offset + 13), // versionId
            cursor.getInt(offset + 14), // unreadGiftCount
            cursor.getLong(offset + 15), // sortKey
            cursor.getInt(offset + 16) // stick
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatContact entity, int offset) {
        // Fills an existing entity in place, using the same offsets as the constructing
        // readEntity; the two must list the columns identically.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeer_id(cursor.getInt(offset + 1));
        entity.setCreate_time(cursor.getLong(offset + 2));
        entity.setUpdate_time(cursor.getLong(offset + 3));
        entity.setLast_msgid(cursor.getLong(offset + 4));
        entity.setLast_msg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContact_user(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUnread_count(cursor.getInt(offset + 7));
        entity.setContact_type(cursor.getInt(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTop_weight(cursor.getInt(offset + 10));
        entity.setLocal_update_time(cursor.getLong(offset + 11));
        entity.setDelete_flag(cursor.getInt(offset + 12));
        entity.setVersion_id(cursor.getLong(offset + 13));
        entity.setUnread_gift_count(cursor.getInt(offset + 14));
        entity.setSort_key(cursor.getLong(offset + 15));
        entity.setStick(cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatContact entity, long rowId) {
        // Stores SQLite's rowid back into id, so hasKey becomes true and later updates address the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatContact entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ChatContact entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Marks ChatContact as updatable, so the base DAO's update paths accept it.
        return true;
    }
    
}
