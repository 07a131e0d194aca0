package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.bean.BindPhoneStatusBean
import com.galleza.soulmatch.bean.CardBean
import com.galleza.soulmatch.bean.GetCard
import com.galleza.soulmatch.bean.LikedData
import com.galleza.soulmatch.bean.NewFansNumBean
import com.galleza.soulmatch.http.ApiUserRelationNewFansnum
import com.galleza.soulmatch.http.ApiUserRelationResetNewfansnum
import com.galleza.soulmatch.http.CardLikedParam
import com.galleza.soulmatch.http.CleanLikedUnreadParam
import com.galleza.soulmatch.http.FollowParam
import com.galleza.soulmatch.http.GetCardParam
import com.galleza.soulmatch.http.ApiPostFeedListBean
import com.galleza.soulmatch.http.IsBindPhoneParam
import com.galleza.soulmatch.http.UnfollowParam
import com.galleza.soulmatch.repository.entity.UserCardEntity
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.entity.UserListShowExtraEntity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserOnlineEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.entity.UserRelationEntity
import com.galleza.soulmatch.repository.user.strategy.GreetParam
import com.galleza.soulmatch.repository.user.strategy.GreetResponse
import com.galleza.soulmatch.repository.entity.UserSocialEntity
import com.galleza.soulmatch.repository.user.EntityWrapper
import com.galleza.soulmatch.repository.user.UserAlbumWrapper
import com.galleza.soulmatch.repository.user.UserCardWrapper
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import com.galleza.soulmatch.repository.user.UserIntimacyWrapper
import com.galleza.soulmatch.repository.user.UserLevelWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.UserShowExtraWrapper
import com.galleza.soulmatch.repository.user.UserSocialWrapper
import com.galleza.soulmatch.repository.user.UserTimelineRepository
import com.galleza.soulmatch.repository.user.UserTimelineWrapper
import com.galleza.soulmatch.repository.user.strategy.UserModelStrategy
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.HttpSender
import com.quavatro.ingkee.network.http.DefaultSubscriber
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import java.io.File
import java.lang.reflect.Field
import rx.Observable

/**
 * The users' data. [Relation] and [getBindPhoneStatus] are the relation and account API calls:
 * each returns its holder at once and fills it only when a response arrives, so callers must
 * observe it rather than read it right away; if a request fails the holder stays unset.
 *
 * An instance is the repository of one user ([userId]): its entities (model, online state,
 * cards, album, level, social, timeline, ...) live in the ObjectBox store of the signed-in user,
 * which all instances share and which is created on first use, one store per signed-in user.
 */
class UserRepository private constructor(val appContext: Context, val userId: Int) : RepositoryParent {

    object Relation {
        /**
         * Loads the first page of the liked list, starting at offset 0.
         */
        fun getFirstLikeList(count: Int = 20): LiveData<LikedData> {
            AppLog.debug("get frist likeList")
            return getLikeList(0, count)
        }

        /**
         * start is the offset into the liked list and count is the page size. The uid is always
         * the logged-in user's.
         */
        fun getLikeList(start: Int, count: Int = 20): LiveData<LikedData> {
            AppLog.debug("get likeList")
            val param = CardLikedParam()
            param.run {
                val userManager = UserManager.ins()
                this.uid = userManager.loginUid
                this.start = start
                this.count = count
            }
            val response = ApiResult(LikedData::class.java)
            val result = SettableLiveData<LikedData>()
            HttpSender.get(param, response, null, 0.toByte())
                .doOnNext {
                    result.value = it.data
                }
                .subscribe(DefaultSubscriber("get likelist fail"))
            return result
        }

        /**
         * The result takes the inner data of the GetCard wrapper, not the wrapper itself.
         */
        fun getCard(cardId: Int): SettableLiveData<CardBean> {
            AppLog.debug("get card:$cardId")
            val param = GetCardParam()
            param.card_id = cardId
            val response = ApiResult(GetCard::class.java)
            val result = SettableLiveData<CardBean>()
            HttpSender.get(param, response, null, 0.toByte())
                .doOnNext {
                    result.postValue(it.data?.data)
                }
                .subscribe(DefaultSubscriber("get card bean error.$cardId"))
            return result
        }

        /**
         * Nothing is returned, so callers cannot tell whether the unread marks were cleared.
         */
        fun cleanLikedUnread() {
            AppLog.debug("clean liked unread")
            val param = CleanLikedUnreadParam()
            param.run {
                val userManager = UserManager.ins()
                this.uid = userManager.loginUid
            }
            val response = ApiResult(BaseModel::class.java)
            HttpSender.get(param, response, null, 0.toByte())
                .subscribe(DefaultSubscriber("clean liked unread fail"))
        }

        /**
         * check_id carries the logged-in uid and id carries the target user. The holder gets
         * isSuccess, and on false a toast also shows the server message.
         */
        fun follow(userId: Int): SettableLiveData<Boolean> {
            val result = SettableLiveData<Boolean>()
            val param = FollowParam()
            val userManager = UserManager.ins()
            param.check_id = userManager.loginUid
            param.id = userId
            val response = ApiResult(BaseModel::class.java)
            HttpSender.get(param, response, null, 0.toByte())
                .doOnNext {
                    result.postValue(it.isSuccess)
                    if (!it.isSuccess) {
                        // fall back to the generic network tip when the server sends no message
                        val errorMsg = it.errorMsg
                        ToastHelper.showDelayed(if (errorMsg.isNullOrBlank()) GlobalContext.getAppContext().getString(R.string.net_tips) else errorMsg)
                    }
                }
                .subscribe(DefaultSubscriber("follow user error.$userId"))
            return result
        }

        /**
         * Same fields, result and failure toast as follow, sent with UnfollowParam.
         */
        fun unfollow(userId: Int): SettableLiveData<Boolean> {
            val result = SettableLiveData<Boolean>()
            val param = UnfollowParam()
            val userManager = UserManager.ins()
            param.check_id = userManager.loginUid
            param.id = userId
            val response = ApiResult(BaseModel::class.java)
            HttpSender.get(param, response, null, 0.toByte())
                .doOnNext {
                    result.postValue(it.isSuccess)
                    if (!it.isSuccess) {
                        // fall back to the generic network tip when the server sends no message
                        val errorMsg = it.errorMsg
                        ToastHelper.showDelayed(if (errorMsg.isNullOrBlank()) GlobalContext.getAppContext().getString(R.string.net_tips) else errorMsg)
                    }
                }
                .subscribe(DefaultSubscriber("unfollow user error.$userId"))
            return result
        }

        /**
         * Shared counter for this object, written by clearFansUnread and loadNewFansCount, so
         * every observer sees the latest value.
         */
        private val newFansCount = SettableLiveData<Int>()

        fun getNewFansCount(): SettableLiveData<Int> {
            return newFansCount
        }

        /**
         * Any emitted response resets the shared counter to 0, because doOnNext does not check
         * whether the response succeeded.
         */
        fun clearFansUnread(): LiveData<ApiResult<Any?>> {
            AppLog.debug(formatLogMessage("clearFansUnread"))

            val api = ApiUserRelationResetNewfansnum()
            @Suppress("UNCHECKED_CAST")
            val response = ApiResult(Any::class.java) as ApiResult<Any?>
            val result = SettableLiveData<ApiResult<Any?>>()

            HttpSender.get(api, response, null, 0.toByte())
                .doOnNext {
                    result.value = it
                    getNewFansCount().postValue(0)
                }
                .subscribe(DefaultSubscriber("clearFansUnread fail"))

            return result
        }

        fun loadNewFansCount(): LiveData<ApiResult<NewFansNumBean?>> {
            AppLog.debug(formatLogMessage("getNewFansCount"))

            val api = ApiUserRelationNewFansnum()
            @Suppress("UNCHECKED_CAST")
            val response = ApiResult(NewFansNumBean::class.java) as ApiResult<NewFansNumBean?>
            val result = SettableLiveData<ApiResult<NewFansNumBean?>>()

            HttpSender.get(api, response, null, 0.toByte())
                .doOnNext {
                    result.value = it
                    // Reads the count from the response created above, not from it. A missing
                    // bean gives 0.
                    getNewFansCount().postValue(response.data?.count ?: 0)
                }
                .subscribe(DefaultSubscriber("getNewFansCount fail"))

            return result
        }
    }

    /**
     * The store of the signed-in user. Instances for other users use the same one.
     */
    private val store: UserStore
        get() = storeOf(appContext)

    val boxStore: BoxStore
        get() = store.boxStore

    override val objectbox: BoxStore
        get() = boxStore

    val repoName: String
        get() = store.repoName

    val timelineRepository: UserTimelineRepository
        get() = store.timelineRepository

    private val modelBox: EntityBox<UserModelEntity>
        get() = store.box(UserModelEntity::class.java)

    /**
     * Forces the store open now; on DbException the store files are deleted before rethrowing, so
     * a later attempt starts from empty files.
     */
    fun buildBox2() {
        store.build()
    }

    /**
     * Closes the store under the same lock used to open it. Files are kept for a real user id and
     * removed only when the store's user id is 0 or below.
     */
    fun destroyBox2() {
        store.destroy()
    }

    /**
     * An entity with id <= 0 has not been stored yet; its fields are copied onto the stored row
     * with the same uid and provider key, so the put keeps that row's id instead of adding a
     * duplicate. With no stored row it is put as given.
     */
    fun update(value: UserModelEntity) {
        var v = value
        if (v.id <= 0L) {
            v = query(v.uid, v.providerUnique())?.also {
                it.nick = v.nick
                it.portrait = v.portrait
                // Null frame URLs are stored as empty strings.
                it.dyFrameUrl = v.dyFrameUrl ?: ""
                it.stFrameUrl = v.stFrameUrl ?: ""
                it.gender = v.gender
                it.hometown = v.hometown
                it.birth = v.birth
                it.description = v.description
                it.timbre = v.timbre
                it.location = v.location
                it.official = v.official
                it.authentication = v.authentication
                it.authenticationPhoto = v.authenticationPhoto
                it.rawString = v.rawString
                it.age = v.age
                it.constellation = v.constellation
                it.job = v.job
                it.incoming = v.incoming
                it.height = v.height
                it.isVip = v.isVip
                // A family id of 0 or below leaves the stored one in place.
                if (v.myFamilyId > 0) {
                    it.myFamilyId = v.myFamilyId
                }
                it.medalUrl = v.medalUrl
                it.medalLevel = v.medalLevel
                it.headFrameLevel = v.headFrameLevel
            } ?: v
        }
        modelBox.performAction(PutAction(v))
    }

    /**
     * Same merge as update, but only myFamilyId is copied onto the stored row.
     */
    fun updateFamilyId(value: UserModelEntity) {
        var v = value
        if (v.id <= 0L) {
            v = query(v.uid, v.providerUnique())?.also {
                it.myFamilyId = v.myFamilyId
            } ?: v
        }
        modelBox.performAction(PutAction(v))
    }

    /**
     * Stores the intimacy between [value]'s uid and its target: a new entity (id <= 0) takes over
     * the stored row of the same uid and target, so a repeated save updates that row.
     */
    fun saveIntimacy(value: UserIntimacyEntity) {
        val box = store.box(UserIntimacyEntity::class.java)
        val entity = if (value.id <= 0L) {
            box.performAction(QueryAction<UserIntimacyEntity>(value.uid))
                .firstOrNull { it.targetId == value.targetId }
                ?.apply {
                    intimacy = value.intimacy
                    this.value = value.value
                    intimacyIncrease = value.intimacyIncrease
                } ?: value
        } else value
        box.performAction(PutAction(entity))
    }

    /**
     * Asks the server whether the signed-in user has greeted [targetId] (has_greet) and stores the
     * answer as the relation to that user, so [observeRelation] observers of [targetId] see the new
     * greet value. A failed request leaves the stored relation as it is.
     */
    fun queryRelationAsync(targetId: Int) {
        val param = GreetParam()
        param.peer_uid = targetId
        HttpSender.get(param, ApiResult(GreetResponse::class.java), null, 0.toByte())
            .doOnNext {
                if (it.isSuccess) {
                    saveGreet(targetId, it.data?.data?.has_greet ?: 0)
                }
            }
            .subscribe(DefaultSubscriber("query relation error.$targetId"))
    }

    /**
     * Writes greet onto the stored relation of [targetId] (the row [observeRelation] reads), or
     * stores a new relation when there is none.
     */
    private fun saveGreet(targetId: Int, greet: Int) {
        val box = store.box(UserRelationEntity::class.java)
        val entity = box.performAction(QueryAction<UserRelationEntity>(targetId))
            .firstOrNull { it.targetId == targetId }
            ?: UserRelationEntity().apply {
                uid = targetId
                this.targetId = targetId
            }
        entity.greet = greet
        box.performAction(PutAction(entity))
    }

    /**
     * Stores the relation of the signed-in user to [targetId] (following, mutual, ...) on the row
     * that [observeRelation] reads, keeping its greet.
     */
    fun saveRelation(targetId: Int, relation: String) {
        val box = store.box(UserRelationEntity::class.java)
        val entity = box.performAction(QueryAction<UserRelationEntity>(targetId))
            .firstOrNull { it.targetId == targetId }
            ?: UserRelationEntity().apply {
                uid = targetId
                this.targetId = targetId
            }
        entity.relation = relation
        box.performAction(PutAction(entity))
    }

    /**
     * Fetches this user's profile, album, guardians and posts from the server into the store,
     * where their observers pick them up. A failed request leaves what is stored.
     */
    fun load() {
        refresh()
        ApiRequester.request(UserPhotoApi::class.java, { getPhotos(userId) }, { result ->
            replace(UserPhotoEntity::class.java, result.data?.photoLists.orEmpty().map { it.toEntity() })
        })
        ApiRequester.request(UserApi::class.java, { apiUserCavaliers(userId) }, { result ->
            val total = result.data?.total ?: 0
            replace(UserCavalierEntity::class.java, result.data?.rank.orEmpty().map { it.toEntity().apply { this.total = total } })
        })
        ApiRequester.request(PostApi::class.java, { feedList(ApiPostFeedListBean(userId, 0L, 20)) }, { result ->
            timelineRepository.syncTimelines(userId, result.data?.list.orEmpty().map { it.post.toEntity() })
        })
    }

    /**
     * Stores [album] in the new order as this user's album.
     */
    fun saveAlbum(album: List<UserPhotoEntity>) {
        replace(UserPhotoEntity::class.java, album.onEach { it.id = 0 })
    }

    /**
     * Puts [entities] in place of this user's stored ones of [clazz].
     */
    private fun <T : BaseEntity2> replace(clazz: Class<T>, entities: List<T>) {
        val box = store.box(clazz)
        box.performAction(DeleteAction<T>(userId))
        entities.forEach { box.performAction(PutAction(it.apply { uid = userId })) }
    }

    /**
     * First match for the uid, or null when nothing is stored.
     */
    fun query(uid: Int, uniqueId: String = uid.toString()): UserModelEntity? {
        return modelBox.performAction(QueryAction<UserModelEntity>(uid, uniqueId))
            .filterByUnique(uniqueId).firstOrNull()
    }

    fun remove(uid: Int, uniqueId: String) {
        modelBox.performAction(DeleteAction<UserModelEntity>(uid, uniqueId))
    }

    /**
     * Drops uid's stored photo with this key; album observers hear of it.
     */
    fun deletePhoto(uid: Int, key: String) {
        store.box(UserPhotoEntity::class.java).performAction(DeleteAction<UserPhotoEntity>(uid, key))
    }

    /**
     * Drops uid's stored voice card with this key; card observers hear of it.
     */
    fun deleteCard(uid: Int, key: String) {
        store.box(UserCardEntity::class.java).performAction(DeleteAction<UserCardEntity>(uid, key))
    }

    /**
     * A card was made the recommended one: the user is fetched again, so the stored model shows it.
     */
    fun setRecommendFinished() = refresh()

    /**
     * The cached model gets the state and error, and observers are notified so mapped wrappers
     * pick up the new state.
     */
    fun updateState(uid: Int, state: Int, error: String) {
        query(uid)?.let {
            it._state = state
            it._error = error
            store.notifier(UserModelEntity::class.java).notifyChanged(it)
        }
    }

    /**
     * The stored model of this repository's user, or null while none is stored.
     */
    fun currentUser(): UserModelEntity? = query(userId)

    fun getUserEntity(): UserModelEntity? = currentUser()

    /**
     * Fetches uid's profile from the server into the store; observers of the model hear of the
     * result (or of the error state when the request fails).
     */
    fun refresh(uid: Int = userId) {
        UserModelStrategy(this).execute(uid)
    }

    fun observeModel(uid: Int): Observable<UserModelWrapper> =
        entities(UserModelEntity::class.java, uid).map(UserModelMapper)

    fun observeOnline(uid: Int): Observable<UserOnlineWrapper> =
        entities(UserOnlineEntity::class.java, uid).map(UserOnlineMapper)

    /**
     * Each emission re-reads the card list for the uid; state is -1 when the entity is in state
     * 66048, else 0.
     */
    fun observeCard(uid: Int): Observable<UserCardWrapper> =
        entities(UserCardEntity::class.java, uid).map {
            UserCardWrapper(cards = list(UserCardEntity::class.java, uid)).apply {
                state = if (it.isState(66048)) -1 else 0
                error = it._error
            }
        }

    /**
     * State is 0 only while the timeline repository reports ErrorState.NORMAL; the list is re-read
     * on every emission.
     */
    fun observeTimeline(uid: Int): Observable<UserTimelineWrapper> =
        timelineRepository.observe(uid).map {
            UserTimelineWrapper(
                if (timelineRepository.errorState == UserTimelineRepository.ErrorState.NORMAL) 0 else -1,
                it._error,
                timelineRepository.errorState,
                timelineRepository.getPendingFlashes(uid)
            )
        }

    /**
     * Each emission re-reads the photo list; state is -1 when the entity is in state 66048.
     */
    fun observeAlbum(uid: Int): Observable<UserAlbumWrapper> =
        entities(UserPhotoEntity::class.java, uid).map {
            UserAlbumWrapper(album = list(UserPhotoEntity::class.java, uid)).apply {
                state = if (it.isState(66048)) -1 else 0
                error = it._error
            }
        }

    /**
     * Each emission re-reads the list; state is -1 when the entity is in state 66308.
     */
    fun observeCavalier(uid: Int): Observable<UserCavalierWrapper> =
        entities(UserCavalierEntity::class.java, uid).map {
            UserCavalierWrapper(cavaliers = list(UserCavalierEntity::class.java, uid)).apply {
                state = if (it.isState(66308)) -1 else 0
                error = it._error
            }
        }

    fun observeLevel(uid: Int): Observable<UserLevelWrapper> =
        entities(UserLevelEntity::class.java, uid).map(UserLevelMapper)

    fun observeSocial(uid: Int): Observable<UserSocialWrapper> =
        entities(UserSocialEntity::class.java, uid).map(UserSocialMapper)

    fun observeShowExtra(uid: Int): Observable<UserShowExtraWrapper> =
        entities(UserListShowExtraEntity::class.java, uid).map(UserShowExtraMapper)

    // The LiveData forms that the screens observe, for this repository's user; each is released
    // with the owner's lifecycle.

    fun observeUserModel(owner: LifecycleOwner, observer: Observer<in UserModelWrapper>): LiveData<UserModelWrapper> =
        ObservableLiveData(observeModel(userId)).bind(owner, observer)

    /**
     * Like observeUserModel, but a model reaches the observer only when [predicate] (previous
     * model, new model) holds; the first model always does.
     */
    fun observeUserModelWhen(
        owner: LifecycleOwner,
        observer: Observer<in UserModelWrapper>,
        predicate: (UserModelEntity, UserModelEntity) -> Boolean
    ): LiveData<UserModelWrapper> {
        var last: UserModelEntity? = null
        return ObservableLiveData(observeModel(userId).filter { wrapper ->
            val previous = last
            last = wrapper.user
            previous == null || predicate(previous, wrapper.user)
        }).bind(owner, observer)
    }

    fun subscribeOnline(owner: LifecycleOwner, observer: Observer<in UserOnlineWrapper>): LiveData<UserOnlineWrapper> =
        ObservableLiveData(observeOnline(userId)).bind(owner, observer)

    fun subscribeCards(owner: LifecycleOwner, observer: Observer<in UserCardWrapper>): LiveData<UserCardWrapper> =
        ObservableLiveData(observeCard(userId)).bind(owner, observer)

    fun subscribeAlbum(owner: LifecycleOwner, observer: Observer<in UserAlbumWrapper>): LiveData<UserAlbumWrapper> =
        ObservableLiveData(observeAlbum(userId)).bind(owner, observer)

    fun subscribeLevel(owner: LifecycleOwner, observer: Observer<in UserLevelWrapper>): LiveData<UserLevelWrapper> =
        ObservableLiveData(observeLevel(userId)).bind(owner, observer)

    fun subscribeSocial(owner: LifecycleOwner, observer: Observer<in UserSocialWrapper>): LiveData<UserSocialWrapper> =
        ObservableLiveData(observeSocial(userId)).bind(owner, observer)

    fun subscribeTimelines(owner: LifecycleOwner, observer: Observer<in UserTimelineWrapper>): LiveData<UserTimelineWrapper> =
        ObservableLiveData(observeTimeline(userId)).bind(owner, observer)

    fun subscribeCavaliers(owner: LifecycleOwner, observer: Observer<in UserCavalierWrapper>): LiveData<UserCavalierWrapper> =
        ObservableLiveData(observeCavalier(userId)).bind(owner, observer)

    /**
     * The relation between this repository's user and [userId].
     */
    fun observeRelation(userId: Int, owner: LifecycleOwner, observer: Observer<in UserRelationWrapper>): LiveData<UserRelationWrapper> =
        ObservableLiveData(entities(UserRelationEntity::class.java, userId).map {
            UserRelationWrapper(if (it.isError()) EntityWrapper.STATE_ERROR else EntityWrapper.STATE_SUCCESS, it._error, it)
        }).bind(owner, observer)

    fun subscribeIntimacy(userId: Int, owner: LifecycleOwner, observer: Observer<in UserIntimacyWrapper>): LiveData<UserIntimacyWrapper> =
        ObservableLiveData(entities(UserIntimacyEntity::class.java, userId).map {
            UserIntimacyWrapper(if (it.isError()) EntityWrapper.STATE_ERROR else EntityWrapper.STATE_SUCCESS, it._error, it)
        }).bind(owner, observer)

    fun subscribeFriends(userId: Int, owner: LifecycleOwner, observer: Observer<in UserFriendWrapper>): LiveData<UserFriendWrapper> =
        ObservableLiveData(entities(UserFriendEntity::class.java, userId).map {
            val friends = list(UserFriendEntity::class.java, userId)
            UserFriendWrapper(
                if (it.isError()) EntityWrapper.STATE_ERROR else EntityWrapper.STATE_SUCCESS, it._error,
                total = friends.size, friends = friends
            )
        }).bind(owner, observer)

    fun subscribeShowExtra(userId: Int, owner: LifecycleOwner, observer: Observer<in UserShowExtraWrapper>): LiveData<UserShowExtraWrapper> =
        ObservableLiveData(observeShowExtra(userId)).bind(owner, observer)

    /**
     * The stored entities of [clazz] for uid, then each one written for uid.
     */
    private fun <T : BaseEntity2> entities(clazz: Class<T>, uid: Int): Observable<T> =
        Observable.defer { Observable.from(list(clazz, uid).take(1)) }
            .concatWith(store.notifier(clazz).observe(uid))

    private fun <T : BaseEntity2> list(clazz: Class<T>, uid: Int): List<T> =
        store.box(clazz).performAction(QueryAction<T>(uid)).applyUniqueFilter()

    class ModelNotifier : EntityNotifier<UserModelEntity>()

    /**
     * The ObjectBox store of one signed-in user, e.g. user 1001's lives in
     * filesDir/objectbox/User_Repository_1001, with one box and one notifier per entity class.
     */
    private class UserStore(private val appContext: Context, val ownerId: Int) : RepositoryParent {
        val repoName = "User_Repository_$ownerId"
        private val boxStoreLazy = lazy {
            val builder = BoxStoreFactory.createStoreBuilder()
                .androidContext(appContext)
            // If the directory is missing and cannot be created, only the store name is set
            // instead of a directory.
            val file = File(appContext.filesDir, "objectbox/$repoName")
            if (!file.exists() && !file.mkdirs()) {
                builder.name(file.name)
            } else builder.directory(file)
            builder.build()
        }
        val boxStore: BoxStore
            get() = boxStoreLazy.value
        override val objectbox: BoxStore
            get() = boxStore
        private val notifiers = HashMap<Class<*>, EntityNotifier<*>>()
        private val boxes = HashMap<Class<*>, EntityBox<*>>()
        val timelineRepository by lazy { UserTimelineRepository(this) }

        @Suppress("UNCHECKED_CAST")
        fun <T : UniqueEntity> notifier(clazz: Class<T>): EntityNotifier<T> = synchronized(notifiers) {
            notifiers.getOrPut(clazz) {
                if (clazz == UserModelEntity::class.java) ModelNotifier() else EntityNotifier<T>()
            } as EntityNotifier<T>
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : UniqueEntity> box(clazz: Class<T>): EntityBox<T> = synchronized(boxes) {
            boxes.getOrPut(clazz) { EntityBox(boxStore.boxFor(clazz), clazz, notifier(clazz)) } as EntityBox<T>
        }

        fun build() {
            AppLog.debug(formatLogMessage("buildBox():$ownerId"))
            try {
                // Opening the store inside the lock makes a failed open surface here
                synchronized(this) {
                    boxStore
                }
            } catch (e: DbException) {
                AppLog.debug(formatLogMessage(e.toString()))
                deleteBoxFiles()
                throw e
            }
        }

        fun destroy() {
            AppLog.debug(formatLogMessage("destroyBox():$ownerId"))
            synchronized(this) {
                if (boxStoreLazy.isInitialized()) boxStore.close()
                if (ownerId <= 0) {
                    deleteBoxFiles()
                }
            }
        }

        private fun deleteBoxFiles() {
            try {
                // BoxStore keeps the paths of open stores in a private static set; it is cleared
                // so the files can be deleted
                val declaredField: Field = BoxStore::class.java.getDeclaredField("openFiles").also {
                    it.isAccessible = true
                }
                @Suppress("UNCHECKED_CAST")
                val set = declaredField.get(null) as MutableSet<String>
                synchronized(set) {
                    if (set.isNotEmpty()) {
                        set.clear()
                    }
                    (set as java.lang.Object).notifyAll()
                }
                // Deleting while the path is still listed as open would be refused, so this runs
                // only after the set is cleared.
                BoxStore.deleteAllFiles(appContext, repoName)
            } catch (e: Exception) {
                AppLog.debug(formatLogMessage(e.toString()))
            }
        }
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var userStore: UserStore? = null
        private val instances = HashMap<Int, UserRepository>()

        /**
         * The store of the signed-in user; a different signed-in user gets a store of its own,
         * and the old one is closed first.
         */
        private fun storeOf(context: Context): UserStore = synchronized(this) {
            val owner = UserIdSupplier()
            userStore?.takeIf { it.ownerId == owner } ?: run {
                userStore?.destroy()
                UserStore(context.applicationContext ?: context, owner).also { userStore = it }
            }
        }

        /**
         * The repository of the signed-in user.
         */
        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context? = GlobalContext.getAppContext()): UserRepository {
            if (context == null) {
                throw IllegalArgumentException("ctx must not be null.")
            }
            return getInstance(UserIdSupplier(), context)
        }

        /**
         * The repository of user [uid], in the signed-in user's store.
         */
        @JvmStatic
        fun getInstance(uid: Int, context: Context = GlobalContext.getAppContext()): UserRepository = synchronized(this) {
            storeOf(context)
            instances.getOrPut(uid) { UserRepository(context.applicationContext ?: context, uid) }
        }

        /**
         * userId is passed in rather than taken from the logged-in user, so any user's status can
         * be asked for.
         */
        fun getBindPhoneStatus(userId: Int): SettableLiveData<BindPhoneStatusBean> {
            AppLog.debug("getBindPhoneNum userId = $userId")
            val param = IsBindPhoneParam()
            param.uid = userId

            val response = ApiResult(BindPhoneStatusBean::class.java)
            val result = SettableLiveData<BindPhoneStatusBean>()

            HttpSender.get(param, response, null, 0.toByte())
                .doOnNext {
                    result.value = it.data
                }
                .subscribe(DefaultSubscriber("IsBindPhone get error $userId"))

            return result
        }
    }
}
