/*
 * Writes UserRelationEntity objects into an ObjectBox store and reads back their ids. put packs
 * the two string fields and the four numeric fields into one collect313311 call, then stores the
 * returned id on the object. getId and the nested Factory rely on the shared id getter and
 * instance held by UserRelationEntity_.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
DAO for table "UserRelationEntity".
*/
public final class UserRelationEntityCursor extends Cursor<UserRelationEntity> {
    /**
     * This is the same getter instance that UserRelationEntity_ hands out, so id reads here and
     * through the entity info agree.
     */
    private static final UserRelationEntity_.UserRelationIdGetter ID_GETTER = UserRelationEntity_.__ID_GETTER;


    /**
     * Property ids are looked up once from UserRelationEntity_, and put tags each value it writes
     * with one of them.
     */
    private final static int __ID_unique = UserRelationEntity_.unique.id;
    private final static int __ID_relation = UserRelationEntity_.relation.id;
    private final static int __ID_uid = UserRelationEntity_.uid.id;
    private final static int __ID_targetId = UserRelationEntity_.targetId.id;
    private final static int __ID_greet = UserRelationEntity_.greet.id;
    private final static int __ID_timestamp = UserRelationEntity_.timestamp.id;

    public UserRelationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserRelationEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserRelationEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserRelationEntity entity) {
        String unique = entity.getUnique();
        // A null string is passed with property id 0, which leaves its slot unused so nothing is
        // written for it, while the primitive fields below are always written.
        int __id2 = unique != null ? __ID_unique : 0;
        String relation = entity.getRelation();
        int __id6 = relation != null ? __ID_relation : 0;

        // Flags 3 make this single call both the opening and the closing step of the write. The
        // slots hold three strings (the third unused), an unused byte array, three longs carrying
        // timestamp, uid and targetId, and three ints with only greet filled, followed by an
        // unused float and double.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, unique, __id6, relation, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_targetId, entity.getTargetId(), __ID_greet, entity.getGreet(), 0, 0, 0, 0, 0, 0, 0, 0);
        // The returned id is written back so the caller's object carries the stored id.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<UserRelationEntity> {
        @Override
        public Cursor<UserRelationEntity> createCursor(Transaction tx, long cursor,
                BoxStore boxStore) {
            return new UserRelationEntityCursor(tx, cursor, boxStore);
        }
    }
}
