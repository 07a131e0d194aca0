/*
 * Writes MessageEntity objects into an ObjectBox store: the nested Factory creates the cursor, and
 * put writes rawString plus three long properties in one collect313311 call, then stores the
 * returned id on the entity. No relations are handled here, unlike in ConversationEntityCursor.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class MessageEntityCursor extends Cursor<MessageEntity> {
    @Internal
    static final class Factory implements CursorFactory<MessageEntity> {
        @Override
        public Cursor<MessageEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new MessageEntityCursor(tx, cursorHandle, boxStore);
        }
    }

    private static final MessageEntity_.MessageEntityIdGetter ID_GETTER = MessageEntity_.__ID_GETTER;

    /**
     * Property ids from MessageEntity_, read once and paired with each value in put.
     */
    private static final int __ID_versionId = MessageEntity_.versionId.id;
    private static final int __ID_messageSortKey = MessageEntity_.messageSortKey.id;
    private static final int __ID_messageId = MessageEntity_.messageId.id;
    private static final int __ID_rawString = MessageEntity_.rawString.id;

    public MessageEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MessageEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(MessageEntity entity) {
        String rawString = entity.getRawString();
        // A null rawString maps to property id 0, so the string slot is skipped.
        int __id4 = rawString != null ? __ID_rawString : 0;

        // FIRST and COMPLETE go in one call because there is no relation link to write afterwards;
        // versionId, messageSortKey and messageId fill the long slots and every other slot has id
        // 0.
        long insertId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id4, rawString, 0, null, 0, null, 0, null, __ID_versionId, entity.getVersionId(), __ID_messageSortKey, entity.getMessageSortKey(), __ID_messageId, entity.getMessageId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // A new entity passed with id 0 receives the id the store assigned, so a later put updates
        // the same row.
        entity.setId(insertId);
        return insertId;
    }

}
