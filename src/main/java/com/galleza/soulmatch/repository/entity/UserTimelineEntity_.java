/*
 * Describes UserTimelineEntity to ObjectBox: thirteen Property entries with ordinal, id, type and
 * name, plus getters that give the store the property list, id property, names, entity id, cursor
 * factory and id getter. The content property is stored as a String but appears on the entity as
 * TimelineContent through TimelineContentConverter. Static initializers run in textual order, so
 * __INSTANCE exists before the static block builds the properties against it.
 * UserTimelineEntityCursor takes its property ids from here.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserTimelineEntity_ implements EntityInfo<UserTimelineEntity> {

    public static final Property<UserTimelineEntity> id;
    public static final Property<UserTimelineEntity> unique;
    public static final Property<UserTimelineEntity> content;
    public static final Property<UserTimelineEntity> postId;
    public static final Property<UserTimelineEntity> city;
    public static final Property<UserTimelineEntity> timestamp;
    public static final Property<UserTimelineEntity> createTime;
    public static final Property<UserTimelineEntity> uid;
    public static final Property<UserTimelineEntity> likeNum;
    public static final Property<UserTimelineEntity> visitCount;
    public static final Property<UserTimelineEntity> commentNum;
    public static final Property<UserTimelineEntity> likeStatus;
    public static final Property<UserTimelineEntity> isDel;

    public static final Property<UserTimelineEntity>[] __ALL_PROPERTIES;
    public static final String __ENTITY_NAME = "UserTimelineEntity";

    public static final int __ENTITY_ID = 3;
    public static final Class<UserTimelineEntity> __ENTITY_CLASS = UserTimelineEntity.class;
    public static final String __DB_NAME = "UserTimelineEntity";

    public static final CursorFactory<UserTimelineEntity> __CURSOR_FACTORY = new UserTimelineEntityCursor.Factory();

    @Internal
    static final UserTimelineEntity_.UserTimelineIdGetter __ID_GETTER = new UserTimelineEntity_.UserTimelineIdGetter();
    /**
     * This has to precede the static block, whose Property constructors receive this reference and
     * would get null if it were declared below.
     */
    public static final UserTimelineEntity_ __INSTANCE = new UserTimelineEntity_();

    public static final Property<UserTimelineEntity> __ID_PROPERTY;

    /** Internal utility to get the ID of the given entity. */
    @Internal
    static final class UserTimelineIdGetter implements IdGetter<UserTimelineEntity> {
        @Override
        public long getId(UserTimelineEntity entity) {
            return entity.getId();
        }
    }

    static {
        // The arguments after __INSTANCE are the ordinal, property id, Java type and name, and
        // true with "id" marks the id property and its database name.
        id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
        // false means this is not the id property, and "content" is its database name. The last
        // two arguments give the converter and the entity-side type, while String.class is the
        // stored type.
        content = new Property<>(__INSTANCE, 4, 5, String.class, "content", false, "content", TimelineContentConverter.class, TimelineContent.class);
        postId = new Property<>(__INSTANCE, 5, 6, String.class, "postId");
        city = new Property<>(__INSTANCE, 9, 10, String.class, "city");
        timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");
        createTime = new Property<>(__INSTANCE, 6, 7, long.class, "createTime");
        uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");
        likeNum = new Property<>(__INSTANCE, 7, 8, int.class, "likeNum");
        // Property id 14 does not follow the ordinal-plus-one pattern (ordinal 8), and isDel has
        // id 13. Because the cursor writes by id, visitCount values are written under 14.
        visitCount = new Property<>(__INSTANCE, 8, 14, int.class, "visitCount");
        commentNum = new Property<>(__INSTANCE, 10, 11, int.class, "commentNum");
        likeStatus = new Property<>(__INSTANCE, 11, 12, int.class, "likeStatus");
        isDel = new Property<>(__INSTANCE, 12, 13, int.class, "isDel");
        // Index equals ordinal, so visitCount sits at index 8 and city at index 9, regardless of
        // the declaration order above.
        __ALL_PROPERTIES = new Property[]{
                id,
                unique,
                uid,
                timestamp,
                content,
                postId,
                createTime,
                likeNum,
                visitCount,
                city,
                commentNum,
                likeStatus,
                isDel
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Property<UserTimelineEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserTimelineEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<UserTimelineEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<UserTimelineEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserTimelineEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


}
