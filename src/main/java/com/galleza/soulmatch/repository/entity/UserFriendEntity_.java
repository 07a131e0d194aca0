/*
 * Describes UserFriendEntity to ObjectBox: names, entity id, Java class, sixteen properties, the
 * id property, an id reader and a cursor factory. Every Property pairs an ordinal, its index in
 * __ALL_PROPERTIES, with a property id, which UserFriendEntityCursor sends to the store. Here the
 * two numbers diverge from dyFrameUrl onward, so code must look ids up through these fields. The
 * interface getters return the static constants unchanged through the shared __INSTANCE.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserFriendEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserFriendEntity_ implements EntityInfo<UserFriendEntity> {

    public static final String __ENTITY_NAME = "UserFriendEntity";

    public static final String __DB_NAME = "UserFriendEntity";

    /**
     * Returned unchanged by getEntityId.
     */
    public static final int __ENTITY_ID = 7;

    public static final Class<UserFriendEntity> __ENTITY_CLASS = UserFriendEntity.class;

    /**
     * Creating this factory links to UserFriendEntityCursor, whose static fields in turn read
     * property ids from here.
     */
    public static final CursorFactory<UserFriendEntity> __CURSOR_FACTORY = new UserFriendEntityCursor.UserFriendEntityCursorFactory();

    @Internal
    static final UserFriendEntityIdGetter __ID_GETTER = new UserFriendEntityIdGetter();

    /**
     * Has to precede the Property fields, which pass __INSTANCE to their constructors during
     * static initialization; placed after them, they would get null.
     */
    public final static UserFriendEntity_ __INSTANCE = new UserFriendEntity_();

    /**
     * Owner, ordinal 0, property id 1, type, name, id flag, db name; this is the only property
     * flagged as the id.
     */
    public final static Property<UserFriendEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserFriendEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserFriendEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserFriendEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserFriendEntity> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");

    public final static Property<UserFriendEntity> targetId = new Property<>(__INSTANCE, 5, 6, int.class, "targetId");

    public final static Property<UserFriendEntity> nick = new Property<>(__INSTANCE, 6, 7, String.class, "nick");

    public final static Property<UserFriendEntity> portrait = new Property<>(__INSTANCE, 7, 8, String.class, "portrait");

    /**
     * Ordinal 8 but property id 14: the cursor stores dyFrameUrl under 14, and stFrameUrl below
     * under 15.
     */
    public final static Property<UserFriendEntity> dyFrameUrl = new Property<>(__INSTANCE, 8, 14, String.class, "dyFrameUrl");

    public final static Property<UserFriendEntity> stFrameUrl = new Property<>(__INSTANCE, 9, 15, String.class, "stFrameUrl");

    /**
     * Ordinal 10 with property id 9, so ordinal minus one gives the id from gender through
     * relation (relation: 14 to 13).
     */
    public final static Property<UserFriendEntity> gender = new Property<>(__INSTANCE, 10, 9, int.class, "gender");

    public final static Property<UserFriendEntity> birth = new Property<>(__INSTANCE, 11, 10, String.class, "birth");

    public final static Property<UserFriendEntity> description = new Property<>(__INSTANCE, 12, 11, String.class, "description");

    public final static Property<UserFriendEntity> state = new Property<>(__INSTANCE, 13, 12, int.class, "state");

    public final static Property<UserFriendEntity> relation = new Property<>(__INSTANCE, 14, 13, String.class, "relation");

    /**
     * Ordinal 15, property id 16, back to the offset of one seen before dyFrameUrl.
     */
    public final static Property<UserFriendEntity> medalUrl = new Property<>(__INSTANCE, 15, 16, String.class, "medalUrl");

    /**
     * Declared after all properties so no entry is null; positions 0 through 15 equal each
     * property's ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserFriendEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            type,
            targetId,
            nick,
            portrait,
            dyFrameUrl,
            stFrameUrl,
            gender,
            birth,
            description,
            state,
            relation,
            medalUrl
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
    public final static Property<UserFriendEntity> __ID_PROPERTY = id;

    @Override
    public Class<UserFriendEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<UserFriendEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<UserFriendEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<UserFriendEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserFriendEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the id directly off the entity; the cursor's getId delegates here.
     */
    @Internal
    static final class UserFriendEntityIdGetter implements IdGetter<UserFriendEntity> {

        @Override
        public long getId(UserFriendEntity object) {
            return object.getId();
        }
    }
}
