/*
 * Describes the ConversationEntity type to ObjectBox: its name, entity id, class, Property
 * objects, id getter, cursor factory and the two relations to MessageEntity.
 * ConversationEntityCursor reads property ids from the Property fields and its id getter from
 * __ID_GETTER, and the EntityInfo methods return the same static objects on every call. The static
 * fields depend on declaration order, since every Property and RelationInfo takes __INSTANCE.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "ConversationEntity".
 */
public final class ConversationEntity_ implements EntityInfo<ConversationEntity> {

    public static final String __ENTITY_NAME = "ConversationEntity";

    public static final int __ENTITY_ID = 3;

    public static final Class<ConversationEntity> __ENTITY_CLASS = ConversationEntity.class;

    public static final String __DB_NAME = "ConversationEntity";

    /**
     * Hands out ConversationEntityCursor instances through its nested Factory.
     */
    public static final CursorFactory<ConversationEntity> __CURSOR_FACTORY = new ConversationEntityCursor.Factory();

    @Internal
    static final ConversationEntityIdGetter __ID_GETTER = new ConversationEntityIdGetter();

    /**
     * Declared before every Property and RelationInfo field; static fields initialise in textual
     * order, so moving it below them would pass null to their constructors.
     */
    public final static ConversationEntity_ __INSTANCE = new ConversationEntity_();

    /**
     * The two numbers are the position in __ALL_PROPERTIES and the property id; for example
     * rawString sits at position 6 but is written with id 4, the value ConversationEntityCursor
     * caches as __ID_rawString.
     */
    public final static Property<ConversationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<ConversationEntity> versionId = new Property<>(__INSTANCE, 1, 3, long.class, "versionId");

    public final static Property<ConversationEntity> conversationKey = new Property<>(__INSTANCE, 2, 6, String.class, "conversationKey");

    public final static Property<ConversationEntity> conversationSortKey = new Property<>(__INSTANCE, 3, 7, long.class, "conversationSortKey");

    public final static Property<ConversationEntity> conversationType = new Property<>(__INSTANCE, 4, 8, int.class, "conversationType");

    public final static Property<ConversationEntity> unread = new Property<>(__INSTANCE, 5, 9, int.class, "unread");

    public final static Property<ConversationEntity> rawString = new Property<>(__INSTANCE, 6, 4, String.class, "rawString");

    public final static Property<ConversationEntity> updateTime = new Property<>(__INSTANCE, 7, 11, int.class, "updateTime");

    public final static Property<ConversationEntity> dbUpdateTimestamp = new Property<>(__INSTANCE, 8, 12, long.class, "dbUpdateTimestamp");

    /**
     * Holds the target id of the lastMessage relation; ConversationEntityCursor fills it from
     * getLastMessage().getTargetId().
     */
    public final static Property<ConversationEntity> lastMessageId = new Property<>(__INSTANCE, 9, 10, long.class, "lastMessageId", true);

    /**
     * Order must match the first number of each Property, which runs 0 to 9 here.
     */
    public final static Property<ConversationEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            versionId,
            conversationKey,
            conversationSortKey,
            conversationType,
            unread,
            rawString,
            updateTime,
            dbUpdateTimestamp,
            lastMessageId
    };

    public final static Property<ConversationEntity> __ID_PROPERTY = id;

    /**
     * To-one relation whose target id is stored in lastMessageId; the getter lets the library
     * reach the entity's ToOne.
     */
    public final static RelationInfo<ConversationEntity, MessageEntity> lastMessage = new RelationInfo<>(__INSTANCE, MessageEntity_.__INSTANCE,
            lastMessageId, new ToOneGetter<ConversationEntity, MessageEntity>() {
        @Override
        public ToOne<MessageEntity> getToOne(ConversationEntity entity) {
            return entity.getLastMessage();
        }
    });

    /**
     * To-many relation to MessageEntity with relation id 2 and no property of its own on this
     * entity; its list comes from getMessages(), the same list the cursor passes to
     * checkApplyToManyToDb.
     */
    public final static RelationInfo<ConversationEntity, MessageEntity> messages = new RelationInfo<>(__INSTANCE, MessageEntity_.__INSTANCE,
            new ToManyGetter<ConversationEntity, MessageEntity>() {
        @Override
        public List<MessageEntity> getToMany(ConversationEntity entity) {
            return entity.getMessages();
        }
    }, 2);

    @Override
    public Class<ConversationEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<ConversationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ConversationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<ConversationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ConversationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Used by the cursor's getId and returned from getIdGetter; it reads the entity's own id
     * through getId().
     */
    @Internal
    static final class ConversationEntityIdGetter implements IdGetter<ConversationEntity> {
        @Override
        public long getId(ConversationEntity object) {
            return object.getId();
        }
    }


}
