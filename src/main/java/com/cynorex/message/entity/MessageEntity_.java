/*
 * Describes the stored MessageEntity type to ObjectBox: its names, its model entity id, its five
 * properties with their model ids, which property is the id, how to read an entity's id and how to
 * create cursors. The ids here must match those the MyObjectBox model declares for MessageEntity,
 * which are entity id 1 and property ids 7, 3, 9, 8 and 4, so both places must change together.
 * The store gets this metadata through the single __INSTANCE that MyObjectBox.builder() registers.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MessageEntity_ implements EntityInfo<MessageEntity> {

    public static final Class<MessageEntity> __ENTITY_CLASS = MessageEntity.class;

    public static final String __DB_NAME = "MessageEntity";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "MessageEntity";

    public static final CursorFactory<MessageEntity> __CURSOR_FACTORY = new MessageEntityCursor.Factory();

    @Internal
    @SuppressWarnings("unused")
    static final MessageEntityIdGetter __ID_GETTER = new MessageEntityIdGetter();

    /**
     * __INSTANCE must be initialized before the Property fields below, because static fields
     * initialize in textual order and each Property is handed __INSTANCE. If it were declared
     * after them, they would receive null.
     */
    public final static MessageEntity_ __INSTANCE = new MessageEntity_();

    /**
     * The two numbers are the property's position in __ALL_PROPERTIES and its model property id.
     * The trailing true marks this as the id property.
     */
    public static final Property<MessageEntity> id = new Property<>(__INSTANCE, 0, 7, long.class, "id", true, "id");

    public static final Property<MessageEntity> versionId = new Property<>(__INSTANCE, 1, 3, long.class, "versionId");

    public static final Property<MessageEntity> messageSortKey = new Property<>(__INSTANCE, 2, 9, long.class, "messageSortKey");

    public static final Property<MessageEntity> messageId = new Property<>(__INSTANCE, 3, 8, long.class, "messageId");

    public static final Property<MessageEntity> rawString = new Property<>(__INSTANCE, 4, 4, String.class, "rawString");

    @SuppressWarnings("unchecked")
    public static final Property<MessageEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            versionId,
            messageSortKey,
            messageId,
            rawString
    };

    public static final Property<MessageEntity> __ID_PROPERTY = id;

    @Override
    public Class<MessageEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __DB_NAME;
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
    public Property<MessageEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MessageEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MessageEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MessageEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class MessageEntityIdGetter implements IdGetter<MessageEntity> {
        @Override
        public long getId(MessageEntity object) {
            return object.getId();
        }
    }

}
