/*
 * Writes UserFriendEntity objects into an ObjectBox store through a native cursor handle. Because
 * the entity has nine nullable strings, put needs three native calls: two chunks of four strings
 * each, then a completing call carrying the last string and all numbers. That call returns the
 * stored id, which is set back on the entity. Property ids come from UserFriendEntity_ and do not
 * follow declaration order, so the fields below must always read them rather than assume
 * positions. The nested factory is how UserFriendEntity_ creates cursors for a transaction.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation of {@link io.objectbox.Cursor} class for accessing and creating entities of type {@link UserFriendEntity}.
 */
public final class UserFriendEntityCursor extends Cursor<UserFriendEntity> {
    /**
     * Shared with UserFriendEntity_, so getId and the entity info read ids the same way.
     */
    private static final UserFriendEntity_.UserFriendEntityIdGetter ID_GETTER = UserFriendEntity_.__ID_GETTER;


    private final static int __ID_unique = UserFriendEntity_.unique.id;
    private final static int __ID_uid = UserFriendEntity_.uid.id;
    private final static int __ID_timestamp = UserFriendEntity_.timestamp.id;
    private final static int __ID_type = UserFriendEntity_.type.id;
    private final static int __ID_targetId = UserFriendEntity_.targetId.id;
    private final static int __ID_nick = UserFriendEntity_.nick.id;
    private final static int __ID_portrait = UserFriendEntity_.portrait.id;
    /**
     * Resolves to 14, not 9, since UserFriendEntity_ gives dyFrameUrl property id 14 even though
     * it is the ninth property; stFrameUrl likewise resolves to 15.
     */
    private final static int __ID_dyFrameUrl = UserFriendEntity_.dyFrameUrl.id;
    private final static int __ID_stFrameUrl = UserFriendEntity_.stFrameUrl.id;
    private final static int __ID_gender = UserFriendEntity_.gender.id;
    private final static int __ID_birth = UserFriendEntity_.birth.id;
    private final static int __ID_description = UserFriendEntity_.description.id;
    private final static int __ID_state = UserFriendEntity_.state.id;
    private final static int __ID_relation = UserFriendEntity_.relation.id;
    private final static int __ID_medalUrl = UserFriendEntity_.medalUrl.id;

    /**
     * Called by the nested factory with a transaction and native handle; __INSTANCE tells the base
     * class which entity it serves.
     */
    public UserFriendEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserFriendEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserFriendEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(UserFriendEntity entity) {
        String unique = entity.getUnique();
        // A null string goes out with property id 0 so the store skips it; every string below
        // follows this rule.
        int __id1 = unique != null ? __ID_unique : 0;
        String nick = entity.getNick();
        int __id6 = nick != null ? __ID_nick : 0;
        String portrait = entity.getPortrait();
        int __id7 = portrait != null ? __ID_portrait : 0;
        String dyFrameUrl = entity.getDyFrameUrl();
        int __id9 = dyFrameUrl != null ? __ID_dyFrameUrl : 0;

        // PUT_FLAG_FIRST starts the multi-call put; the key is 0 because only the completing call
        // uses the entity id.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, unique, __id6, nick, __id7, portrait, __id9, dyFrameUrl);

        String stFrameUrl = entity.getStFrameUrl();
        int __id10 = stFrameUrl != null ? __ID_stFrameUrl : 0;
        String birth = entity.getBirth();
        int __id11 = birth != null ? __ID_birth : 0;
        String description = entity.getDescription();
        int __id12 = description != null ? __ID_description : 0;
        String relation = entity.getRelation();
        int __id14 = relation != null ? __ID_relation : 0;

        // Flag 0 marks a middle chunk that neither starts nor finishes the put; without it
        // stFrameUrl, birth, description and relation would not fit, since each call takes at most
        // four strings.
        collect400000(cursor, 0, 0,
                __id10, stFrameUrl, __id11, birth, __id12, description, __id14, relation);

        String medalUrl = entity.getMedalUrl();
        int __id16 = medalUrl != null ? __ID_medalUrl : 0;

        // Finishes the put with the entity's current id, 0 meaning assign a new one; timestamp,
        // uid and type fill the long slots, targetId, gender and state the int slots, and zero
        // pairs fill the unused string, float and double slots.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id16, medalUrl, 0, null, 0, null, 0, null,
                __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_type, entity.getType(), __ID_targetId, entity.getTargetId(), __ID_gender, entity.getGender(), __ID_state, entity.getState(), 0, 0, 0, 0);
        // Storing the returned id on the entity makes a repeat put address the same record.
        entity.setId(__assignedId);

        return __assignedId;
    }

    /**
     * Held by UserFriendEntity_.__CURSOR_FACTORY; it just wraps the transaction and handle in a
     * cursor.
     */
    @Internal
    static final class UserFriendEntityCursorFactory implements CursorFactory<UserFriendEntity> {
        @Override
        public Cursor<UserFriendEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserFriendEntityCursor(tx, cursor, boxStore);
        }
    }
}
