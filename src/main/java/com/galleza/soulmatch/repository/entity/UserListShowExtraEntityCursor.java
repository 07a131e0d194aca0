/*
 * Writes UserListShowExtraEntity objects into an ObjectBox store. It uses property ids cached from
 * UserListShowExtraEntity_ and a single native call per put. The nested Factory is how the store
 * builds one cursor per transaction.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserListShowExtraEntityCursor extends Cursor<UserListShowExtraEntity> {
    private static final UserListShowExtraEntity_.IdGetterImpl ID_GETTER = UserListShowExtraEntity_.__ID_GETTER;

    private static final int __ID_unique = UserListShowExtraEntity_.unique.id;
    private static final int __ID_uid = UserListShowExtraEntity_.uid.id;
    private static final int __ID_timestamp = UserListShowExtraEntity_.timestamp.id;
    private static final int __ID_targetId = UserListShowExtraEntity_.targetId.id;
    private static final int __ID_sameProvince = UserListShowExtraEntity_.sameProvince.id;

    public UserListShowExtraEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserListShowExtraEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserListShowExtraEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserListShowExtraEntity entity) {
        String unique = entity.getUnique();
        // A null unique gets id 0, which leaves its slot unused so no value is written.
        int __id_unique = unique != null ? __ID_unique : 0;

        // One call with FIRST and COMPLETE does the whole put. Only the first string slot is used,
        // and the rest, along with the byte-array and trailing numeric slots, are passed with id
        // 0.
        long id = collect313311(this.cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id_unique, unique, 0, null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_targetId, entity.getTargetId(), __ID_sameProvince, entity.getSameProvince(), 0, 0, 0, 0, 0, 0, 0, 0);
        // The id is copied back so that the next put updates this object instead of inserting
        // again.
        entity.setId(id);
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<UserListShowExtraEntity> {
        @Override
        public Cursor<UserListShowExtraEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Reached through UserListShowExtraEntity_.__CURSOR_FACTORY for the given
            // transaction's cursor handle.
            return new UserListShowExtraEntityCursor(tx, cursor, boxStore);
        }
    }
}
