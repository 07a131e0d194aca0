/*
 * Describes UserImageCacheEntity to ObjectBox: names, entity id, Java class, eight properties, the
 * id property, an id reader and a cursor factory. Each Property pairs an ordinal, its index in
 * __ALL_PROPERTIES, with a property id one higher, the number UserImageCacheEntityCursor sends to
 * the store. The interface getters return these static constants unchanged through the single
 * __INSTANCE.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserImageCacheEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserImageCacheEntity_ implements EntityInfo<UserImageCacheEntity> {

    public static final String __ENTITY_NAME = "UserImageCacheEntity";

    public static final String __DB_NAME = "UserImageCacheEntity";

    /**
     * Returned unchanged by getEntityId.
     */
    public static final int __ENTITY_ID = 17;

    public static final Class<UserImageCacheEntity> __ENTITY_CLASS = UserImageCacheEntity.class;

    /**
     * Creating this factory links to UserImageCacheEntityCursor, whose static fields read property
     * ids back from this class.
     */
    public static final CursorFactory<UserImageCacheEntity> __CURSOR_FACTORY = new UserImageCacheEntityCursor.UserImageCacheEntityCursorFactory();

    @Internal
    static final UserImageCacheEntityIdGetter __ID_GETTER = new UserImageCacheEntityIdGetter();

    /**
     * Must come before the Property fields, which receive __INSTANCE while static initialization
     * runs; after them it would still be null.
     */
    public final static UserImageCacheEntity_ __INSTANCE = new UserImageCacheEntity_();

    /**
     * Owner, ordinal 0, property id 1, type, name, id flag and db name; the only property marked
     * as the id.
     */
    public final static Property<UserImageCacheEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserImageCacheEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserImageCacheEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserImageCacheEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserImageCacheEntity> path = new Property<>(__INSTANCE, 4, 5, String.class, "path");

    public final static Property<UserImageCacheEntity> width = new Property<>(__INSTANCE, 5, 6, int.class, "width");

    public final static Property<UserImageCacheEntity> height = new Property<>(__INSTANCE, 6, 7, int.class, "height");

    /**
     * Ordinal 7, property id 8: the id is always the ordinal plus one in this entity.
     */
    public final static Property<UserImageCacheEntity> url = new Property<>(__INSTANCE, 7, 8, String.class, "url");

    /**
     * Declared after every property so each slot holds a built object; order equals ordinals 0
     * through 7.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserImageCacheEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            path,
            width,
            height,
            url
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
    public final static Property<UserImageCacheEntity> __ID_PROPERTY = id;

    @Override
    public Class<UserImageCacheEntity> getEntityClass() {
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
    public CursorFactory<UserImageCacheEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<UserImageCacheEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<UserImageCacheEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserImageCacheEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the id straight from the entity; the cursor's getId calls this same instance.
     */
    @Internal
    static final class UserImageCacheEntityIdGetter implements IdGetter<UserImageCacheEntity> {

        @Override
        public long getId(UserImageCacheEntity object) {
            return object.getId();
        }
    }
}
