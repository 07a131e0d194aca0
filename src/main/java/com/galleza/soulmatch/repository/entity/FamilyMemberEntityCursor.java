/*
 * Writes FamilyMemberEntity rows into ObjectBox. Its fifteen data properties do not fit one native
 * call, so put streams them through three collect calls that fill the same pending row on the
 * cursor. The first call opens the row. The last call supplies the entity's key, completes the row
 * and returns the assigned id, which is copied back onto the entity. Property ids are cached from
 * FamilyMemberEntity_ when the class loads.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FamilyMemberEntityCursor extends Cursor<FamilyMemberEntity> {
  @Internal
  final static class FamilyMemberEntityCursorFactory implements CursorFactory<FamilyMemberEntity> {
    public Cursor<FamilyMemberEntity> createCursor(Transaction tx, long cursorHandle,
        BoxStore boxStoreForEntities) {
      return new FamilyMemberEntityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final FamilyMemberEntity_.FamilyMemberEntityIdGetter ID_GETTER = FamilyMemberEntity_.__ID_GETTER;

  /**
   * These ids differ from ordinals here (dyFrameUrl is ordinal 8 but id 15), so the collect calls
   * must use these values and not field positions.
   */
  private static final int __ID_unique = FamilyMemberEntity_.unique.id;
  private static final int __ID_fid = FamilyMemberEntity_.fid.id;
  private static final int __ID_timestamp = FamilyMemberEntity_.timestamp.id;
  private static final int __ID_uid = FamilyMemberEntity_.uid.id;
  private static final int __ID_nick = FamilyMemberEntity_.nick.id;
  private static final int __ID_gender = FamilyMemberEntity_.gender.id;
  private static final int __ID_portrait = FamilyMemberEntity_.portrait.id;
  private static final int __ID_dyFrameUrl = FamilyMemberEntity_.dyFrameUrl.id;
  private static final int __ID_stFrameUrl = FamilyMemberEntity_.stFrameUrl.id;
  private static final int __ID_birth = FamilyMemberEntity_.birth.id;
  private static final int __ID_authentication = FamilyMemberEntity_.authentication.id;
  private static final int __ID_contribution = FamilyMemberEntity_.contribution.id;
  private static final int __ID_isCreator = FamilyMemberEntity_.isCreator.id;
  private static final int __ID_role = FamilyMemberEntity_.role.id;
  private static final int __ID_isVip = FamilyMemberEntity_.isVip.id;

  public FamilyMemberEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, FamilyMemberEntity_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(FamilyMemberEntity entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given FamilyMemberEntity in the database.
   * 
   * @return The ID/row of the put FamilyMemberEntity. If the FamilyMemberEntity's ID was zero, the put FamilyMemberEntity has
   * a new ID assigned.
   */
  @Override
  public long put(FamilyMemberEntity entity) {
    String unique = entity.getUnique();
    // A null string becomes id 0, so collect skips that slot and no value is stored for it.
    int __id1 = unique != null ? __ID_unique : 0;
    String nick = entity.getNick();
    int __id6 = nick != null ? __ID_nick : 0;
    String portrait = entity.getPortrait();
    int __id7 = portrait != null ? __ID_portrait : 0;
    String dyFrameUrl = entity.getDyFrameUrl();
    int __id8 = dyFrameUrl != null ? __ID_dyFrameUrl : 0;
    // The four string slots carry unique, nick, portrait and dyFrameUrl. The key is 0 because only
    // the completing call supplies it, and PUT_FLAG_FIRST opens the row.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id1, unique, __id6, nick, __id7, portrait, __id8, dyFrameUrl);
    String stFrameUrl = entity.getStFrameUrl();
    int __id9 = stFrameUrl != null ? __ID_stFrameUrl : 0;
    String birth = entity.getBirth();
    int __id10 = birth != null ? __ID_birth : 0;
    // Flags 0 mark a middle chunk. It carries the strings stFrameUrl and birth, while the third
    // string slot and the byte-array slot stay unused. The long slots take timestamp, fid and uid,
    // the int slots take gender, authentication and contribution, and the float and double slots
    // stay empty.
    collect313311(cursor, 0, 0,
        __id9, stFrameUrl, __id10, birth, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(),
        __ID_fid, entity.getFid(), __ID_uid, entity.getUid(), __ID_gender, entity.getGender(),
        __ID_authentication, entity.getAuthentication(), __ID_contribution, entity.getContribution(),
        0, 0, 0, 0);
    // The final chunk passes the real key with PUT_FLAG_COMPLETE, so it must stay last; the row is
    // only finished once every earlier value has been collected. The four long slots carry
    // isCreator, role and isVip, and one pair is unused.
    long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        __ID_isCreator, entity.isCreator(), __ID_role, entity.getRole(), __ID_isVip, entity.isVip(), 0, 0);
    // The assigned id is written back so the object now carries its stored key.
    entity.setId(__assignedId);
    return __assignedId;
  }
}
