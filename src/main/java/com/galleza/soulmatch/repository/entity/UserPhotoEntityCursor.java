/*
 * Stores UserPhotoEntity objects through an ObjectBox cursor. Factory builds one cursor per
 * transaction. put passes the entity to putEntity, which sends all seven fields in one
 * collect313311 call flagged with PUT_FLAG_FIRST and PUT_FLAG_COMPLETE and keyed by the entity's
 * id, then stores the returned id in the entity.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserPhotoEntityCursor extends Cursor<UserPhotoEntity> {

  /**
   * Getter shared with UserPhotoEntity_; readId reads entity ids through it.
   */
  private final static UserPhotoEntity_.PhotoIdGetter ID_GETTER = UserPhotoEntity_.__ID_GETTER;
  

    /**
     * Property ids cached from UserPhotoEntity_ when the class loads, for putEntity to pair with
     * values.
     */
    private final static int __ID_unique = UserPhotoEntity_.unique.id;
    private final static int __ID_uid = UserPhotoEntity_.uid.id;
    private final static int __ID_timestamp = UserPhotoEntity_.timestamp.id;
    private final static int __ID_url = UserPhotoEntity_.url.id;
    private final static int __ID_status = UserPhotoEntity_.status.id;
    private final static int __ID_pos = UserPhotoEntity_.pos.id;
    private final static int __ID_key = UserPhotoEntity_.key.id;







    public UserPhotoEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, UserPhotoEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserPhotoEntity entity) {
        return readId(entity);
    }

    @Override
    public long put(UserPhotoEntity entity) {
        return putEntity(entity);
    }

    @Internal
    static final class Factory implements CursorFactory<UserPhotoEntity> {
        @Override
        public Cursor<UserPhotoEntity> createCursor(Transaction tx,
                                                        long cursor,
                                                        BoxStore boxStore) {
            return new UserPhotoEntityCursor(tx, cursor, boxStore);
        }
    }

    public final long readId(UserPhotoEntity entity) {
        return ID_GETTER.idOf(entity);
    }

    public final long putEntity(UserPhotoEntity entity) {
            String unique = entity.getUnique();
            // A null string gets id 0, the same id the unused pairs carry, so no value is stored
            // for it; a null key, for example, leaves _key at 0.
            int _unique = unique != null ? __ID_unique : 0;
            String url = entity.getUrl();
            int _url = url != null ? __ID_url : 0;
            String key = entity.getKey();
          int _key= key!= null ? __ID_key : 0;
          // unique, url and key fill all three string pairs, so another string field would need an
          // earlier collect call carrying PUT_FLAG_FIRST, as UserModelEntityCursor does. After the
          // empty array pair, timestamp, uid and status take the next three numeric pairs, pos
          // takes the one after, and the rest stay 0.
          long id = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                  _unique, unique, _url, url, _key, key,
                  0, null,__ID_timestamp,entity.getTimestamp(),__ID_uid,entity.getUid(),__ID_status,entity.getStatus(),__ID_pos,entity.getPos(),
                  0, 0, 0, 0, 0, 0,0,0);
          // Writes the returned id into the entity, so the caller's object carries the id the
          // store used.
          entity.setId(id);
            return id;
    }

}
