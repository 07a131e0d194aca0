/*
 * Writes AppConfigEntity objects into the ObjectBox store. The nested factory builds a cursor for
 * a given transaction, and put sends the entity's properties to the native layer in a single
 * collect call. It then copies the returned row id back onto the entity. Property ids come from
 * the AppConfigEntity_ metadata class and are read once, when the class loads.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AppConfigEntityCursor extends Cursor<AppConfigEntity> {
  /**
   * Handed out through AppConfigEntity_.__CURSOR_FACTORY so the store can open a cursor for this
   * entity inside a transaction.
   */
  @Internal
  final static class AppConfigEntityCursorFactory implements CursorFactory<AppConfigEntity> {
    public Cursor<AppConfigEntity> createCursor(Transaction tx, long cursorHandle,
        BoxStore boxStoreForEntities) {
      return new AppConfigEntityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final AppConfigEntity_.AppConfigEntityIdGetter ID_GETTER = AppConfigEntity_.__ID_GETTER;

  /**
   * These are property ids, not ordinals, because the collect calls below identify each value by
   * its property id.
   */
  private static final int __ID_unique = AppConfigEntity_.unique.id;
  private static final int __ID_uid = AppConfigEntity_.uid.id;
  private static final int __ID_timestamp = AppConfigEntity_.timestamp.id;
  private static final int __ID_beauty = AppConfigEntity_.beauty.id;
  private static final int __ID_gift = AppConfigEntity_.gift.id;

  public AppConfigEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, AppConfigEntity_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(AppConfigEntity entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given AppConfigEntity in the database.
   * 
   * @return The ID/row of the put AppConfigEntity. If the AppConfigEntity's ID was zero, the put AppConfigEntity has
   * a new ID assigned.
   */
  @Override
  public long put(AppConfigEntity entity) {
    String unique = entity.getUnique();
    // A null string maps to property id 0, which tells collect to skip that slot, so no value is
    // written for it.
    int __id1 = unique != null ? __ID_unique : 0;
    String beauty = entity.getBeauty();
    int __id5 = beauty != null ? __ID_beauty : 0;
    String gift = entity.getGift();
    int __id6 = gift != null ? __ID_gift : 0;

    // One call is enough because the slot layout fits: 3 strings, 1 byte array, 3 longs, 3 ints, 1
    // float and 1 double. FIRST together with COMPLETE opens and finishes the row at once. The int
    // uid travels in a long slot, and every unused slot gets id 0.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
        __id1, unique, __id5, beauty, __id6, gift, 0, null, __ID_timestamp, entity.getTimestamp(),
        __ID_uid, entity.getUid(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);
    return __assignedId;
  }
}
