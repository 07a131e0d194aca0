/*
 * Describes FamilyMemberEntity to ObjectBox: its names, entity id, sixteen properties with
 * ordinals, ids and types, the id property, id getter and cursor factory. The static fields serve
 * queries and FamilyMemberEntityCursor, which reads each property's id from them. The EntityInfo
 * methods return the same objects to the store.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FamilyMemberEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FamilyMemberEntity_ implements EntityInfo<FamilyMemberEntity> {

  public static final String __DB_NAME = "FamilyMemberEntity";
  public static final int __ENTITY_ID = 16;
  public static final String __ENTITY_NAME = "FamilyMemberEntity";
  public static final Class<FamilyMemberEntity> __ENTITY_CLASS = FamilyMemberEntity.class;
  public static final CursorFactory<FamilyMemberEntity> __CURSOR_FACTORY = new FamilyMemberEntityCursor.FamilyMemberEntityCursorFactory();

  @Internal
  static final FamilyMemberEntity_.FamilyMemberEntityIdGetter __ID_GETTER = new FamilyMemberEntity_.FamilyMemberEntityIdGetter();

  /**
   * Must precede the Property fields. Static initialisers run in textual order, so each Property
   * is built with this instance rather than null.
   */
  public final static FamilyMemberEntity_ __INSTANCE = new FamilyMemberEntity_();

  /**
   * The arguments are ordinal, property id, Java type and name, and true marks this as the id
   * property.
   */
  public final static Property<FamilyMemberEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<FamilyMemberEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

  public final static Property<FamilyMemberEntity> fid = new Property<>(__INSTANCE, 2, 3, int.class, "fid");

  public final static Property<FamilyMemberEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

  public final static Property<FamilyMemberEntity> uid = new Property<>(__INSTANCE, 4, 5, int.class, "uid");

  public final static Property<FamilyMemberEntity> nick = new Property<>(__INSTANCE, 5, 6, String.class, "nick");

  public final static Property<FamilyMemberEntity> gender = new Property<>(__INSTANCE, 6, 7, int.class, "gender");

  public final static Property<FamilyMemberEntity> portrait = new Property<>(__INSTANCE, 7, 8, String.class, "portrait");

  /**
   * Ids do not follow ordinal order. dyFrameUrl and stFrameUrl take ids 15 and 16, while birth
   * through isVip take 9 to 14, so lookups must use each Property's id rather than its position.
   */
  public final static Property<FamilyMemberEntity> dyFrameUrl = new Property<>(__INSTANCE, 8, 15, String.class, "dyFrameUrl");

  public final static Property<FamilyMemberEntity> stFrameUrl = new Property<>(__INSTANCE, 9, 16, String.class, "stFrameUrl");

  public final static Property<FamilyMemberEntity> birth = new Property<>(__INSTANCE, 10, 9, String.class, "birth");

  public final static Property<FamilyMemberEntity> authentication = new Property<>(__INSTANCE, 11, 10, int.class, "authentication");

  public final static Property<FamilyMemberEntity> contribution = new Property<>(__INSTANCE, 12, 11, int.class, "contribution");

  /**
   * isCreator and isVip are typed int here, which is why the cursor passes them through numeric
   * collect slots.
   */
  public final static Property<FamilyMemberEntity> isCreator = new Property<>(__INSTANCE, 13, 12, int.class, "isCreator");

  public final static Property<FamilyMemberEntity> role = new Property<>(__INSTANCE, 14, 13, int.class, "role");

  public final static Property<FamilyMemberEntity> isVip = new Property<>(__INSTANCE, 15, 14, int.class, "isVip");

  /**
   * Array order follows the ordinals 0 to 15, not the property ids.
   */
  @SuppressWarnings("unchecked")
  public final static Property<FamilyMemberEntity>[] __ALL_PROPERTIES = new Property[]{
      id,
      unique,
      fid,
      timestamp,
      uid,
      nick,
      gender,
      portrait,
      dyFrameUrl,
      stFrameUrl,
      birth,
      authentication,
      contribution,
      isCreator,
      role,
      isVip
  };

  /**
   * This is the key property returned by getIdProperty.
   */
  public final static Property<FamilyMemberEntity> __ID_PROPERTY = id;

  @Override
  public Class<FamilyMemberEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    // The literal is identical to __ENTITY_NAME.
    return "FamilyMemberEntity";
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public Property<FamilyMemberEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<FamilyMemberEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<FamilyMemberEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<FamilyMemberEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class FamilyMemberEntityIdGetter implements IdGetter<FamilyMemberEntity> {
    public long getId(FamilyMemberEntity object) {
      return object.getId();
    }
  }
}
