/*
 * Writes UserSocialEntity objects into an ObjectBox store together with their friends list. put
 * stores the string and numeric fields in one collect313311 call and writes the assigned id back.
 * It then binds the object to the store and applies its to-many friends list. getId and Factory
 * use the id getter and instance from UserSocialEntity_.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
DAO for table "UserSocialEntity".
*/
public final class UserSocialEntityCursor extends Cursor<UserSocialEntity> {
    private static final UserSocialEntity_.UserSocialIdGetter ID_GETTER = UserSocialEntity_.__ID_GETTER;

    private final static int __ID_unique = UserSocialEntity_.unique.id;
    private final static int __ID_uid = UserSocialEntity_.uid.id;
    private final static int __ID_numMutual = UserSocialEntity_.numMutual.id;
    private final static int __ID_numFollower = UserSocialEntity_.numFollower.id;
    private final static int __ID_numFollowing = UserSocialEntity_.numFollowing.id;
    private final static int __ID_timestamp = UserSocialEntity_.timestamp.id;

    public UserSocialEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserSocialEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserSocialEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserSocialEntity entity) {
        String unique = entity.getUnique();
        // A null unique is passed with property id 0, so that string slot is skipped.
        int __id2 = unique != null ? __ID_unique : 0;

        // One call with flags 3 does the whole write. Only the first string slot is used, the
        // three long slots carry timestamp, uid and numMutual, and the first two int slots carry
        // numFollower and numFollowing.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, unique, 0, null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_numMutual, entity.getNumMutual(), __ID_numFollower, entity.getNumFollower(), __ID_numFollowing, entity.getNumFollowing(), 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        // This runs only after setId, so the entity already holds its stored id when it is bound
        // and when its friends list is checked.
        attachEntity(entity);
        // The list is applied after the owner row is written, so the owner's id is known for the
        // relation.
        checkApplyToManyToDb(entity.getFriends(), UserFriendEntity.class);
        return __assignedId;
    }

    private void attachEntity(UserSocialEntity entity) {
        // boxStoreForEntities comes from the Cursor base, and the entity keeps it as its store
        // reference.
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<UserSocialEntity> {
        @Override
        public Cursor<UserSocialEntity> createCursor(Transaction tx, long cursor,
                BoxStore boxStore) {
            return new UserSocialEntityCursor(tx, cursor, boxStore);
        }
    }
}
