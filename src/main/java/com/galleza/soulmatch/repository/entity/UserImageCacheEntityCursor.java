/*
 * Writes UserImageCacheEntity objects into an ObjectBox store through a native cursor handle. With
 * only three strings and four numbers, put fits the whole object into one native call that both
 * starts and completes the write. The id that call returns is set back on the entity. Property ids
 * come from UserImageCacheEntity_, and the nested factory is how that class creates cursors for a
 * transaction.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation of {@link io.objectbox.Cursor} class for accessing and creating entities of type {@link UserImageCacheEntity}.
 */
public final class UserImageCacheEntityCursor extends Cursor<UserImageCacheEntity> {
    /**
     * The same id getter UserImageCacheEntity_ exposes, so both read ids identically.
     */
    private static final UserImageCacheEntity_.UserImageCacheEntityIdGetter ID_GETTER = UserImageCacheEntity_.__ID_GETTER;


    /**
     * Property ids, copied once from UserImageCacheEntity_ at class load; unique resolves to 2,
     * url to 8.
     */
    private final static int __ID_unique = UserImageCacheEntity_.unique.id;
    private final static int __ID_uid = UserImageCacheEntity_.uid.id;
    private final static int __ID_timestamp = UserImageCacheEntity_.timestamp.id;
    private final static int __ID_path = UserImageCacheEntity_.path.id;
    private final static int __ID_width = UserImageCacheEntity_.width.id;
    private final static int __ID_height = UserImageCacheEntity_.height.id;
    private final static int __ID_url = UserImageCacheEntity_.url.id;

    /**
     * Invoked by the nested factory; __INSTANCE tells the base class which entity it serves.
     */
    public UserImageCacheEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserImageCacheEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserImageCacheEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(UserImageCacheEntity entity) {
        String unique = entity.getUnique();
        // Null strings are sent with property id 0 so the store leaves them out; path and url
        // follow the same rule.
        int __id1 = unique != null ? __ID_unique : 0;
        String path = entity.getPath();
        int __id5 = path != null ? __ID_path : 0;
        String url = entity.getUrl();
        int __id6 = url != null ? __ID_url : 0;

        // PUT_FLAG_COMPLETE | PUT_FLAG_FIRST makes this single call the entire put, keyed by the
        // entity's id (0 means assign a new one); timestamp, uid and width take the long slots,
        // height the first int slot, and the remaining zero pairs mark unused slots.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE | PUT_FLAG_FIRST,
                __id1, unique, __id5, path, __id6, url, 0, null,
                __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_width, entity.getWidth(), __ID_height, entity.getHeight(), 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets a later put of this object update the same record.
        entity.setId(__assignedId);

        return __assignedId;
    }

    /**
     * Held by UserImageCacheEntity_.__CURSOR_FACTORY; it wraps the transaction and handle in a
     * cursor.
     */
    @Internal
    static final class UserImageCacheEntityCursorFactory implements CursorFactory<UserImageCacheEntity> {
        @Override
        public Cursor<UserImageCacheEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserImageCacheEntityCursor(tx, cursor, boxStore);
        }
    }
}
