/*
 * Writes FamilyModelEntity rows into ObjectBox and then stores their members relation. put spreads
 * twenty-seven properties over five collect calls on one pending row: two calls carry eight
 * strings, and three carry the last string plus eighteen numeric values. The final call completes
 * the row with the entity's key, and the assigned id is copied back onto the entity. The entity
 * then receives this cursor's BoxStore, and pending changes to its list of FamilyMemberEntity are
 * applied.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FamilyModelEntityCursor extends Cursor<FamilyModelEntity> {
  @Internal
  final static class FamilyModelEntityCursorFactory implements CursorFactory<FamilyModelEntity> {
    public Cursor<FamilyModelEntity> createCursor(Transaction tx, long cursorHandle,
        BoxStore boxStoreForEntities) {
      return new FamilyModelEntityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }

  private static final FamilyModelEntity_.FamilyModelEntityIdGetter ID_GETTER = FamilyModelEntity_.__ID_GETTER;

  /**
   * Property ids are cached at class load, and each collect call below pairs one of them with a
   * value.
   */
  private static final int __ID_unique = FamilyModelEntity_.unique.id;
  private static final int __ID_fid = FamilyModelEntity_.fid.id;
  private static final int __ID_timestamp = FamilyModelEntity_.timestamp.id;
  private static final int __ID_name = FamilyModelEntity_.name.id;
  private static final int __ID_portrait = FamilyModelEntity_.portrait.id;
  private static final int __ID_description = FamilyModelEntity_.description.id;
  private static final int __ID_oUid = FamilyModelEntity_.oUid.id;
  private static final int __ID_oName = FamilyModelEntity_.oName.id;
  private static final int __ID_oGender = FamilyModelEntity_.oGender.id;
  private static final int __ID_oPortrait = FamilyModelEntity_.oPortrait.id;
  private static final int __ID_oDyFrameUrl = FamilyModelEntity_.oDyFrameUrl.id;
  private static final int __ID_oStFrameUrl = FamilyModelEntity_.oStFrameUrl.id;
  private static final int __ID_oBirth = FamilyModelEntity_.oBirth.id;
  private static final int __ID_mCount = FamilyModelEntity_.mCount.id;
  private static final int __ID_vDay = FamilyModelEntity_.vDay.id;
  private static final int __ID_vWeek = FamilyModelEntity_.vWeek.id;
  private static final int __ID_vTotal = FamilyModelEntity_.vTotal.id;
  private static final int __ID_mLimit = FamilyModelEntity_.mLimit.id;
  private static final int __ID_rWeek = FamilyModelEntity_.rWeek.id;
  private static final int __ID_rTotal = FamilyModelEntity_.rTotal.id;
  private static final int __ID_flTotal = FamilyModelEntity_.flTotal.id;
  private static final int __ID_fLevel = FamilyModelEntity_.fLevel.id;
  private static final int __ID_flCurrentLevelMax = FamilyModelEntity_.flCurrentLevelMax.id;
  private static final int __ID_isMember = FamilyModelEntity_.isMember.id;
  private static final int __ID_role = FamilyModelEntity_.role.id;
  private static final int __ID_isSignIn = FamilyModelEntity_.isSignIn.id;
  private static final int __ID_status = FamilyModelEntity_.status.id;

  public FamilyModelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, FamilyModelEntity_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(FamilyModelEntity entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts the given FamilyModelEntity in the database and
   * attaches it to this Cursor's BoxStore.
   * 
   * @return The ID/row of the put FamilyModelEntity. If the FamilyModelEntity's ID was zero, the put FamilyModelEntity has
   * a new ID assigned.
   */
  @Override
  public long put(FamilyModelEntity entity) {
    String unique = entity.getUnique();
    // A null string maps to id 0, which makes collect skip the slot, so that property gets no
    // stored value.
    int __id1 = unique != null ? __ID_unique : 0;
    String name = entity.getName();
    int __id2 = name != null ? __ID_name : 0;
    String portrait = entity.getPortrait();
    int __id3 = portrait != null ? __ID_portrait : 0;
    String description = entity.getDescription();
    int __id4 = description != null ? __ID_description : 0;
    // The first chunk opens the row with PUT_FLAG_FIRST. Its key is 0 because only the completing
    // call supplies the real one.
    collect400000(cursor, 0, PUT_FLAG_FIRST,
        __id1, unique, __id2, name, __id3, portrait, __id4, description);
    String oName = entity.getOName();
    int __id7 = oName != null ? __ID_oName : 0;
    String oPortrait = entity.getOPortrait();
    int __id8 = oPortrait != null ? __ID_oPortrait : 0;
    String oDyFrameUrl = entity.getODyFrameUrl();
    int __id9 = oDyFrameUrl != null ? __ID_oDyFrameUrl : 0;
    String oStFrameUrl = entity.getOStFrameUrl();
    int __id10 = oStFrameUrl != null ? __ID_oStFrameUrl : 0;
    // Flags 0 mark a middle chunk, which adds the four owner strings to the same pending row.
    collect400000(cursor, 0, 0,
        __id7, oName, __id8, oPortrait, __id9, oDyFrameUrl, __id10, oStFrameUrl);
    String oBirth = entity.getOBirth();
    int __id11 = oBirth != null ? __ID_oBirth : 0;
    // Only the first string slot is used, for oBirth. The longs get timestamp, fid and oUid, and
    // the ints get oGender, mCount and vDay.
    collect313311(cursor, 0, 0,
        __id11, oBirth, 0, null, 0, null, 0, null, __ID_timestamp, entity.getTimestamp(),
        __ID_fid, entity.getFid(), __ID_oUid, entity.getOUid(), __ID_oGender, entity.getOGender(),
        __ID_mCount, entity.getMCount(), __ID_vDay, entity.getVDay(), 0, 0,
        0, 0);
    // A numeric-only chunk: the longs take vWeek, vTotal and mLimit, and the ints take rWeek,
    // rTotal and flTotal. Each collect313311 holds at most three longs and three ints, which is
    // why several calls are needed.
    collect313311(cursor, 0, 0,
        0, null, 0, null, 0, null, 0, null, __ID_vWeek, entity.getVWeek(),
        __ID_vTotal, entity.getVTotal(), __ID_mLimit, entity.getMLimit(), __ID_rWeek, entity.getRWeek(),
        __ID_rTotal, entity.getRTotal(), __ID_flTotal, entity.getFlTotal(), 0, 0,
        0, 0);
    // The last chunk must stay last. PUT_FLAG_COMPLETE with the entity's key finishes the row and
    // returns its id. It carries fLevel, flCurrentLevelMax and isMember as longs, and role,
    // isSignIn and status as ints.
    long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
        0, null, 0, null, 0, null, 0, null, __ID_fLevel, entity.getFLevel(),
        __ID_flCurrentLevelMax, entity.getFlCurrentLevelMax(), __ID_isMember, entity.isMember(), __ID_role, entity.getRole(),
        __ID_isSignIn, entity.isSignIn(), __ID_status, entity.getStatus(), 0, 0,
        0, 0);
    entity.setId(__assignedId);

    // Runs after setId, so the entity already holds its key when it receives the store and its
    // members relation is applied.
    attachBoxStore(entity);
    // Applies pending changes in the members relation to the database. It runs after the row is
    // written, so the links have the owner's assigned id to refer to.
    checkApplyToManyToDb(entity.getMembers(), FamilyMemberEntity.class);
    return __assignedId;
  }

  /**
   * Gives the entity the cursor's boxStoreForEntities, the store through which its relations reach
   * the database.
   */
  private void attachBoxStore(FamilyModelEntity object) {
    object.__boxStore = boxStoreForEntities;
  }
}
