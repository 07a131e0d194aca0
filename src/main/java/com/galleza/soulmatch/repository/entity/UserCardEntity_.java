/*
 * Describes how UserCardEntity is stored: entity id 8, twenty-two Property descriptors with their
 * Java types, the id property, an id getter and the factory for UserCardEntityCursor. That cursor
 * reads each Property's id to route values in put. __INSTANCE is created before the properties
 * that receive it, and __ALL_PROPERTIES is built after them, because static fields initialise top
 * to bottom. The EntityInfo methods only return these shared static objects or literals equal to
 * them.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserCardEntity_ implements EntityInfo<UserCardEntity> {

    public static final String __DB_NAME = "UserCardEntity";

    /**
     * getEntityId returns the same 8 as a literal, so change both together.
     */
    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "UserCardEntity";

    public static final Class<UserCardEntity> __ENTITY_CLASS = UserCardEntity.class;

    /**
     * Returned by getCursorFactory; the cursors it creates perform the four-call put.
     */
    public static final CursorFactory<UserCardEntity> __CURSOR_FACTORY = new UserCardEntityCursor.Factory();

    /**
     * Package-private so UserCardEntityCursor can keep it as its ID_GETTER.
     */
    @Internal
    static final UserCardEntityIdGetter __ID_GETTER = new UserCardEntityIdGetter();

    /**
     * Must stay above the Property fields; declared lower, it would reach their constructors as
     * null.
     */
    public final static UserCardEntity_ __INSTANCE = new UserCardEntity_();

    /**
     * For every property here, the ordinal (0 to 21) is one less than the model id (1 to 22). The
     * true flag and the "id" name mark this as the id property.
     */
    public final static Property<UserCardEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserCardEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserCardEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserCardEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserCardEntity> position = new Property<>(__INSTANCE, 4, 5, int.class, "position");

    public final static Property<UserCardEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    /**
     * Declared as int here, and the cursor writes it to an int slot of collect313311, so this type
     * and that slot have to agree.
     */
    public final static Property<UserCardEntity> isLike = new Property<>(__INSTANCE, 6, 7, int.class, "isLike");

    public final static Property<UserCardEntity> tagTitle = new Property<>(__INSTANCE, 7, 8, String.class, "tagTitle");

    public final static Property<UserCardEntity> tagStartColor = new Property<>(__INSTANCE, 8, 9, String.class, "tagStartColor");

    public final static Property<UserCardEntity> tagEndColor = new Property<>(__INSTANCE, 9, 10, String.class, "tagEndColor");

    public final static Property<UserCardEntity> cardId = new Property<>(__INSTANCE, 10, 11, int.class, "cardId");

    public final static Property<UserCardEntity> tabId = new Property<>(__INSTANCE, 11, 12, int.class, "tabId");

    public final static Property<UserCardEntity> voiceUrl = new Property<>(__INSTANCE, 12, 13, String.class, "voiceUrl");

    /**
     * This is the only float property, and the cursor sends it through the float slot of
     * collect313311. Changing its type would mean moving it to a matching slot.
     */
    public final static Property<UserCardEntity> duration = new Property<>(__INSTANCE, 13, 14, float.class, "duration");

    public final static Property<UserCardEntity> dramaId = new Property<>(__INSTANCE, 14, 15, int.class, "dramaId");

    public final static Property<UserCardEntity> coverUrl = new Property<>(__INSTANCE, 15, 16, String.class, "coverUrl");

    public final static Property<UserCardEntity> captionText = new Property<>(__INSTANCE, 16, 17, String.class, "captionText");

    public final static Property<UserCardEntity> backgroundId = new Property<>(__INSTANCE, 17, 18, int.class, "backgroundId");

    public final static Property<UserCardEntity> backgroundType = new Property<>(__INSTANCE, 18, 19, int.class, "backgroundType");

    public final static Property<UserCardEntity> backgroundUrl = new Property<>(__INSTANCE, 19, 20, String.class, "backgroundUrl");

    public final static Property<UserCardEntity> isRecommend = new Property<>(__INSTANCE, 20, 21, int.class, "isRecommend");

    public final static Property<UserCardEntity> cv = new Property<>(__INSTANCE, 21, 22, String.class, "cv");

    /**
     * Lists all twenty-two properties in ordinal order, so each entry's index equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserCardEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        position,
        status,
        isLike,
        tagTitle,
        tagStartColor,
        tagEndColor,
        cardId,
        tabId,
        voiceUrl,
        duration,
        dramaId,
        coverUrl,
        captionText,
        backgroundId,
        backgroundType,
        backgroundUrl,
        isRecommend,
        cv
    };

    /**
     * The same object as id and as the first entry of __ALL_PROPERTIES.
     */
    public final static Property<UserCardEntity> __ID_PROPERTY = id;

    @Override
    public java.lang.Class<UserCardEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // Literal that must stay equal to __DB_NAME.
        return "UserCardEntity";
    }

    @Override
    public Property<UserCardEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserCardEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserCardEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserCardEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Same value as __ENTITY_ID.
        return 8;
    }

    @Override
    public String getEntityName() {
        return "UserCardEntity";
    }

    /**
     * Backs __ID_GETTER and returns the entity's current id; UserCardEntityCursor.getId delegates
     * here.
     */
    @Internal
    static final class UserCardEntityIdGetter implements IdGetter<UserCardEntity> {
        @Override
        public long getId(UserCardEntity object) {
            return object.getId();
        }
    }
}
