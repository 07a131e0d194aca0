/*
 * greenDAO data-access class that maps ChatMessage objects to rows of the CHAT_MESSAGE SQLite
 * table. Properties, createTable, both bindValues methods and both readEntity methods all depend
 * on one fixed order of fifteen columns, so adding or moving a column means changing every one of
 * them together. bindValues fills the insert and update statements, and rows come back through
 * readEntity and readKey. After an insert, updateKeyAfterInsert copies the new row id into the
 * entity.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_MESSAGE".
 */
public class ChatMessageDao extends AbstractDao<ChatMessage, Long> {

    public static final String TABLENAME = "CHAT_MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, property name, primary-key flag and column
         * name, and the ordinal equals the cursor offset used in readEntity. Three property names
         * differ from their column names: msgid is stored as msg_id, type as msg_type and
         * is_sender as is_send.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property createTime = new Property(1, long.class, "create_time", false, "create_time");
        public final static Property updateTime = new Property(2, long.class, "update_time", false, "update_time");
        public final static Property msgId = new Property(3, long.class, "msgid", false, "msg_id");
        public final static Property content = new Property(4, String.class, "content", false, "content");
        public final static Property status = new Property(5, int.class, "status", false, "status");
        public final static Property type = new Property(6, int.class, "type", false, "msg_type");
        public final static Property hasRead = new Property(7, int.class, "has_read", false, "has_read");
        public final static Property isSender = new Property(8, boolean.class, "is_sender", false, "is_send");
        public final static Property seqId = new Property(9, long.class, "seq_id", false, "seq_id");
        public final static Property deleteFlag = new Property(10, int.class, "delete_flag", false, "delete_flag");
        public final static Property peerId = new Property(11, int.class, "peer_id", false, "peer_id");
        public final static Property versionId = new Property(12, long.class, "version_id", false, "version_id");
        public final static Property msgError = new Property(13, String.class, "msg_error", false, "msg_error");
        public final static Property sortKey = new Property(14, long.class, "sort_key", false, "sort_key");
    };

    public ChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // again on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only content and msg_error are nullable TEXT columns. The id is an AUTOINCREMENT primary
        // key, so an insert with a null id lets SQLite choose the key.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MESSAGE\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"create_time\" INTEGER NOT NULL ," + // 1: create_time
                "\"update_time\" INTEGER NOT NULL ," + // 2: update_time
                "\"msg_id\" INTEGER NOT NULL ," + // 3: msgid
                "\"content\" TEXT," + // 4: content
                "\"status\" INTEGER NOT NULL ," + // 5: status
                "\"msg_type\" INTEGER NOT NULL ," + // 6: type
                "\"has_read\" INTEGER NOT NULL ," + // 7: has_read
                "\"is_send\" INTEGER NOT NULL ," + // 8: is_sender
                "\"seq_id\" INTEGER NOT NULL ," + // 9: seq_id
                "\"delete_flag\" INTEGER NOT NULL ," + // 10: delete_flag
                "\"peer_id\" INTEGER NOT NULL ," + // 11: peer_id
                "\"version_id\" INTEGER NOT NULL ," + // 12: version_id
                "\"msg_error\" TEXT," + // 13: msg_error
                "\"sort_key\" INTEGER NOT NULL );"); // 14: sort_key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMessage entity) {
        // The clear is needed because the statement is reused. A null id, content or msg_error
        // skips its bind, and without the clear the previous row's value would stay in that slot
        // instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are one-based, so position n holds the column with Property ordinal n-1.
        // For example, sort_key has ordinal 14 and is bound at position 15.
        stmt.bindLong(2, entity.getCreate_time());
        stmt.bindLong(3, entity.getUpdate_time());
        stmt.bindLong(4, entity.getMsgid());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getHas_read());
        // The boolean is stored as 1 or 0 in is_send, and readEntity turns any nonzero value back
        // into true.
        stmt.bindLong(9, entity.getIs_sender() ? 1L: 0L);
        stmt.bindLong(10, entity.getSeq_id());
        stmt.bindLong(11, entity.getDelete_flag());
        stmt.bindLong(12, entity.getPeer_id());
        stmt.bindLong(13, entity.getVersion_id());
 
        String msg_error = entity.getMsg_error();
        if (msg_error != null) {
            stmt.bindString(14, msg_error);
        }
        stmt.bindLong(15, entity.getSort_key());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // Binds the same values as the DatabaseStatement overload, but on a raw Android
        // SQLiteStatement, so the two bodies must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCreate_time());
        stmt.bindLong(3, entity.getUpdate_time());
        stmt.bindLong(4, entity.getMsgid());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getHas_read());
        stmt.bindLong(9, entity.getIs_sender() ? 1L: 0L);
        stmt.bindLong(10, entity.getSeq_id());
        stmt.bindLong(11, entity.getDelete_flag());
        stmt.bindLong(12, entity.getPeer_id());
        stmt.bindLong(13, entity.getVersion_id());
 
        String msg_error = entity.getMsg_error();
        if (msg_error != null) {
            stmt.bindString(14, msg_error);
        }
        stmt.bindLong(15, entity.getSort_key());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column, read from the first column at the given offset; a NULL there
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the cursor columns offset through offset+14, where offset lets
        // these columns start later in the row. Only id, content and msg_error are checked for
        // NULL, matching the nullable columns in createTable.
        ChatMessage entity = new ChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // create_time
            cursor.getLong(offset + 2), // update_time
            cursor.getLong(offset + 3), // msgid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.getInt(offset + 5), // status
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // has_read
            cursor.getShort(offset + 8) != 0, // is_sender
            cursor.getLong(offset + 9), // seq_id
            cursor.getInt(offset + 10), // delete_flag
            cursor.getInt(offset + 11), // peer_id
            cursor.getLong(offset + 12), // version_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // msg_error
            cursor.getLong(offset + 14) // sort_key
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form above, so the two readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreate_time(cursor.getLong(offset + 1));
        entity.setUpdate_time(cursor.getLong(offset + 2));
        entity.setMsgid(cursor.getLong(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setHas_read(cursor.getInt(offset + 7));
        entity.setIs_sender(cursor.getShort(offset + 8) != 0);
        entity.setSeq_id(cursor.getLong(offset + 9));
        entity.setDelete_flag(cursor.getInt(offset + 10));
        entity.setPeer_id(cursor.getInt(offset + 11));
        entity.setVersion_id(cursor.getLong(offset + 12));
        entity.setMsg_error(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSort_key(cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so a ChatMessage inserted with a
        // null id holds its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChatMessage entity) {
        // An entity counts as keyed only when its id is set, for example after an insert or after
        // it was read from the table.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // greenDAO checks this flag to decide whether it may modify entities, such as setting the
        // key after an insert.
        return true;
    }
    
}
