/*
 * Describes UserOnlineEntity to ObjectBox: its store name, entity id 1, its class, six Property
 * fields, the id getter and the cursor factory, each returned unchanged by an EntityInfo method.
 * UserOnlineEntityCursor reads its property ids and its id getter from here.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserOnlineEntity_ implements EntityInfo<UserOnlineEntity> {


  public static final String __DB_NAME = "UserOnlineEntity";
  public static final int __ENTITY_ID = 1;
  public static final String __ENTITY_NAME = "UserOnlineEntity";

  public static final Class<UserOnlineEntity> __ENTITY_CLASS = UserOnlineEntity.class;

  /**
   * Used by the library to create a UserOnlineEntityCursor for each transaction.
   */
  public static final CursorFactory<UserOnlineEntity> __CURSOR_FACTORY = new UserOnlineEntityCursor.Factory();

  @Internal
  static final OnlineIdGetter __ID_GETTER = new OnlineIdGetter();

  /**
   * Declared before the properties because static fields initialize in textual order and every
   * Property takes __INSTANCE.
   */
  public static final UserOnlineEntity_ __INSTANCE = new UserOnlineEntity_();

  /**
   * Position 0 and id 1; the trailing flag marks this as the id property that __ID_PROPERTY names.
   * Each id here is one above its position, for example message at position 5 has id 6.
   */
  public static final Property<UserOnlineEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

     public static final Property<UserOnlineEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
      public static final Property<UserOnlineEntity> uid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "uid");
      public static final Property<UserOnlineEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
    public static final Property<UserOnlineEntity> online = new Property<>(__INSTANCE, 4, 5, Integer.TYPE, "online");
    public static final Property<UserOnlineEntity> message = new Property<>(__INSTANCE, 5, 6, String.class, "message");




     /**
      * The order follows each Property's position, 0 to 5; a new field goes at the end with the
      * next position.
      */
     public static final Property<UserOnlineEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            online,
            message,
    };

  public static final Property<UserOnlineEntity> __ID_PROPERTY = id;

  /**
   * Each override returns a static field, so every call shares the same objects.
   */
  @Override
  public Class<UserOnlineEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public Property<UserOnlineEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<UserOnlineEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<UserOnlineEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<UserOnlineEntity> getCursorFactory() {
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

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  /**
   * idOf reads the entity's own id; UserOnlineEntityCursor.readId calls it directly, and getId
   * serves the IdGetter interface.
   */
  @Internal
  static final class OnlineIdGetter implements IdGetter<UserOnlineEntity> {
    @Override
    public long getId(UserOnlineEntity object) {
      return idOf(object);
    }

    public long idOf(UserOnlineEntity object) {
      return object.getId();
    }
  }

}
