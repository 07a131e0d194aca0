/*
 * Describes UserIntimacyEntity to ObjectBox: its names, its model entity id, the nine Property
 * objects, the id property and the id getter, and the cursor factory. The store reads these
 * through the EntityInfo methods. Queries build conditions on the public Property fields.
 * UserIntimacyEntityCursor copies the property ids for its writes and shares __ID_GETTER. Static
 * fields initialise in textual order, which is why __INSTANCE comes before the properties that
 * name it as their owner.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserIntimacyEntity_ implements EntityInfo<UserIntimacyEntity> {
    public static final String __DB_NAME = "UserIntimacyEntity";
    public static final int __ENTITY_ID = 12;
    public static final String __ENTITY_NAME = "UserIntimacyEntity";
    public static final Class<UserIntimacyEntity> __ENTITY_CLASS = UserIntimacyEntity.class;
    /**
     * This factory ties the metadata to UserIntimacyEntityCursor, so every cursor the store opens
     * for this entity is built by it.
     */
    public static final CursorFactory<UserIntimacyEntity> __CURSOR_FACTORY = new UserIntimacyEntityCursor.Factory();

    @Internal
    static final IdGetterImpl __ID_GETTER = new IdGetterImpl();

    /**
     * This must stay above the Property fields. They pass __INSTANCE as their owning entity, and
     * static fields declared later would still be null when those fields are built.
     */
    public static final UserIntimacyEntity_ __INSTANCE = new UserIntimacyEntity_();

    /**
     * The arguments are owner, ordinal, property id, type and name. The trailing true and "id"
     * mark this as the id property and give its database name.
     */
    public static final Property<UserIntimacyEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserIntimacyEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public static final Property<UserIntimacyEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public static final Property<UserIntimacyEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public static final Property<UserIntimacyEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    public static final Property<UserIntimacyEntity> intimacy = new Property<>(__INSTANCE, 5, 6, String.class, "intimacy");

    public static final Property<UserIntimacyEntity> value = new Property<>(__INSTANCE, 6, 7, int.class, "value");

    public static final Property<UserIntimacyEntity> intimacyIncrease = new Property<>(__INSTANCE, 7, 8, String.class, "intimacyIncrease");

    /**
     * The property id is 14 while the ordinal is 8. The cursor writes by property id, and the
     * ordinal is the position in __ALL_PROPERTIES, so the two need not match.
     */
    public static final Property<UserIntimacyEntity> lastShowValue = new Property<>(__INSTANCE, 8, 14, int.class, "lastShowValue");

    /**
     * Listed in ordinal order, so each property's index in this array equals its ordinal, from 0
     * for id to 8 for lastShowValue.
     */
    public static final Property<UserIntimacyEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        targetId,
        intimacy,
        value,
        intimacyIncrease,
        lastShowValue
    };

    public static final Property<UserIntimacyEntity> __ID_PROPERTY = id;

    @Override
    public Class<UserIntimacyEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<UserIntimacyEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserIntimacyEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserIntimacyEntity> getIdGetter() {
        // This is the same IdGetterImpl instance that UserIntimacyEntityCursor.getId delegates to,
        // so the store and the cursor read ids the same way.
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserIntimacyEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class IdGetterImpl implements IdGetter<UserIntimacyEntity> {
        @Override
        public long getId(UserIntimacyEntity entity) {
            // Reads the id straight from the entity. An id of 0 means the object has not been
            // stored yet.
            return entity.getId();
        }
    }
}
