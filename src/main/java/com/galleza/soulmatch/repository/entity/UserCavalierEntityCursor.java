/*
 * Writes UserCavalierEntity objects into an ObjectBox store through a native cursor handle. put
 * reads every getter and pairs each value with its numeric property id from UserCavalierEntity_.
 * It sends them in two native calls: first a chunk of four strings, then a completing call with
 * the other strings and all numbers, which returns the stored id. That id is written back onto the
 * entity. The nested factory lets UserCavalierEntity_ hand out cursors bound to a given
 * transaction.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation of {@link io.objectbox.Cursor} class for accessing and creating entities of type {@link UserCavalierEntity}.
 */
public final class UserCavalierEntityCursor extends Cursor<UserCavalierEntity> {
    /**
     * This is the same getter instance UserCavalierEntity_ exposes, so getId here and the entity
     * info always agree on how an id is read.
     */
    private static final UserCavalierEntity_.UserCavalierEntityIdGetter ID_GETTER = UserCavalierEntity_.__ID_GETTER;


    /**
     * These are property ids, not ordinals, because the native calls key values by property id;
     * each is copied once at class load from the matching Property (unique resolves to 2).
     */
    private final static int __ID_unique = UserCavalierEntity_.unique.id;
    private final static int __ID_uid = UserCavalierEntity_.uid.id;
    private final static int __ID_timestamp = UserCavalierEntity_.timestamp.id;
    private final static int __ID_targetId = UserCavalierEntity_.targetId.id;
    private final static int __ID_nick = UserCavalierEntity_.nick.id;
    private final static int __ID_portrait = UserCavalierEntity_.portrait.id;
    private final static int __ID_gender = UserCavalierEntity_.gender.id;
    private final static int __ID_birth = UserCavalierEntity_.birth.id;
    private final static int __ID_description = UserCavalierEntity_.description.id;
    private final static int __ID_value = UserCavalierEntity_.value.id;
    private final static int __ID_point = UserCavalierEntity_.point.id;
    private final static int __ID_total = UserCavalierEntity_.total.id;

    /**
     * The library supplies the transaction and native handle through the nested factory; passing
     * __INSTANCE tells the base class which entity it serves.
     */
    public UserCavalierEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserCavalierEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserCavalierEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(UserCavalierEntity entity) {
        String unique = entity.getUnique();
        // A null string is sent with property id 0 so the store skips that slot instead of storing
        // a value; nick, portrait, birth, description and value follow the same rule.
        int __id1 = unique != null ? __ID_unique : 0;
        String nick = entity.getNick();
        int __id5 = nick != null ? __ID_nick : 0;
        String portrait = entity.getPortrait();
        int __id6 = portrait != null ? __ID_portrait : 0;
        String birth = entity.getBirth();
        int __id9 = birth != null ? __ID_birth : 0;

        // PUT_FLAG_FIRST opens a multi-call put; the key argument is 0 because the entity id only
        // matters on the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, unique, __id5, nick, __id6, portrait, __id9, birth);

        String description = entity.getDescription();
        int __id10 = description != null ? __ID_description : 0;
        String value = entity.getValue();
        int __id11 = value != null ? __ID_value : 0;

        // Completes the put with the entity's current id, where 0 lets the store assign a fresh
        // one; timestamp, uid and targetId fill the long slots (ints widen), gender, point and
        // total the int slots, and the trailing zero pairs mark unused slots.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id10, description, __id11, value, 0, null, 0, null,
                __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_targetId, entity.getTargetId(), __ID_gender, entity.getGender(), __ID_point, entity.getPoint(), __ID_total, entity.getTotal(), 0, 0, 0, 0);
        // Writing the id back makes a later put of the same object target the stored record
        // instead of inserting a new one.
        entity.setId(__assignedId);

        return __assignedId;
    }

    /**
     * Held by UserCavalierEntity_.__CURSOR_FACTORY; it only wraps the given transaction and handle
     * in a new cursor.
     */
    @Internal
    static final class UserCavalierEntityCursorFactory implements CursorFactory<UserCavalierEntity> {
        @Override
        public Cursor<UserCavalierEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCavalierEntityCursor(tx, cursor, boxStore);
        }
    }
}
