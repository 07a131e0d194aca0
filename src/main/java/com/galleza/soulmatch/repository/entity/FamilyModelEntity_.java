/*
 * Describes how FamilyModelEntity is stored in an ObjectBox store: its entity id and name,
 * twenty-eight typed Property descriptors, the id property, a cursor factory, an id getter and a
 * to-many relation to FamilyMemberEntity. The singleton __INSTANCE is passed to every Property and
 * to the relation, and each EntityInfo method returns one of these shared static objects or a
 * literal equal to one. Static fields initialise top to bottom, so __INSTANCE must stay above the
 * properties, and the properties must stay above __ALL_PROPERTIES and the relation.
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

public final class FamilyModelEntity_ implements EntityInfo<FamilyModelEntity> {

    public static final String __DB_NAME = "FamilyModelEntity";

    /**
     * getEntityId returns the same 13 as a literal, so a change here has to be made there too.
     */
    public static final int __ENTITY_ID = 13;

    public static final String __ENTITY_NAME = "FamilyModelEntity";

    public static final Class<FamilyModelEntity> __ENTITY_CLASS = FamilyModelEntity.class;

    /**
     * The store obtains this through getCursorFactory whenever it needs a cursor bound to a
     * transaction for this entity.
     */
    public static final CursorFactory<FamilyModelEntity> __CURSOR_FACTORY = new FamilyModelEntityCursor.FamilyModelEntityCursorFactory();

    /**
     * Returned by getIdGetter; it reads the id straight from the entity object.
     */
    @Internal
    static final FamilyModelEntityIdGetter __ID_GETTER = new FamilyModelEntityIdGetter();

    /**
     * Has to be created before any Property below, because each Property constructor receives it;
     * if it were declared lower, those constructors would get null.
     */
    public final static FamilyModelEntity_ __INSTANCE = new FamilyModelEntity_();

    /**
     * The arguments are the owning info, the ordinal (the index in __ALL_PROPERTIES), the property
     * id in the model, the Java type and the name; the extra true and "id" mark this as the id
     * property and give its database name.
     */
    public final static Property<FamilyModelEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FamilyModelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    /**
     * The model id (5) does not follow the ordinal (2), and timestamp, declared next, has model id
     * 4. Code that routes values must therefore use each Property's id field, not its position.
     */
    public final static Property<FamilyModelEntity> fid = new Property<>(__INSTANCE, 2, 5, int.class, "fid");

    public final static Property<FamilyModelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<FamilyModelEntity> name = new Property<>(__INSTANCE, 4, 6, String.class, "name");

    public final static Property<FamilyModelEntity> portrait = new Property<>(__INSTANCE, 5, 7, String.class, "portrait");

    public final static Property<FamilyModelEntity> description = new Property<>(__INSTANCE, 6, 8, String.class, "description");

    public final static Property<FamilyModelEntity> oUid = new Property<>(__INSTANCE, 7, 9, int.class, "oUid");

    public final static Property<FamilyModelEntity> oName = new Property<>(__INSTANCE, 8, 10, String.class, "oName");

    public final static Property<FamilyModelEntity> oGender = new Property<>(__INSTANCE, 9, 11, int.class, "oGender");

    public final static Property<FamilyModelEntity> oPortrait = new Property<>(__INSTANCE, 10, 12, String.class, "oPortrait");

    /**
     * Model ids jump to 37 and 38 here while the ordinals stay consecutive at 11 and 12; only the
     * ordinal has to match the position in __ALL_PROPERTIES.
     */
    public final static Property<FamilyModelEntity> oDyFrameUrl = new Property<>(__INSTANCE, 11, 37, String.class, "oDyFrameUrl");

    public final static Property<FamilyModelEntity> oStFrameUrl = new Property<>(__INSTANCE, 12, 38, String.class, "oStFrameUrl");

    public final static Property<FamilyModelEntity> oBirth = new Property<>(__INSTANCE, 13, 25, String.class, "oBirth");

    public final static Property<FamilyModelEntity> mCount = new Property<>(__INSTANCE, 14, 13, int.class, "mCount");

    public final static Property<FamilyModelEntity> vDay = new Property<>(__INSTANCE, 15, 26, int.class, "vDay");

    public final static Property<FamilyModelEntity> vWeek = new Property<>(__INSTANCE, 16, 27, int.class, "vWeek");

    public final static Property<FamilyModelEntity> vTotal = new Property<>(__INSTANCE, 17, 28, int.class, "vTotal");

    public final static Property<FamilyModelEntity> mLimit = new Property<>(__INSTANCE, 18, 19, int.class, "mLimit");

    public final static Property<FamilyModelEntity> rWeek = new Property<>(__INSTANCE, 19, 17, int.class, "rWeek");

    public final static Property<FamilyModelEntity> rTotal = new Property<>(__INSTANCE, 20, 18, int.class, "rTotal");

    public final static Property<FamilyModelEntity> flTotal = new Property<>(__INSTANCE, 21, 20, int.class, "flTotal");

    public final static Property<FamilyModelEntity> fLevel = new Property<>(__INSTANCE, 22, 21, int.class, "fLevel");

    public final static Property<FamilyModelEntity> flCurrentLevelMax = new Property<>(__INSTANCE, 23, 22, int.class, "flCurrentLevelMax");

    public final static Property<FamilyModelEntity> isMember = new Property<>(__INSTANCE, 24, 32, int.class, "isMember");

    public final static Property<FamilyModelEntity> role = new Property<>(__INSTANCE, 25, 36, int.class, "role");

    public final static Property<FamilyModelEntity> isSignIn = new Property<>(__INSTANCE, 26, 33, int.class, "isSignIn");

    public final static Property<FamilyModelEntity> status = new Property<>(__INSTANCE, 27, 34, int.class, "status");

    /**
     * Holds every Property above, one entry each, in ordinal order 0 to 27. A new field needs both
     * its own Property and an entry here at the matching index.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FamilyModelEntity>[] __ALL_PROPERTIES = new Property[]{
        id,
        unique,
        fid,
        timestamp,
        name,
        portrait,
        description,
        oUid,
        oName,
        oGender,
        oPortrait,
        oDyFrameUrl,
        oStFrameUrl,
        oBirth,
        mCount,
        vDay,
        vWeek,
        vTotal,
        mLimit,
        rWeek,
        rTotal,
        flTotal,
        fLevel,
        flCurrentLevelMax,
        isMember,
        role,
        isSignIn,
        status
    };

    /**
     * This is the same object as id, so getIdProperty and the first entry of __ALL_PROPERTIES are
     * identical.
     */
    public final static Property<FamilyModelEntity> __ID_PROPERTY = id;

    @Override
    public java.lang.Class<FamilyModelEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // Returns the literal rather than __DB_NAME; the two must stay equal.
        return "FamilyModelEntity";
    }

    @Override
    public Property<FamilyModelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyModelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FamilyModelEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FamilyModelEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // This is a literal copy of __ENTITY_ID, so both must change together.
        return 13;
    }

    @Override
    public String getEntityName() {
        // Same text as __ENTITY_NAME, which also equals the database name.
        return "FamilyModelEntity";
    }

    /**
     * The final 3 is this relation's id in the model. The getter hands back the entity's members
     * list.
     */
    public final static RelationInfo<FamilyModelEntity,FamilyMemberEntity> members = new RelationInfo<>(__INSTANCE, FamilyMemberEntity_.__INSTANCE,
        new ToManyGetter<FamilyModelEntity, FamilyMemberEntity>() {
            @Override
            public List<FamilyMemberEntity> getToMany(FamilyModelEntity entity) {
                return entity.getMembers();
            }
        }, 3);

    /**
     * Backs __ID_GETTER and returns whatever id the entity currently holds.
     */
    @Internal
    static final class FamilyModelEntityIdGetter implements IdGetter<FamilyModelEntity> {
        @Override
        public long getId(FamilyModelEntity object) {
            return object.getId();
        }
    }
}
