/*
 * Describes UserLevelEntity to ObjectBox: its names, its model entity id, eighteen Property
 * objects, the id property and getter, and the cursor factory. The store reads these through the
 * EntityInfo methods, and query code uses the public Property fields directly.
 * UserLevelEntityCursor reads each Property's id to label the values it writes, and it shares
 * __ID_GETTER. Static fields initialise top to bottom, so __INSTANCE must exist before the
 * properties that take it as their owner.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserLevelEntity_ implements EntityInfo<UserLevelEntity> {
    public static final String __DB_NAME = "UserLevelEntity";
    public static final int __ENTITY_ID = 11;
    public static final String __ENTITY_NAME = "UserLevelEntity";
    public static final Class<UserLevelEntity> __ENTITY_CLASS = UserLevelEntity.class;
    /**
     * Every UserLevelEntityCursor the store opens comes from this factory, returned by
     * getCursorFactory.
     */
    public static final CursorFactory<UserLevelEntity> __CURSOR_FACTORY = new UserLevelEntityCursor.Factory();

    @Internal
    static final IdGetterImpl __ID_GETTER = new IdGetterImpl();

    /**
     * This must stay above the Property fields that pass it as their owning entity. A static field
     * declared later would still be null when they are constructed.
     */
    public static final UserLevelEntity_ __INSTANCE = new UserLevelEntity_();

    /**
     * The arguments are owner, ordinal, property id, type and name. The trailing true and "id"
     * mark the id property and its database name.
     */
    public static final Property<UserLevelEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserLevelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public static final Property<UserLevelEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public static final Property<UserLevelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public static final Property<UserLevelEntity> richCurrentValue = new Property<>(__INSTANCE, 4, 5, int.class, "richCurrentValue");

    public static final Property<UserLevelEntity> richLevel = new Property<>(__INSTANCE, 5, 6, int.class, "richLevel");

    public static final Property<UserLevelEntity> richNextDiff = new Property<>(__INSTANCE, 6, 7, int.class, "richNextDiff");

    /**
     * The ordinal is 7 but the property id is 17. Ordinals follow this list's order, while ids are
     * fixed per property in the model, so inserting a property here does not renumber the others.
     */
    public static final Property<UserLevelEntity> richCurrentLevelMax = new Property<>(__INSTANCE, 7, 17, int.class, "richCurrentLevelMax");

    /**
     * Ordinal and id are both 8 here, although the neighbouring entries differ. From here to
     * charmNextDiff they coincide, and after that they drift apart again.
     */
    public static final Property<UserLevelEntity> richTotal = new Property<>(__INSTANCE, 8, 8, int.class, "richTotal");

    public static final Property<UserLevelEntity> richLevelTitle = new Property<>(__INSTANCE, 9, 9, String.class, "richLevelTitle");

    public static final Property<UserLevelEntity> richImage = new Property<>(__INSTANCE, 10, 10, String.class, "richImage");

    public static final Property<UserLevelEntity> charmCurrentValue = new Property<>(__INSTANCE, 11, 11, int.class, "charmCurrentValue");

    public static final Property<UserLevelEntity> charmLevel = new Property<>(__INSTANCE, 12, 12, int.class, "charmLevel");

    public static final Property<UserLevelEntity> charmNextDiff = new Property<>(__INSTANCE, 13, 13, int.class, "charmNextDiff");

    /**
     * The ordinal is 14 and the id is 18, while charmTotal below has ordinal 15 and id 14. The
     * cursor writes each value under its id, so mixing the two numbers would store a value under
     * the wrong property.
     */
    public static final Property<UserLevelEntity> charmCurrentLevelMax = new Property<>(__INSTANCE, 14, 18, int.class, "charmCurrentLevelMax");

    public static final Property<UserLevelEntity> charmTotal = new Property<>(__INSTANCE, 15, 14, int.class, "charmTotal");

    public static final Property<UserLevelEntity> charmLevelTitle = new Property<>(__INSTANCE, 16, 15, String.class, "charmLevelTitle");

    public static final Property<UserLevelEntity> charmImage = new Property<>(__INSTANCE, 17, 16, String.class, "charmImage");

    /**
     * Listed in ordinal order, so each entry's index is its ordinal, from 0 for id to 17 for
     * charmImage.
     */
    public static final Property<UserLevelEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        uid,
        timestamp,
        richCurrentValue,
        richLevel,
        richNextDiff,
        richCurrentLevelMax,
        richTotal,
        richLevelTitle,
        richImage,
        charmCurrentValue,
        charmLevel,
        charmNextDiff,
        charmCurrentLevelMax,
        charmTotal,
        charmLevelTitle,
        charmImage
    };

    public static final Property<UserLevelEntity> __ID_PROPERTY = id;

    @Override
    public Class<UserLevelEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<UserLevelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserLevelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserLevelEntity> getIdGetter() {
        // Returns the same IdGetterImpl that UserLevelEntityCursor.getId uses, so both read ids
        // identically.
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserLevelEntity> getCursorFactory() {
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
    static final class IdGetterImpl implements IdGetter<UserLevelEntity> {
        @Override
        public long getId(UserLevelEntity entity) {
            // Reads the id straight from the entity. 0 marks an object that has not yet been put.
            return entity.getId();
        }
    }
}
