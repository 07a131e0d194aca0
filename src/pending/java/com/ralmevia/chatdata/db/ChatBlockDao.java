/*
 * greenDAO data access object mapping ChatBlock entities to the three-column CHAT_BLOCK table: an
 * autoincrement id, a required peer_id and optional blocks_content text. Properties fixes each
 * column's ordinal, and those ordinals drive both the bind positions (ordinal plus one) and the
 * cursor offsets in the read methods. All of these must stay in step with createTable.
 */
package com.ralmevia.chatdata.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevia.chatdata.entity.ChatBlock;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CHAT_BLOCK".
*/
public class ChatBlockDao extends AbstractDao<ChatBlock, Long> {

    public static final String TABLENAME = "CHAT_BLOCK";

    /**
     * Properties of entity ChatBlock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary key property, and a boxed Long, so null marks an entity not yet
         * inserted.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "id");
        public final static Property peerId = new Property(1, int.class, "peer_id", false, "peer_id");
        public final static Property blocksContent = new Property(2, String.class, "blocks_content", false, "blocks_content");
    };


    public ChatBlockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of failing the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_BLOCK\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"peer_id\" INTEGER NOT NULL ," + // 1: peerId
                "\"blocks_content\" TEXT);"); // 2: blocksContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_BLOCK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatBlock entity) {
        // Clearing first matters when a statement is reused: an unbound slot would otherwise keep
        // the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving id unbound inserts NULL, which SQLite replaces with a new rowid for an INTEGER
        // PRIMARY KEY AUTOINCREMENT column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeer_id());
 
        String blocks_content = entity.getBlocks_content();
        if (blocks_content != null) {
            stmt.bindString(3, blocks_content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatBlock entity) {
        // Same bindings as the DatabaseStatement overload; both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPeer_id());
 
        String blocks_content = entity.getBlocks_content();
        if (blocks_content != null) {
            stmt.bindString(3, blocks_content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChatBlock readEntity(Cursor cursor, int offset) {
        ChatBlock entity = new ChatBlock( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // peerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // blocksContent
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatBlock entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPeer_id(cursor.getInt(offset + 1));
        entity.setBlocks_content(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChatBlock entity, long rowId) {
        // Copies the rowid SQLite assigned back into the entity, so a later update or delete finds
        // the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChatBlock entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ChatBlock entity) {
        // Tells inserted entities from new ones: an entity whose id is null counts as keyless.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
