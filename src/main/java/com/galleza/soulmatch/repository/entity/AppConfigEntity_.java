/*
 * Describes AppConfigEntity to ObjectBox: its names, entity id, property list, id property, id
 * getter and cursor factory. These are exposed as static fields for queries and through the
 * EntityInfo methods the store calls. AppConfigEntityCursor reads its property ids from the static
 * Property fields here when it writes rows.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AppConfigEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AppConfigEntity_ implements EntityInfo<AppConfigEntity> {

  public static final String __DB_NAME = "AppConfigEntity";
  public static final int __ENTITY_ID = 10;
  public static final String __ENTITY_NAME = "AppConfigEntity";
  public static final Class<AppConfigEntity> __ENTITY_CLASS = AppConfigEntity.class;
  public static final CursorFactory<AppConfigEntity> __CURSOR_FACTORY = new AppConfigEntityCursor.AppConfigEntityCursorFactory();

  @Internal
  static final AppConfigEntity_.AppConfigEntityIdGetter __ID_GETTER = new AppConfigEntity_.AppConfigEntityIdGetter();

  /**
   * Must stay above the Property fields. Static initialisers run in textual order, so a Property
   * created before this line would receive a null entity info.
   */
  public final static AppConfigEntity_ __INSTANCE = new AppConfigEntity_();

  /**
   * The arguments are ordinal, property id, Java type and name, and the trailing true marks this
   * as the id property. Ordinals run 0 to 5 in declaration order, and ids run 1 to 6.
   */
  public final static Property<AppConfigEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<AppConfigEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

  public final static Property<AppConfigEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

  public final static Property<AppConfigEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

  public final static Property<AppConfigEntity> beauty = new Property<>(__INSTANCE, 4, 5, String.class, "beauty");

  public final static Property<AppConfigEntity> gift = new Property<>(__INSTANCE, 5, 6, String.class, "gift");

  /**
   * Array order follows each Property's ordinal, 0 to 5.
   */
  @SuppressWarnings("unchecked")
  public final static Property<AppConfigEntity>[] __ALL_PROPERTIES = new Property[]{
      id,
      unique,
      uid,
      timestamp,
      beauty,
      gift
  };

  public final static Property<AppConfigEntity> __ID_PROPERTY = id;

  @Override
  public Class<AppConfigEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return "AppConfigEntity";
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
  public Property<AppConfigEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<AppConfigEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<AppConfigEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<AppConfigEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class AppConfigEntityIdGetter implements IdGetter<AppConfigEntity> {
    public long getId(AppConfigEntity object) {
      return object.getId();
    }
  }
}
