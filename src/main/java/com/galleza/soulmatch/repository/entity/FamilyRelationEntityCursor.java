/*
 * Writes FamilyRelationEntity objects into the store. put gathers every field into one native
 * collect call and then stores the returned id back on the entity. Property ids are read once from
 * FamilyRelationEntity_ into static constants, and Factory builds a cursor for each transaction
 * that asks for one.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FamilyRelationEntityCursor extends Cursor<FamilyRelationEntity> {
    private static final FamilyRelationEntity_.FamilyRelationEntityIdGetter ID_GETTER = FamilyRelationEntity_.__ID_GETTER;

    /**
     * Reading this through FamilyRelationEntity_ also initialises that descriptor class when this
     * cursor class loads.
     */
    private static final int __ID_unique = FamilyRelationEntity_.unique.id;

    private static final int __ID_fid = FamilyRelationEntity_.fid.id;

    private static final int __ID_timestamp = FamilyRelationEntity_.timestamp.id;

    private static final int __ID_uid = FamilyRelationEntity_.uid.id;

    private static final int __ID_status = FamilyRelationEntity_.status.id;

    private static final int __ID_signin = FamilyRelationEntity_.signin.id;

    public FamilyRelationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FamilyRelationEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(FamilyRelationEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(FamilyRelationEntity entity) {
        String unique = entity.getUnique();
        // A property id of 0 makes collect skip that slot, so a null unique is left out of the
        // write rather than stored.
        int __id2 = unique != null ? __ID_unique : 0;

        // One call covers every field. Flag 3 marks it as both the first and the completing write,
        // the entity id selects the row, unique fills a string slot, timestamp, fid and uid fill
        // the three long slots, and status and signin fill two int slots; every unused slot gets
        // id 0.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
                __id2, unique, 0, null, 0, null,
                0, null, __ID_timestamp, entity.getTimestamp(), __ID_fid, entity.getFid(),
                __ID_uid, entity.getUid(), __ID_status, entity.getStatus(), __ID_signin, entity.getSignin(),
                0, 0, 0, 0, 0, 0);

        // Writing the id back means a later put of the same object targets the stored row.
        entity.setId(__assignedId);

        return __assignedId;
    }
    /**
     * Supplied to the store through FamilyRelationEntity_.__CURSOR_FACTORY, with one new cursor
     * per transaction handle.
     */
    @Internal
    static final class Factory implements CursorFactory<FamilyRelationEntity> {
        @Override
        public Cursor<FamilyRelationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FamilyRelationEntityCursor(tx, cursor, boxStore);
        }
    }
}
