/*
 * Writes UserCardEntity objects into the store. It spreads the twenty-one non-id fields across
 * four native collect calls, because each call has only a fixed set of string, long, int and float
 * slots. The first call opens the write, the second and third add fields, and the last passes the
 * entity id, completes the write and returns the id that put stores back on the entity. Property
 * ids are copied from UserCardEntity_ once, when the class loads.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserCardEntityCursor extends Cursor<UserCardEntity> {
    /**
     * Shared id getter from UserCardEntity_, used by getId.
     */
    private static final UserCardEntity_.UserCardEntityIdGetter ID_GETTER = UserCardEntity_.__ID_GETTER;

    private static final int __ID_unique = UserCardEntity_.unique.id;

    private static final int __ID_uid = UserCardEntity_.uid.id;

    private static final int __ID_timestamp = UserCardEntity_.timestamp.id;

    private static final int __ID_position = UserCardEntity_.position.id;

    private static final int __ID_status = UserCardEntity_.status.id;

    private static final int __ID_isLike = UserCardEntity_.isLike.id;

    private static final int __ID_tagTitle = UserCardEntity_.tagTitle.id;

    private static final int __ID_tagStartColor = UserCardEntity_.tagStartColor.id;

    private static final int __ID_tagEndColor = UserCardEntity_.tagEndColor.id;

    private static final int __ID_cardId = UserCardEntity_.cardId.id;

    private static final int __ID_tabId = UserCardEntity_.tabId.id;

    private static final int __ID_voiceUrl = UserCardEntity_.voiceUrl.id;

    private static final int __ID_duration = UserCardEntity_.duration.id;

    private static final int __ID_dramaId = UserCardEntity_.dramaId.id;

    private static final int __ID_coverUrl = UserCardEntity_.coverUrl.id;

    private static final int __ID_captionText = UserCardEntity_.captionText.id;

    private static final int __ID_backgroundId = UserCardEntity_.backgroundId.id;

    private static final int __ID_backgroundType = UserCardEntity_.backgroundType.id;

    private static final int __ID_backgroundUrl = UserCardEntity_.backgroundUrl.id;

    private static final int __ID_isRecommend = UserCardEntity_.isRecommend.id;

    private static final int __ID_cv = UserCardEntity_.cv.id;

    public UserCardEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserCardEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserCardEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(UserCardEntity entity) {
        String unique = entity.getUnique();
        // Each string's property id becomes 0 when the value is null, which makes collect skip
        // that slot instead of writing it.
        int __id2 = unique != null ? __ID_unique : 0;
        String tagTitle = entity.getTagTitle();
        int __id8 = tagTitle != null ? __ID_tagTitle : 0;
        String tagStartColor = entity.getTagStartColor();
        int __id9 = tagStartColor != null ? __ID_tagStartColor : 0;
        String tagEndColor = entity.getTagEndColor();
        int __id10 = tagEndColor != null ? __ID_tagEndColor : 0;

        // Flag 1 opens the write, and key 0 is passed because the row id is given only on the
        // completing call. The calls must keep this order: only the first carries flag 1, and only
        // the last carries flag 2 with the key.
        collect400000(cursor, 0, 1,
                __id2, unique, __id8, tagTitle, __id9, tagStartColor, __id10, tagEndColor);

        String voiceUrl = entity.getVoiceUrl();
        int __id13 = voiceUrl != null ? __ID_voiceUrl : 0;
        String coverUrl = entity.getCoverUrl();
        int __id16 = coverUrl != null ? __ID_coverUrl : 0;
        String captionText = entity.getCaptionText();
        int __id17 = captionText != null ? __ID_captionText : 0;
        String backgroundUrl = entity.getBackgroundUrl();
        int __id20 = backgroundUrl != null ? __ID_backgroundUrl : 0;

        // Flag 0 continues the same write with the remaining four strings: voiceUrl, coverUrl,
        // captionText and backgroundUrl.
        collect400000(cursor, 0, 0,
                __id13, voiceUrl, __id16, coverUrl, __id17, captionText, __id20, backgroundUrl);

        String cv = entity.getCv();
        int __id22 = cv != null ? __ID_cv : 0;

        // Still flag 0. This call carries cv in a string slot, timestamp, uid and position in the
        // long slots, status, isLike and cardId in the int slots, and duration in the float slot.
        collect313311(cursor, 0, 0,
                __id22, cv, 0, null, 0, null,
                0, null, __ID_timestamp, entity.getTimestamp(), __ID_uid, entity.getUid(),
                __ID_position, entity.getPosition(), __ID_status, entity.getStatus(), __ID_isLike, entity.isLike(),
                __ID_cardId, entity.getCardId(), __ID_duration, entity.getDuration(), 0, 0);

        // Flag 2 completes the write, with entity.getId() as the key. tabId, dramaId and
        // backgroundId go into long slots and backgroundType and isRecommend into int slots, and
        // the call returns the id stored for the row.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                0, null, 0, null, 0, null,
                0, null, __ID_tabId, entity.getTabId(), __ID_dramaId, entity.getDramaId(),
                __ID_backgroundId, entity.getBackgroundId(), __ID_backgroundType, entity.getBackgroundType(), __ID_isRecommend, entity.isRecommend(),
                0, 0, 0, 0, 0, 0);

        // Keeping the entity's id in step with the stored row means the next put updates that row.
        entity.setId(__assignedId);

        return __assignedId;
    }
    /**
     * Referenced by UserCardEntity_.__CURSOR_FACTORY; it wraps each transaction's native cursor
     * handle in a new UserCardEntityCursor.
     */
    @Internal
    static final class Factory implements CursorFactory<UserCardEntity> {
        @Override
        public Cursor<UserCardEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCardEntityCursor(tx, cursor, boxStore);
        }
    }
}
