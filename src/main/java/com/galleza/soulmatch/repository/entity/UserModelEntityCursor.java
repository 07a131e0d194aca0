/*
 * Stores UserModelEntity objects through an ObjectBox cursor by turning each field into a pair of
 * property id and value and passing those pairs to the native collect calls of Cursor. The library
 * gets instances through Factory, which UserModelEntity_ exposes, and calls put, which runs
 * putEntity. putEntity sends the strings in four collect400000 batches of up to four each, then
 * the numbers in two collect313311 batches. PUT_FLAG_FIRST on the first batch and
 * PUT_FLAG_COMPLETE on the last bracket one put, so the batches must keep this order. Only the
 * final batch returns the stored id, which is written back into the entity.
 */
package com.galleza.soulmatch.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserModelEntityCursor extends Cursor<UserModelEntity> {

  /**
   * Same getter object that UserModelEntity_ hands out through getIdGetter; readId reads entity
   * ids through it.
   */
  private final static UserModelEntity_.EntityIdGetter ID_GETTER = UserModelEntity_.__ID_GETTER;
  

    /**
     * Each constant caches one property's id from UserModelEntity_ when the class loads, and
     * putEntity pairs it with the value; the ids do not follow field order, for example dyFrameUrl
     * has id 25.
     */
    private final static int __ID_unique = UserModelEntity_.unique.id;
    private final static int __ID_uid = UserModelEntity_.uid.id;
  
    private final static int  __ID_timestamp = UserModelEntity_.timestamp.id;
    private final static int __ID_nick = UserModelEntity_.nick.id;
    private final static int __ID_portrait = UserModelEntity_.portrait.id;
    private final static int __ID_dyFrameUrl = UserModelEntity_.dyFrameUrl.id;
    private final static int __ID_stFrameUrl = UserModelEntity_.stFrameUrl.id;
    private final static int __ID_gender = UserModelEntity_.gender.id;
    private final static int __ID_hometown = UserModelEntity_.hometown.id;
    private final static int __ID_birth = UserModelEntity_.birth.id;
    private final static int __ID_description = UserModelEntity_.description.id;
    private final static int __ID_timbre = UserModelEntity_.timbre.id;
    private final static int __ID_location = UserModelEntity_.location.id;
    private final static int __ID_official = UserModelEntity_.official.id;
  
    private final static int  __ID_isVip = UserModelEntity_.isVip.id;
   
    private final static int __ID_authentication = UserModelEntity_.authentication.id;
    private final static int __ID_authenticationPhoto = UserModelEntity_.authenticationPhoto.id;
    private final static int __ID_rawString = UserModelEntity_.rawString.id;
    private final static int __ID_age = UserModelEntity_.age.id;
    private final static int  __ID_constellation = UserModelEntity_.constellation.id;
    private final static int __ID_job = UserModelEntity_.job.id;
    private final static int __ID_incoming = UserModelEntity_.incoming.id;
    private final static int __ID_height = UserModelEntity_.height.id;
    private final static int __ID_myFamilyId = UserModelEntity_.myFamilyId.id;
    private final static int  __ID_medalUrl = UserModelEntity_.medalUrl.id;
  
    private final static int __ID_headFrameLevel = UserModelEntity_.headFrameLevel.id;
    private final static int  __ID_medalLevel = UserModelEntity_.medalLevel.id;


    /**
     * Delegates to readId, which asks ID_GETTER for the entity's id.
     */
    @Override
    public long getId(UserModelEntity entity) {
        return readId(entity);
    }

    /**
     * Binds the cursor to its transaction and native cursor handle, and passes
     * UserModelEntity_.__INSTANCE as the entity description.
     */
    public UserModelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
      super(tx, cursor, UserModelEntity_.__INSTANCE, boxStore);
    }

    /**
     * All of the work happens in putEntity, which also stores the returned id into the entity.
     */
    @Override
    public long put(UserModelEntity entity) {
        return putEntity(entity);
    }

    /**
     * Referenced by UserModelEntity_.__CURSOR_FACTORY; each createCursor call wraps the given
     * transaction and handle in a new cursor.
     */
    @Internal
    static final class Factory implements CursorFactory<UserModelEntity> {
        @Override
        public Cursor<UserModelEntity> createCursor(Transaction tx,
                                                        long cursor,
                                                        BoxStore boxStore) {
            return new UserModelEntityCursor(tx, cursor, boxStore);
        }
    }

    public final long readId(UserModelEntity entity) {
        return ID_GETTER.idOf(entity);
    }

    /**
     * Every batch of one put goes to the same native cursor; the id argument stays 0 until the
     * last batch, which carries entity.getId() and gets back the stored id.
     */
    public final long putEntity(UserModelEntity entity) {
            String unique = entity.getUnique();
            // A null string is paired with property id 0, the same id the unused slots below
            // carry, so that pair names no property; a null nick, for example, leaves _nick at 0.
            int _unique = unique != null ? __ID_unique : 0;
            String nick = entity.getNick();
            int _nick = nick != null ? __ID_nick : 0;
            String portrait = entity.getPortrait();
            int _portrait = portrait != null ? __ID_portrait : 0;
            String dyFrameUrl = entity.getDyFrameUrl();
          int _dyFrameUrl = dyFrameUrl != null ? __ID_dyFrameUrl : 0;
        
          // No other batch may run before this one, since it alone carries PUT_FLAG_FIRST.
          collect400000(cursor, 0, PUT_FLAG_FIRST,
                  _unique, unique, _nick, nick, _portrait,
                  portrait,_dyFrameUrl,dyFrameUrl);


        String stFrameUrl = entity.getStFrameUrl();
        int _stFrameUrl = stFrameUrl != null ? __ID_stFrameUrl : 0;
        String hometown = entity.getHometown();
        int _hometown = hometown != null ? __ID_hometown : 0;
        String birth = entity.getBirth();
        int _birth = birth != null ? __ID_birth : 0;
        String description = entity.getDescription();
        int _description = description != null ? __ID_description : 0;



        // Middle batches pass flag 0 and add their pairs to the put that the first batch opened.
        collect400000(cursor, 0, 0,
                _stFrameUrl, stFrameUrl, _hometown, hometown, _birth, birth,_description,description);

        String location = entity.getLocation();
        int _location = location != null ? __ID_location : 0;
        String authenticationPhoto = entity.getAuthenticationPhoto();
        int _authenticationPhoto = authenticationPhoto != null ? __ID_authenticationPhoto : 0;
        String rawString = entity.getRawString();
        int _rawString = rawString != null ? __ID_rawString : 0;
        String constellation = entity.getConstellation();
        int _constellation = constellation!= null ? __ID_constellation : 0;
          // Third string batch: location, authenticationPhoto, rawString and constellation.
          collect400000(cursor, 0, 0,
                  _location, location, _authenticationPhoto, authenticationPhoto,  _rawString, rawString, _constellation, constellation);
          String job = entity.getJob();
          int _job = job != null ? __ID_job : 0;
          String incoming = entity.getIncoming();
          int _incoming = incoming != null ? __ID_incoming : 0;
          String height = entity.getHeight();
          int _height = height!= null ? __ID_height : 0;
          String medalUrl = entity.getMedalUrl();
          int _medalUrl = medalUrl!= null ? __ID_medalUrl : 0;
          // Last string batch; after it all 16 string fields have been sent.
          collect400000(cursor, 0, 0,
                  _job, job, _incoming, incoming,  _height, height, _medalUrl, medalUrl);
          // The three string pairs and the array pair stay at id 0. Timestamp, uid and gender fill
          // the next three pairs, timbre, official and age the three after those, and the last two
          // pairs are unused.
          Cursor.collect313311(cursor, 0, 0,
                  0, null, 0, null, 0, null,
                  0, null, __ID_timestamp, entity.getTimestamp(),
                  __ID_uid, entity.getUid(), __ID_gender, entity.getGender(),
                  __ID_timbre, entity.getTimbre(), __ID_official, entity.getOfficial(),
                  __ID_age, entity.getAge(), 0, 0,
                  0, 0);
          // Closing batch, with PUT_FLAG_COMPLETE and the entity's current id as key. myFamilyId,
          // headFrameLevel and medalLevel fill the first three numeric pairs, and the booleans
          // isVip and authentication go in as numbers, true as 1 and false as 0.
          long id = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                  0, null, 0, null, 0, null,
                  0, null, __ID_myFamilyId, entity.getMyFamilyId(), __ID_headFrameLevel,  entity.getHeadFrameLevel(), __ID_medalLevel,  entity.getMedalLevel(),
                  __ID_isVip,  entity.isVip() ? 1: 0, __ID_authentication, entity.getAuthentication() ? 1 : 0,
                  0, 0, 0 , 0,0,0 );
          // Writes the returned id into the entity, so a caller holding the entity sees the id the
          // store used.
          entity.setId(id);
            return id;
    }

}
