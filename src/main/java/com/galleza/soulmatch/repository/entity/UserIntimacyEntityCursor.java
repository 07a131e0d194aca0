/*
 * Writes UserIntimacyEntity objects into an ObjectBox store through a native cursor handle. The
 * property ids it needs are copied from UserIntimacyEntity_ when the class loads. put packs all
 * eight non-id values into one native call and writes the resulting id back onto the object. The
 * nested Factory lets the store create one of these cursors for each transaction it opens.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserIntimacyEntityCursor extends Cursor<UserIntimacyEntity> {
    private static final UserIntimacyEntity_.IdGetterImpl ID_GETTER = UserIntimacyEntity_.__ID_GETTER;

    private static final int __ID_unique = UserIntimacyEntity_.unique.id;
    private static final int __ID_uid = UserIntimacyEntity_.uid.id;
    private static final int __ID_timestamp = UserIntimacyEntity_.timestamp.id;
    private static final int __ID_targetId = UserIntimacyEntity_.targetId.id;
    private static final int __ID_intimacy = UserIntimacyEntity_.intimacy.id;
    private static final int __ID_value = UserIntimacyEntity_.value.id;
    private static final int __ID_intimacyIncrease = UserIntimacyEntity_.intimacyIncrease.id;
    private static final int __ID_lastShowValue = UserIntimacyEntity_.lastShowValue.id;

    public UserIntimacyEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserIntimacyEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserIntimacyEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserIntimacyEntity entity) {
        String unique = entity.getUnique();
        // A zero property id marks a string slot as unused, so a null string is left out of the
        // stored object instead of being written. The same rule applies to intimacy and
        // intimacyIncrease below.
        int __id_unique = unique != null ? __ID_unique : 0;
        String intimacy = entity.getIntimacy();
        int __id_intimacy = intimacy != null ? __ID_intimacy : 0;
        String intimacyIncrease = entity.getIntimacyIncrease();
        int __id_intimacyIncrease = intimacyIncrease != null ? __ID_intimacyIncrease : 0;

        // Setting both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE makes this single call start and
        // finish the put. The byte-array slot and the trailing numeric slots are passed as id 0,
        // value 0 or null, so they are ignored. The numeric pairs follow the native call's fixed
        // slot order, so reordering them can move a value into a slot of a different width.
        long id = Cursor.collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id_unique, unique, __id_intimacy, intimacy, __id_intimacyIncrease, intimacyIncrease, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_targetId, entity.getTargetId(), __ID_value, entity.getValue(), __ID_lastShowValue, entity.getLastShowValue(), 0, 0, 0, 0, 0, 0);
        // The store's id is copied back so that putting the same object again updates it rather
        // than inserting a new one. In ObjectBox an id of 0 means a new object.
        entity.setId(id);
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<UserIntimacyEntity> {
        @Override
        public Cursor<UserIntimacyEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Reached through UserIntimacyEntity_.__CURSOR_FACTORY. It wraps the native cursor
            // handle that belongs to the given transaction.
            return new UserIntimacyEntityCursor(tx, cursor, boxStore);
        }
    }
}
