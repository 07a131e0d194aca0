/*
 * Writes UserLevelEntity objects into an ObjectBox store. The entity has seventeen non-id values,
 * which is more than one native collect call holds. put therefore spreads them over three calls on
 * the same cursor handle, using property ids cached from UserLevelEntity_. The nested Factory is
 * how the store gets one of these cursors for each transaction.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserLevelEntityCursor extends Cursor<UserLevelEntity> {
    private static final UserLevelEntity_.IdGetterImpl ID_GETTER = UserLevelEntity_.__ID_GETTER;

    private static final int __ID_unique = UserLevelEntity_.unique.id;
    private static final int __ID_uid = UserLevelEntity_.uid.id;
    private static final int __ID_timestamp = UserLevelEntity_.timestamp.id;
    private static final int __ID_richCurrentValue = UserLevelEntity_.richCurrentValue.id;
    private static final int __ID_richLevel = UserLevelEntity_.richLevel.id;
    private static final int __ID_richNextDiff = UserLevelEntity_.richNextDiff.id;
    /**
     * The cursor needs property ids, not positions. richCurrentLevelMax and charmCurrentLevelMax
     * have ids 17 and 18 even though they sit in the middle of the list, so these values must come
     * from UserLevelEntity_ and not be counted by hand.
     */
    private static final int __ID_richCurrentLevelMax = UserLevelEntity_.richCurrentLevelMax.id;
    private static final int __ID_richTotal = UserLevelEntity_.richTotal.id;
    private static final int __ID_richLevelTitle = UserLevelEntity_.richLevelTitle.id;
    private static final int __ID_richImage = UserLevelEntity_.richImage.id;
    private static final int __ID_charmCurrentValue = UserLevelEntity_.charmCurrentValue.id;
    private static final int __ID_charmLevel = UserLevelEntity_.charmLevel.id;
    private static final int __ID_charmNextDiff = UserLevelEntity_.charmNextDiff.id;
    private static final int __ID_charmCurrentLevelMax = UserLevelEntity_.charmCurrentLevelMax.id;
    private static final int __ID_charmTotal = UserLevelEntity_.charmTotal.id;
    private static final int __ID_charmLevelTitle = UserLevelEntity_.charmLevelTitle.id;
    private static final int __ID_charmImage = UserLevelEntity_.charmImage.id;

    public UserLevelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserLevelEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserLevelEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserLevelEntity entity) {
        String unique = entity.getUnique();
        // A null string gets property id 0, which leaves that slot unused so nothing is written
        // for it. The same check is applied to each of the five string properties.
        int __id_unique = unique != null ? __ID_unique : 0;
        String richLevelTitle = entity.getRichLevelTitle();
        int __id_richLevelTitle = richLevelTitle != null ? __ID_richLevelTitle : 0;
        String richImage = entity.getRichImage();
        int __id_richImage = richImage != null ? __ID_richImage : 0;
        String charmLevelTitle = entity.getCharmLevelTitle();
        int __id_charmLevelTitle = charmLevelTitle != null ? __ID_charmLevelTitle : 0;

        // The properties are written in three native calls; only the last one completes the put and yields the id.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id_unique, unique, __id_richLevelTitle, richLevelTitle, __id_richImage, richImage, __id_charmLevelTitle, charmLevelTitle);
        // charmImage is the fifth string property. The first call has room for only four strings,
        // so this one is carried by the second call.
        String charmImage = entity.getCharmImage();
        int __id_charmImage = charmImage != null ? __ID_charmImage : 0;
        
        // Key 0 and flags 0 make this a middle step that neither starts nor finishes the put. The
        // other three string slots and the byte-array slot are passed with id 0. This call carries
        // timestamp, uid and the first four rich* numbers.
        collect313311(this.cursor, 0, 0, __id_charmImage, charmImage, 0, null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(), __ID_richCurrentValue, entity.getRichCurrentValue(), __ID_richLevel, entity.getRichLevel(), __ID_richNextDiff, entity.getRichNextDiff(), __ID_richCurrentLevelMax, entity.getRichCurrentLevelMax(), 0, 0, 0, 0);
        // Only this last call passes the entity's own id, together with PUT_FLAG_COMPLETE, and
        // only it returns the stored object's id. It carries richTotal and the five charm*
        // numbers. The three calls must stay in this order, with FIRST on the first call and
        // COMPLETE on the last.
        long id = collect313311(this.cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_richTotal, entity.getRichTotal(), __ID_charmCurrentValue, entity.getCharmCurrentValue(), __ID_charmLevel, entity.getCharmLevel(), __ID_charmNextDiff, entity.getCharmNextDiff(), __ID_charmCurrentLevelMax, entity.getCharmCurrentLevelMax(), __ID_charmTotal, entity.getCharmTotal(), 0, 0, 0, 0);
        // The id is copied back so that a later put of this object updates the stored row instead
        // of adding a new one.
        entity.setId(id);
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<UserLevelEntity> {
        @Override
        public Cursor<UserLevelEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Reached through UserLevelEntity_.__CURSOR_FACTORY. The transaction owns the native
            // cursor handle passed here.
            return new UserLevelEntityCursor(tx, cursor, boxStore);
        }
    }
}
