/*
 * Writes ConversationEntity objects into an ObjectBox store. ConversationEntity_.__CURSOR_FACTORY
 * creates cursors through the nested Factory. put first saves an unsaved lastMessage target, then
 * writes the scalar and string properties and the lastMessageId link in two collect313311 calls.
 * It stores the assigned id back on the entity and applies pending to-many changes to messages.
 * The property ids that key each value slot are read once from ConversationEntity_ into static
 * fields.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ConversationEntityCursor extends Cursor<ConversationEntity> {
    @Internal
    static final class Factory implements CursorFactory<ConversationEntity> {
        @Override
        public Cursor<ConversationEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new ConversationEntityCursor(tx, cursorHandle, boxStore);
        }
    }

    /**
     * Cached from ConversationEntity_ so getId does not look the getter up on each call.
     */
    private static final ConversationEntity_.ConversationEntityIdGetter ID_GETTER = ConversationEntity_.__ID_GETTER;

    /**
     * Property ids from the model, copied once; each collect call pairs a value with the id of the
     * property it belongs to.
     */
    private static final int __ID_versionId = ConversationEntity_.versionId.id;
    private static final int __ID_conversationKey = ConversationEntity_.conversationKey.id;
    private static final int __ID_conversationSortKey = ConversationEntity_.conversationSortKey.id;
    private static final int __ID_conversationType = ConversationEntity_.conversationType.id;
    private static final int __ID_unread = ConversationEntity_.unread.id;
    private static final int __ID_rawString = ConversationEntity_.rawString.id;
    private static final int __ID_updateTime = ConversationEntity_.updateTime.id;
    private static final int __ID_dbUpdateTimestamp = ConversationEntity_.dbUpdateTimestamp.id;
    private static final int __ID_lastMessageId = ConversationEntity_.lastMessageId.id;

    public ConversationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ConversationEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ConversationEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(ConversationEntity entity) {
        // Only a target that still needs a put is written here, through a MessageEntity cursor of
        // the same transaction, so its id exists before lastMessageId is read from it below; the
        // finally block closes that cursor even if the put fails.
        ToOne<MessageEntity> lastMessage = entity.getLastMessage();
        if (lastMessage != null && lastMessage.internalRequiresPutTarget()) {
            Cursor<MessageEntity> targetCursor = getRelationTargetCursor(MessageEntity.class);
            try {
                lastMessage.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String conversationKey = entity.getConversationKey();
        // A null string gets property id 0, which leaves its slot unused instead of writing the
        // property.
        int __id2 = conversationKey != null ? __ID_conversationKey : 0;
        String rawString = entity.getRawString();
        int __id7 = rawString != null ? __ID_rawString : 0;

        // First of two calls (PUT_FLAG_FIRST): the slots are three strings, one byte array, three
        // longs, three ints, a float and a double, and unused ones carry id 0. Id 0 is passed
        // here, and the entity id goes only with the completing call.
        collect313311(cursor, 0, PUT_FLAG_FIRST, __id2, conversationKey, __id7, rawString, 0, null, 0, null, __ID_versionId, entity.getVersionId(), __ID_conversationSortKey, entity.getConversationSortKey(), __ID_dbUpdateTimestamp, entity.getDbUpdateTimestamp(), __ID_conversationType, entity.getConversationType(), __ID_unread, entity.getUnread(), __ID_updateTime, entity.getUpdateTime(), 0, 0, 0, 0);
        // entity.getLastMessage() is read here without the null check above, so it must be non-null.
        long insertId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_lastMessageId, entity.getLastMessage().getTargetId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // The id returned by the completing call is written back, so a new entity (id 0) now holds
        // its store id and a later put updates the same row.
        entity.setId(insertId);
        attachEntity(entity);
        // Runs after setId, so pending changes to the messages list are written with the
        // conversation's assigned id.
        checkApplyToManyToDb(entity.getMessages(), MessageEntity.class);
        return insertId;
    }

    /**
     * Links the entity to the cursor's store by setting its __boxStore field.
     */
    private void attachEntity(ConversationEntity entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
