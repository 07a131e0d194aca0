/*
 * Stores UserOnlineEntity objects through an ObjectBox cursor. Factory, reached through
 * UserOnlineEntity_, creates one cursor per transaction. put hands the entity to putEntity, which
 * sends all five fields in one collect313311 call flagged with both PUT_FLAG_FIRST and
 * PUT_FLAG_COMPLETE, then writes the returned id back into the entity.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserOnlineEntityCursor extends Cursor<UserOnlineEntity> {

  /**
   * Getter shared with UserOnlineEntity_; readId reads entity ids through it.
   */
  private final static UserOnlineEntity_.OnlineIdGetter ID_GETTER = UserOnlineEntity_.__ID_GETTER;
  

    /**
     * Property ids cached from UserOnlineEntity_ when the class loads; putEntity pairs them with
     * the values.
     */
    private final static int __ID_unique = UserOnlineEntity_.unique.id;
    private final static int __ID_uid = UserOnlineEntity_.uid.id;
    private final static int __ID_timestamp = UserOnlineEntity_.timestamp.id;
  
    private final static int __ID_online = UserOnlineEntity_.online.id;
   
    private final static int __ID_message = UserOnlineEntity_.message.id;







    public UserOnlineEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, UserOnlineEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserOnlineEntity entity) {
        return readId(entity);
    }

    @Override
    public long put(UserOnlineEntity entity) {
        return putEntity(entity);
    }

    @Internal
    static final class Factory implements CursorFactory<UserOnlineEntity> {
        @Override
        public Cursor<UserOnlineEntity> createCursor(Transaction tx,
                                                        long cursor,
                                                        BoxStore boxStore) {
            return new UserOnlineEntityCursor(tx, cursor, boxStore);
        }
    }

    public final long readId(UserOnlineEntity entity) {
        return ID_GETTER.idOf(entity);
    }

    public final long putEntity(UserOnlineEntity entity) {
            String unique = entity.getUnique();
            // A null string carries id 0, like the unused slots, so no value is stored for it.
            int _unique = unique != null ? __ID_unique : 0;
        String message = entity.getMessage();
        int _message = message!= null ? __ID_message : 0;



          // unique and message use two of the three string pairs. After the empty array pair,
          // timestamp, uid and online fill the next three numeric pairs, and the rest stay 0. The
          // entity's id is the key, and the call returns the stored id.
          long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                  _unique, unique, _message, message, 0, null,
                  0, null,__ID_timestamp,entity.getTimestamp(),__ID_uid,entity.getUid(),__ID_online,entity.getOnline(),0,0,
                  0, 0, 0, 0, 0, 0, 0, 0);
          entity.setId(id);
            return id;
    }

}
