/*
 * Describes UserListShowExtraEntity to ObjectBox: its names, its model entity id, six Property
 * objects, the id property and getter, and the cursor factory. The store queries it through the
 * EntityInfo methods. UserListShowExtraEntityCursor reads the Property ids for its writes and
 * shares __ID_GETTER. Static fields initialise in order, so __INSTANCE precedes the properties
 * that reference it.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserListShowExtraEntity_ implements EntityInfo<UserListShowExtraEntity> {
    public static final String __DB_NAME = "UserListShowExtraEntity";
    public static final int __ENTITY_ID = 18;
    public static final String __ENTITY_NAME = "UserListShowExtraEntity";
    public static final Class<UserListShowExtraEntity> __ENTITY_CLASS = UserListShowExtraEntity.class;
    /**
     * Every cursor the store opens for this entity is created by this factory.
     */
    public static final CursorFactory<UserListShowExtraEntity> __CURSOR_FACTORY = new UserListShowExtraEntityCursor.Factory();

    @Internal
    static final IdGetterImpl __ID_GETTER = new IdGetterImpl();

    /**
     * Keep this above the Property fields. They pass it as their owner, and a later declaration
     * would still be null at that point.
     */
    public static final UserListShowExtraEntity_ __INSTANCE = new UserListShowExtraEntity_();

    /**
     * The arguments are owner, ordinal, property id, type and name. The trailing true and "id"
     * mark the id property and its database name.
     */
    public static final Property<UserListShowExtraEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserListShowExtraEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public static final Property<UserListShowExtraEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public static final Property<UserListShowExtraEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public static final Property<UserListShowExtraEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    /**
     * For this entity every ordinal is one less than its property id, but the cursor relies only
     * on the id.
     */
    public static final Property<UserListShowExtraEntity> sameProvince = new Property<>(__INSTANCE, 5, 6, int.class, "sameProvince");

    /**
     * Ordinal order: each property's index in this array equals its ordinal.
     */
    public static final Property<UserListShowExtraEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        targetId,
        sameProvince
    };

    public static final Property<UserListShowExtraEntity> __ID_PROPERTY = id;

    @Override
    public Class<UserListShowExtraEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<UserListShowExtraEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserListShowExtraEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserListShowExtraEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserListShowExtraEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        // This is the model entity id the store uses for this type. It is distinct from the object
        // ids that the id property holds.
        return __ENTITY_ID;
    }

    @Internal
    static final class IdGetterImpl implements IdGetter<UserListShowExtraEntity> {
        @Override
        public long getId(UserListShowExtraEntity entity) {
            // Returns the stored id, or 0 for an object that has not been put yet.
            // UserListShowExtraEntityCursor.getId goes through this same getter.
            return entity.getId();
        }
    }
}
