/*
 * Describes UserSocialEntity to ObjectBox: seven Property entries for its stored fields, a to-many
 * relation to UserFriendEntity, and getters that give the store the property list, id property,
 * names, entity id, cursor factory and id getter. Static initializers run in textual order, so
 * __INSTANCE exists before the static block builds every property and the relation against it.
 * UserSocialEntityCursor takes its property ids from here, and its put applies the same list that
 * the friends relation reads.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class UserSocialEntity_ implements EntityInfo<UserSocialEntity> {

    public static final Property<UserSocialEntity> id;
    public static final Property<UserSocialEntity> unique;
    public static final Property<UserSocialEntity> uid;
    public static final Property<UserSocialEntity> numMutual;
    public static final Property<UserSocialEntity> numFollower;
    public static final Property<UserSocialEntity> numFollowing;
    public static final Property<UserSocialEntity> timestamp;

    public static final Property<UserSocialEntity>[] __ALL_PROPERTIES;
    public static final String __ENTITY_NAME = "UserSocialEntity";

    public static final int __ENTITY_ID = 2;
    public static final Class<UserSocialEntity> __ENTITY_CLASS = UserSocialEntity.class;
    public static final String __DB_NAME = "UserSocialEntity";

    public static final CursorFactory<UserSocialEntity> __CURSOR_FACTORY = new UserSocialEntityCursor.Factory();

    @Internal
    static final UserSocialEntity_.UserSocialIdGetter __ID_GETTER = new UserSocialEntity_.UserSocialIdGetter();
    /**
     * This has to precede the static block, because every Property and the friends relation are
     * constructed with this reference.
     */
    public static final UserSocialEntity_ __INSTANCE = new UserSocialEntity_();

    public static final Property<UserSocialEntity> __ID_PROPERTY;

    /** Internal utility to get the ID of the given entity. */
    @Internal
    static final class UserSocialIdGetter implements IdGetter<UserSocialEntity> {
        @Override
        public long getId(UserSocialEntity entity) {
            return entity.getId();
        }
    }

    /**
     * This is not part of __ALL_PROPERTIES, which lists only the seven column properties, and it
     * is assigned in the static block together with them.
     */
    public static final RelationInfo<UserSocialEntity, UserFriendEntity> friends;

    static {
        // The arguments after __INSTANCE are the ordinal, property id, Java type and name, and the
        // true flag with "id" marks the id property and its database name. Ids here are the
        // ordinal plus one; for example, numMutual has ordinal 4 and id 5.
        id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
        unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
        uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");
        numMutual = new Property<>(__INSTANCE, 4, 5, int.class, "numMutual");
        numFollower = new Property<>(__INSTANCE, 5, 6, int.class, "numFollower");
        numFollowing = new Property<>(__INSTANCE, 6, 7, int.class, "numFollowing");
        timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");
        // The trailing 1 is the relation id. The getter hands back the entity's own friends list,
        // which is the list the cursor checks on put.
        friends = new RelationInfo<>(__INSTANCE, UserFriendEntity_.__INSTANCE,
                new ToManyGetter<UserSocialEntity, UserFriendEntity>() {
                    @Override
                    public List<UserFriendEntity> getToMany(UserSocialEntity entity) {
                        return entity.getFriends();
                    }
                }, 1);
        // Array index equals ordinal, which is why timestamp sits at index 3 although it is
        // declared after numFollowing.
        __ALL_PROPERTIES = new Property[]{
                id,
                unique,
                uid,
                timestamp,
                numMutual,
                numFollower,
                numFollowing
        };
        __ID_PROPERTY = id;
    }

    @Override
    public Property<UserSocialEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserSocialEntity> getIdProperty() {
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
    public Class<UserSocialEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<UserSocialEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserSocialEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


}
