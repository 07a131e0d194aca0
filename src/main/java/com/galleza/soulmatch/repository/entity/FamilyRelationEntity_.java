/*
 * Describes how FamilyRelationEntity is stored: entity id 15, seven Property descriptors from id
 * to signin, an id getter and the factory for FamilyRelationEntityCursor. That cursor reads each
 * Property's id field to decide which slot a value goes into. Because static fields initialise in
 * order, __INSTANCE must stay above the properties, and the properties must stay above
 * __ALL_PROPERTIES.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FamilyRelationEntity_ implements EntityInfo<FamilyRelationEntity> {

    public static final String __DB_NAME = "FamilyRelationEntity";

    /**
     * getEntityId returns the same 15 as a literal, so keep both in step.
     */
    public static final int __ENTITY_ID = 15;

    public static final String __ENTITY_NAME = "FamilyRelationEntity";

    public static final Class<FamilyRelationEntity> __ENTITY_CLASS = FamilyRelationEntity.class;

    /**
     * Handed out by getCursorFactory; each cursor it creates writes the fields listed below.
     */
    public static final CursorFactory<FamilyRelationEntity> __CURSOR_FACTORY = new FamilyRelationEntityCursor.Factory();

    /**
     * Package-private so that FamilyRelationEntityCursor can hold it directly as its ID_GETTER.
     */
    @Internal
    static final FamilyRelationEntityIdGetter __ID_GETTER = new FamilyRelationEntityIdGetter();

    /**
     * Must come before the Property fields, which receive it during static initialisation.
     */
    public final static FamilyRelationEntity_ __INSTANCE = new FamilyRelationEntity_();

    /**
     * For each Property, the second argument is its index in __ALL_PROPERTIES and the third is its
     * model id; here these run 0 to 6 and 1 to 7. Only the id property takes true and a database
     * name.
     */
    public final static Property<FamilyRelationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FamilyRelationEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<FamilyRelationEntity> fid = new Property<>(__INSTANCE, 2, 3, int.class, "fid");

    public final static Property<FamilyRelationEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<FamilyRelationEntity> uid = new Property<>(__INSTANCE, 4, 5, int.class, "uid");

    public final static Property<FamilyRelationEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    public final static Property<FamilyRelationEntity> signin = new Property<>(__INSTANCE, 6, 7, int.class, "signin");

    /**
     * One entry per Property, in index order. Adding a field means adding a Property, an entry
     * here and a slot in the cursor's put.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FamilyRelationEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        fid,
        timestamp,
        uid,
        status,
        signin
    };

    public final static Property<FamilyRelationEntity> __ID_PROPERTY = id;

    @Override
    public java.lang.Class<FamilyRelationEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // Returns the literal, which must stay equal to __DB_NAME.
        return "FamilyRelationEntity";
    }

    @Override
    public Property<FamilyRelationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyRelationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FamilyRelationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FamilyRelationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 15;
    }

    @Override
    public String getEntityName() {
        return "FamilyRelationEntity";
    }

    /**
     * Backs __ID_GETTER, which the cursor uses for getId; it returns the entity's own id.
     */
    @Internal
    static final class FamilyRelationEntityIdGetter implements IdGetter<FamilyRelationEntity> {
        @Override
        public long getId(FamilyRelationEntity object) {
            return object.getId();
        }
    }
}
