/*
 * Describes UserCavalierEntity to ObjectBox: its names, entity id, Java class, thirteen
 * properties, which one is the id, how to read an id and how to make a cursor. Each Property binds
 * an ordinal, its index in __ALL_PROPERTIES, to a property id, the number UserCavalierEntityCursor
 * sends to the store, and the same objects serve query building. All values are static constants
 * that the interface getters return unchanged, so the single __INSTANCE answers every lookup.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserCavalierEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserCavalierEntity_ implements EntityInfo<UserCavalierEntity> {

    public static final String __ENTITY_NAME = "UserCavalierEntity";

    public static final String __DB_NAME = "UserCavalierEntity";

    /**
     * Returned unchanged by getEntityId.
     */
    public static final int __ENTITY_ID = 5;

    public static final Class<UserCavalierEntity> __ENTITY_CLASS = UserCavalierEntity.class;

    /**
     * Building the factory here ties this class to UserCavalierEntityCursor, whose own static
     * fields read property ids back from this class.
     */
    public static final CursorFactory<UserCavalierEntity> __CURSOR_FACTORY = new UserCavalierEntityCursor.UserCavalierEntityCursorFactory();

    @Internal
    static final UserCavalierEntityIdGetter __ID_GETTER = new UserCavalierEntityIdGetter();

    /**
     * Must stay above the Property fields, which are built with __INSTANCE during static
     * initialization; moved below them, they would all receive null.
     */
    public final static UserCavalierEntity_ __INSTANCE = new UserCavalierEntity_();

    /**
     * Arguments are owner, ordinal 0, property id 1, type, name, the id flag and the db name; only
     * this property carries the id flag.
     */
    public final static Property<UserCavalierEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal and property id differ by one for every property here (unique: ordinal 1, id 2); the
     * cursor uses the second number.
     */
    public final static Property<UserCavalierEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserCavalierEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserCavalierEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserCavalierEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    public final static Property<UserCavalierEntity> nick = new Property<>(__INSTANCE, 5, 6, String.class, "nick");

    public final static Property<UserCavalierEntity> portrait = new Property<>(__INSTANCE, 6, 7, String.class, "portrait");

    public final static Property<UserCavalierEntity> gender = new Property<>(__INSTANCE, 7, 8, int.class, "gender");

    public final static Property<UserCavalierEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");

    public final static Property<UserCavalierEntity> description = new Property<>(__INSTANCE, 9, 10, String.class, "description");

    public final static Property<UserCavalierEntity> value = new Property<>(__INSTANCE, 10, 11, String.class, "value");

    public final static Property<UserCavalierEntity> point = new Property<>(__INSTANCE, 11, 12, int.class, "point");

    public final static Property<UserCavalierEntity> total = new Property<>(__INSTANCE, 12, 13, int.class, "total");

    /**
     * Declared after every property so the array holds the built objects rather than nulls; its
     * order matches ordinals 0 through 12.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserCavalierEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            targetId,
            nick,
            portrait,
            gender,
            birth,
            description,
            value,
            point,
            total
    };

    /**
     * The same object as id, handed out by getIdProperty.
     */
    public final static Property<UserCavalierEntity> __ID_PROPERTY = id;

    @Override
    public Class<UserCavalierEntity> getEntityClass() {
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
    public CursorFactory<UserCavalierEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<UserCavalierEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<UserCavalierEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserCavalierEntity> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the id straight from the entity; UserCavalierEntityCursor.getId goes through this same
     * instance.
     */
    @Internal
    static final class UserCavalierEntityIdGetter implements IdGetter<UserCavalierEntity> {

        @Override
        public long getId(UserCavalierEntity object) {
            return object.getId();
        }
    }
}
