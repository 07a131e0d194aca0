/*
 * Writes UserTimelineEntity objects into an ObjectBox store, turning the TimelineContent field
 * into its stored form through a converter held by each cursor. put splits twelve values over
 * three collect calls that must run in sequence. The first call opens the write and carries the
 * four strings, and the second adds four longs. Only the last call passes the entity's id, closes
 * the write and returns the assigned id, which is then written back. getId and Factory use the id
 * getter and instance from UserTimelineEntity_.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
DAO for table "UserTimelineEntity".
*/
public final class UserTimelineEntityCursor extends Cursor<UserTimelineEntity> {
    private static final UserTimelineEntity_.UserTimelineIdGetter ID_GETTER = UserTimelineEntity_.__ID_GETTER;


    private final static int __ID_unique = UserTimelineEntity_.unique.id;
    private final static int __ID_content = UserTimelineEntity_.content.id;
    private final static int __ID_postId = UserTimelineEntity_.postId.id;
    private final static int __ID_city = UserTimelineEntity_.city.id;
    private final static int __ID_timestamp = UserTimelineEntity_.timestamp.id;
    private final static int __ID_createTime = UserTimelineEntity_.createTime.id;
    private final static int __ID_uid = UserTimelineEntity_.uid.id;
    private final static int __ID_likeNum = UserTimelineEntity_.likeNum.id;
    private final static int __ID_visitCount = UserTimelineEntity_.visitCount.id;
    private final static int __ID_commentNum = UserTimelineEntity_.commentNum.id;
    private final static int __ID_likeStatus = UserTimelineEntity_.likeStatus.id;
    private final static int __ID_isDel = UserTimelineEntity_.isDel.id;

    /**
     * Each cursor instance has its own converter, and only put uses it.
     */
    private final TimelineContentConverter contentConverter = new TimelineContentConverter();

    public UserTimelineEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserTimelineEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserTimelineEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserTimelineEntity entity) {
        String unique = entity.getUnique();
        int __id2 = unique != null ? __ID_unique : 0;
        TimelineContent content = entity.getContent();
        // A null content gets id 0 and the conversion below is skipped, so convertToDatabaseValue
        // never receives null.
        int __id5 = content != null ? __ID_content : 0;
        String postId = entity.getPostId();
        int __id6 = postId != null ? __ID_postId : 0;
        String city = entity.getCity();
        int __id10 = city != null ? __ID_city : 0;

        // Flag 1 with key 0 starts the write. The four string slots hold unique, the converted
        // content, postId and city, and null ones are skipped through their 0 ids.
        collect400000(cursor, 0, 1, __id2, unique, __id5, __id5 != 0 ? contentConverter.convertToDatabaseValue(content) : null, __id6, postId, __id10, city);
        // Flag 0 with key 0 only adds values to the open write: timestamp, createTime, uid and
        // likeNum, with the int fields widened into long slots.
        collect004000(cursor, 0, 0, __ID_timestamp, entity.getTimestamp(), __ID_createTime, entity.getCreateTime(), __ID_uid, entity.getUid(), __ID_likeNum, entity.getLikeNum());
        // Flag 2 with the real id ends the write and yields the assigned id, so this call must
        // stay last. visitCount, commentNum, likeStatus and the int from isDel fill its four long
        // slots.
        long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_visitCount, entity.getVisitCount(), __ID_commentNum, entity.getCommentNum(), __ID_likeStatus, entity.getLikeStatus(), __ID_isDel, entity.isDel());
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<UserTimelineEntity> {
        @Override
        public Cursor<UserTimelineEntity> createCursor(Transaction tx, long cursor,
                BoxStore boxStore) {
            return new UserTimelineEntityCursor(tx, cursor, boxStore);
        }
    }
}
