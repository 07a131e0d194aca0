/*
 * Describes UserModelEntity to ObjectBox: its store name and entity id, its Java class, one
 * Property per stored field, the id getter and the cursor factory. Each EntityInfo method just
 * returns one of these static fields. UserModelEntityCursor reads the property ids and the id
 * getter from here when it writes entities. The static fields rely on each other in declaration
 * order.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserModelEntity_ implements EntityInfo<UserModelEntity> {


  public static final String __DB_NAME = "UserModelEntity";
  /**
   * Entity id 9 in the model; the other entities shown use 1 and 4, so each entity keeps a
   * distinct id.
   */
  public static final int __ENTITY_ID = 9;
  public static final String __ENTITY_NAME = "UserModelEntity";

  public static final Class<UserModelEntity> __ENTITY_CLASS = UserModelEntity.class;

  /**
   * Factory the library uses to build a UserModelEntityCursor for a transaction.
   */
  public static final CursorFactory<UserModelEntity> __CURSOR_FACTORY = new UserModelEntityCursor.Factory();

  /**
   * Shared with UserModelEntityCursor, whose readId calls idOf on it.
   */
  @Internal
  static final EntityIdGetter __ID_GETTER = new EntityIdGetter();

  /**
   * Must stay above the Property fields. Static fields initialize in textual order, and each
   * Property receives __INSTANCE, which would still be null if it were declared later.
   */
  public static final UserModelEntity_ __INSTANCE = new UserModelEntity_();

  /**
   * The arguments are the owning entity, the position in __ALL_PROPERTIES, the property id, the
   * Java type and the name; the trailing flag marks this as the id property, which __ID_PROPERTY
   * also names.
   */
  public static final Property<UserModelEntity> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

     public static final Property<UserModelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");
      public static final Property<UserModelEntity> uid = new Property<>(__INSTANCE, 2, 3, Integer.TYPE, "uid");
  

  public static final Property<UserModelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");
    public static final Property<UserModelEntity> nick = new Property<>(__INSTANCE, 4, 5, String.class, "nick");
    public static final Property<UserModelEntity> portrait = new Property<>(__INSTANCE, 5, 6, String.class, "portrait");
    /**
     * Position and id differ here: dyFrameUrl sits at position 6 but has id 25, so code must use
     * .id, as the cursor does, and never the position.
     */
    public static final Property<UserModelEntity> dyFrameUrl = new Property<>(__INSTANCE, 6, 25, String.class, "dyFrameUrl");
          public static final Property<UserModelEntity> stFrameUrl = new Property<>(__INSTANCE, 7, 26, String.class, "stFrameUrl");

          public static final Property<UserModelEntity> gender = new Property<>(__INSTANCE, 8, 7, Integer.TYPE, "gender");
          public static final Property<UserModelEntity> hometown = new Property<>(__INSTANCE, 9, 8, String.class, "hometown");
          public static final Property<UserModelEntity> birth = new Property<>(__INSTANCE, 10, 9, String.class, "birth");
          public static final Property<UserModelEntity> description = new Property<>(__INSTANCE, 11, 10, String.class, "description");
          public static final Property<UserModelEntity> timbre = new Property<>(__INSTANCE, 12, 11, Integer.TYPE, "timbre");
          public static final Property<UserModelEntity> location = new Property<>(__INSTANCE, 13, 12, String.class, "location");
          public static final Property<UserModelEntity> official = new Property<>(__INSTANCE, 14, 13, Integer.TYPE, "official");
  
          public static final Property<UserModelEntity> isVip = new Property<>(__INSTANCE, 15, 23, Boolean.TYPE, "isVip");
          public static final Property<UserModelEntity> authentication = new Property<>(__INSTANCE, 16, 14, Boolean.TYPE, "authentication");
          public static final Property<UserModelEntity> authenticationPhoto = new Property<>(__INSTANCE, 17, 15, String.class, "authenticationPhoto");
          public static final Property<UserModelEntity> rawString = new Property<>(__INSTANCE, 18, 16, String.class, "rawString");
          public static final Property<UserModelEntity> age = new Property<>(__INSTANCE, 19, 17, Integer.TYPE, "age");
          public static final Property<UserModelEntity> constellation = new Property<>(__INSTANCE, 20, 18, String.class, "constellation");


         public static final Property<UserModelEntity> job = new Property<>(__INSTANCE, 21, 19, String.class, "job");

         public static final Property<UserModelEntity> incoming = new Property<>(__INSTANCE, 22, 20, String.class, "incoming");
         public static final Property<UserModelEntity> height = new Property<>(__INSTANCE, 23, 21, String.class, "height");
         public static final Property<UserModelEntity> myFamilyId = new Property<UserModelEntity>(__INSTANCE, 24, 22, Integer.TYPE, "myFamilyId");
         public static final Property<UserModelEntity> medalUrl = new Property<>(__INSTANCE, 25, 27, String.class, "medalUrl");

    public static final Property<UserModelEntity> headFrameLevel = new Property<>(__INSTANCE, 26, 28, Integer.TYPE, "headFrameLevel");
    public static final Property<UserModelEntity> medalLevel = new Property<>(__INSTANCE, 27, 29, Integer.TYPE, "medalLevel");


     /**
      * The order must match each Property's position argument, 0 through 27. A new property goes
      * at the end with position 28, and it also needs an id constant and a collect pair in
      * UserModelEntityCursor.putEntity.
      */
     public static final Property<UserModelEntity>[] __ALL_PROPERTIES = new Property[]{
      id,
      unique,
      uid,
      timestamp,
       nick,
        portrait,
      dyFrameUrl,
      stFrameUrl,
      gender,
      hometown,
       birth,
       description,
      timbre,
      location,
      official,
      isVip,
      authentication,
      authenticationPhoto,
      rawString,
      age,
      constellation,
      job,
      incoming,
      height,
      myFamilyId,
      medalUrl,
      headFrameLevel,
      medalLevel,
    };

  public static final Property<UserModelEntity> __ID_PROPERTY = id;

  /**
   * These overrides only hand back static fields, so every call returns the same objects,
   * including the shared __ALL_PROPERTIES array itself.
   */
  @Override
  public Class<UserModelEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public Property<UserModelEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<UserModelEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<UserModelEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<UserModelEntity> getCursorFactory() {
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
   * Reads the id straight from the entity; getId serves the IdGetter interface, and idOf is what
   * UserModelEntityCursor calls.
   */
  @Internal
  static final class EntityIdGetter implements IdGetter<UserModelEntity> {
    @Override
    public long getId(UserModelEntity object) {
      return idOf(object);
    }

    public long idOf(UserModelEntity object) {
      return object.getId();
    }
  }

}
