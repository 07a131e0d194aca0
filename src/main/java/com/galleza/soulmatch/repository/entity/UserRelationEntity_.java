/*
 * Describes UserRelationEntity to ObjectBox. Each Property pairs a field with its ordinal,
 * property id, Java type and name, and the getters give the store the property list, id property,
 * names, entity id, cursor factory and id getter. Static initializers run in textual order, so the
 * factory, the id getter and __INSTANCE exist before the static block builds properties that point
 * back at __INSTANCE. UserRelationEntityCursor reads the property ids from here to tag values on
 * put.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserRelationEntity_ implements EntityInfo<UserRelationEntity> {

    public static final Property<UserRelationEntity> id;
    public static final Property<UserRelationEntity> unique;
    public static final Property<UserRelationEntity> relation;
    public static final Property<UserRelationEntity> uid;
    public static final Property<UserRelationEntity> targetId;
    public static final Property<UserRelationEntity> greet;
    public static final Property<UserRelationEntity> timestamp;

    public static final Property<UserRelationEntity>[] __ALL_PROPERTIES;
    public static final String __ENTITY_NAME = "UserRelationEntity";

    public static final int __ENTITY_ID = 6;
    public static final Class<UserRelationEntity> __ENTITY_CLASS = UserRelationEntity.class;
    public static final String __DB_NAME = "UserRelationEntity";

    public static final CursorFactory<UserRelationEntity> __CURSOR_FACTORY = new UserRelationEntityCursor.Factory();

    @Internal
    static final UserRelationEntity_.UserRelationIdGetter __ID_GETTER = new UserRelationEntity_.UserRelationIdGetter();
    /**
     * This must stay above the static block, because the Property constructors receive this
     * reference and would get null if it were declared below.
     */
    public static final UserRelationEntity_ __INSTANCE = new UserRelationEntity_();

    public static final Property<UserRelationEntity> __ID_PROPERTY;

    /** Internal utility to get the ID of the given entity. */
    @Internal
    static final class UserRelationIdGetter implements IdGetter<UserRelationEntity> {
        @Override
        public long getId(UserRelationEntity entity) {
            return entity.getId();
        }
    }

    static {
        // The arguments after __INSTANCE are the ordinal, property id, Java type and name. The
        // true flag and the trailing "id" mark this as the id property and give its database name.
        // Here each id is its ordinal plus one; for example, relation has ordinal 5 and id 6.
        id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
        relation = new Property<>(__INSTANCE, 5, 6, String.class, "relation");
        uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");
        targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");
        greet = new Property<>(__INSTANCE, 6, 7, int.class, "greet");
        timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");
        // Entries follow ordinal order, not field declaration order, so position i holds the
        // property with ordinal i; for example, relation sits at index 5 although it is declared
        // third.
        __ALL_PROPERTIES = new Property[]{
                id,
                unique,
                uid,
                timestamp,
                targetId,
                relation,
                greet
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Property<UserRelationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserRelationEntity> getIdProperty() {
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
    public Class<UserRelationEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<UserRelationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserRelationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


}
