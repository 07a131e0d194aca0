/*
 * Writes SearchEntity objects to the store. put passes the id, the content string and the
 * messageId to ObjectBox's collect call, which returns the stored id, and then writes that id back
 * into the entity.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SearchEntityCursor extends Cursor<SearchEntity> {
    private final static SearchEntity_.SearchEntityIdGetter ID_GETTER = SearchEntity_.__ID_GETTER;
    /**
     * Property ids taken from SearchEntity_ (2 for messageId and 3 for content), used to tag each
     * value in the collect call.
     */
    private final static int __ID_messageId = SearchEntity_.messageId.id;
    private final static int __ID_content = SearchEntity_.content.id;

    public SearchEntityCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        super(tx, cursorHandle, SearchEntity_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<SearchEntity> {
        @Override
        public Cursor<SearchEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SearchEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public final long getId(SearchEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(SearchEntity entity) {
        String content = entity.getContent();
        // A null content gets slot id 0, so no string is written for it. Every unused slot in the
        // call is likewise 0 or null.
        int id3 = content != null ? __ID_content : 0;
        long id = collect313311(this.cursor, entity.getId(), 3, id3, content, 0, null, 0, null, 0, null, __ID_messageId, entity.getMessageId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setId(id);
        return id;
    }
}
