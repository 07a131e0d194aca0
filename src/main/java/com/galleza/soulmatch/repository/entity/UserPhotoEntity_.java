/*
 * Describes UserPhotoEntity to ObjectBox: its store name, entity id 4, its class, eight Property
 * fields, the id getter and the cursor factory, each returned as is by an EntityInfo method.
 * UserPhotoEntityCursor takes its property ids from here and reads entity ids through the id
 * getter.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserPhotoEntity_ implements EntityInfo<UserPhotoEntity> {


  public static final String __DB_NAME = "UserPhotoEntity";
  /**
   * Entity id 4, distinct from the 1 and 9 used by the other entities shown.
   */
  public static final int __ENTITY_ID = 4;
  public static final String __ENTITY_NAME = "UserPhotoEntity";

  public static final Class<UserPhotoEntity> __ENTITY_CLASS = UserPhotoEntity.class;

  /**
   * Factory the library uses to create a UserPhotoEntityCursor for each transaction.
   */
  public static final CursorFactory<UserPhotoEntity> __CURSOR_FACTORY = new UserPhotoEntityCursor.Factory();

  @Internal
  static final PhotoIdGetter __ID_GETTER = new PhotoIdGetter();

  /**
   * Must precede the Property fields, which receive it: static fields initialize in textual order,
   * so a later declaration would pass null.
   */
  public static final UserPhotoEntity_ __INSTANCE = new UserPhotoEntity_();

  /**
   * Position 0 and id 1; the trailing flag marks this as the id property, which __ID_PROPERTY
   * points to. Each later property has an id one above its position, for example key at position 7
   * has id 8.
   */
  public static final Property<UserPhotoEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

     public static final Property<UserPhotoEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
      public static final Property<UserPhotoEntity> uid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "uid");
      public static final Property<UserPhotoEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
    public static final Property<UserPhotoEntity> url = new Property<>(__INSTANCE, 4, 5, String.class, "url");
    public static final Property<UserPhotoEntity> status = new Property<>(__INSTANCE, 5, 6, Integer.TYPE, "status");
  public static final Property<UserPhotoEntity> pos= new Property<>(__INSTANCE, 6, 7, Integer.TYPE, "pos");
  public static final Property<UserPhotoEntity> key= new Property<>(__INSTANCE, 7, 8, String.class, "key");




     /**
      * The order matches positions 0 to 7. Appending a field means giving it the next position,
      * adding an id constant in UserPhotoEntityCursor and adding a pair in its putEntity.
      */
     public static final Property<UserPhotoEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            unique,
            uid,
            timestamp,
            url,
            status,
            pos,
            key,
    };

  public static final Property<UserPhotoEntity> __ID_PROPERTY = id;

  /**
   * The overrides return shared static fields, including the __ALL_PROPERTIES array itself.
   */
  @Override
  public Class<UserPhotoEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public Property<UserPhotoEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<UserPhotoEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<UserPhotoEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<UserPhotoEntity> getCursorFactory() {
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
   * idOf reads the entity's own id; UserPhotoEntityCursor.readId calls it directly, and getId
   * serves the IdGetter interface.
   */
  @Internal
  static final class PhotoIdGetter implements IdGetter<UserPhotoEntity> {
    @Override
    public long getId(UserPhotoEntity object) {
      return idOf(object);
    }

    public long idOf(UserPhotoEntity object) {
      return object.getId();
    }
  }

}
