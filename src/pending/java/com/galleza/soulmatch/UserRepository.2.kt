package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import com.galleza.soulmatch.repository.entity.UserCardEntity
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.entity.UserListShowExtraEntity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserOnlineEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.entity.UserSocialEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserAlbumWrapper
import com.galleza.soulmatch.repository.user.UserCardWrapper
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserLevelWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import com.galleza.soulmatch.repository.user.UserShowExtraWrapper
import com.galleza.soulmatch.repository.user.UserSocialWrapper
import com.galleza.soulmatch.repository.user.UserTimelineRepository
import com.galleza.soulmatch.repository.user.UserTimelineWrapper
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import java.io.File
import java.lang.reflect.Field
import okhttp3.internal.Util
import rx.Observable

/**
 * Singleton per signed-in user; the ObjectBox store and every sub-repository hang off this
 * instance and are created on first use.
 */
class UserRepository private constructor(val appContext: Context) : BaseRepository(UserRepository.ModelNotifier()) {

    private var photoRepo: EntityObserver<UserPhotoEntity>? = null
    private var cardRepo: EntityObserver<UserCardEntity>? = null
    private var timelineRepo: EntityObserver<UserTimelineEntity>? = null
    private var modelRepo: EntityObserver<UserModelEntity>? = null
    private var onlineRepo: EntityObserver<UserOnlineEntity>? = null
    private var socialRepo: EntityObserver<UserSocialEntity>? = null
    private var levelRepo: EntityObserver<UserLevelEntity>? = null
    private var cavalierRepo: EntityObserver<UserCavalierEntity>? = null
    private var showExtraRepo: EntityObserver<UserListShowExtraEntity>? = null

    /**
     * The id is read once per instance, so a later sign-in does not change userId here;
     * getInstance compares it to detect a user switch.
     */
    private val userIdLazy = lazy(UserIdSupplier)
    /**
     * One store per user, e.g. userId 1001 gives "User_Repository_1001".
     */
    private val repoNameLazy = lazy { "User_Repository_$userId" }
    private val boxStoreLazy = lazy {
        val builder = MyObjectBox.builder()
                .androidContext(appContext)
        // Store lives under filesDir/objectbox/<repoName>; if the directory is missing and cannot
        // be created, only the store name is set instead of a directory.
        val file = File(appContext.filesDir, "objectbox/$repoName")
        if (!file.exists() && !file.mkdirs()) {
            builder.name(file.name)
        } else builder.directory(file)
        builder.build()
    }
    private val modelBoxLazy = lazy {
        BoxRepository(boxStore.boxFor(UserModelEntity::class.java), UserModelEntity::class.java, notifier)
    }
    private val onlineRepositoryLazy = lazy { UserOnlineRepository(this) }
    private val cardRepositoryLazy = lazy { UserCardRepository(this) }
    private val profileRepositoryLazy = lazy { UserProfileRepository(this) }
    private val timelineLazy = lazy { UserTimelineRepository(this) }
    private val photoRepositoryLazy = lazy { UserPhotoRepository(this) }
    private val levelRepositoryLazy = lazy { UserLevelRepository(this) }
    private val socialRepositoryLazy = lazy { UserSocialRepository(this) }
    private val cavalierRepositoryLazy = lazy { UserCavalierRepository(this) }
    private val showExtraRepositoryLazy = lazy { UserShowExtraRepository(this) }

    override fun getEntity(uid: Int, uniqueId: String): RepositoryEntity? {
        return query(uid, uniqueId)
    }


    /**
     * Forces the store open now; on DbException the store files are deleted before rethrowing, so
     * a later attempt starts from empty files.
     */
    fun buildBox2() {
        LogWriter.write(LogTag.format("buildBox():$userId"))
        try {
            // Opening the store inside the lock makes a failed open surface here
            synchronized(boxStore) {
                boxStore
            }
        } catch (e: DbException) {
            val s = e.toString()
            LogWriter.write(LogTag.format(s))
            deleteBoxFiles(appContext)
            throw e
        }
    }

    private fun deleteBoxFiles(context: Context) {
        try {
            // BoxStore keeps the paths of open stores in a private static set; it is cleared so the files can be deleted
            val declaredField: Field = BoxStore::class.java.getDeclaredField("openFiles").also {
                it.isAccessible = true
            } ?: return
            @Suppress("UNCHECKED_CAST")
            val set = declaredField.get(null) as MutableSet<String>
            synchronized(set) {
                if (set.isNotEmpty()) {
                    set.clear()
                }
                (set as java.lang.Object).notifyAll()
            }
            // Deleting while the path is still listed as open would be refused, so this runs only
            // after the set is cleared.
            BoxStore.deleteAllFiles(context, repoName)
        } catch (e: Exception) {
            LogWriter.write(LogTag.format(e.toString()))
        }
    }

    /**
     * Closes the store under the same lock used to open it. Files are kept for a real user id and
     * removed only when userId is 0 or below.
     */
    fun destroyBox2() {
        LogWriter.write(LogTag.format("destroyBox():$userId"))
        synchronized(boxStore) {
            Util.closeQuietly(boxStore)
            if (userId <= 0) {
                deleteBoxFiles(appContext)
            }
        }
    }

    /**
     * An entity with id <= 0 has not been stored yet; its fields are copied onto the stored row
     * with the same uid and provider key, so the put keeps that row's id instead of adding a
     * duplicate. With no stored row it is put as given.
     */
    override fun update(value: UserModelEntity) {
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
        modelBox.execute(PutOperation(v))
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
        modelBox.execute(PutOperation(v))
    }

    /**
     * First match for the uid, or null when nothing is stored.
     */
    override fun query(uid: Int, uniqueId: String): UserModelEntity? {
        return modelBox.execute(
                QueryOperation<UserModelEntity>(uid, uniqueId)
        ).find(uid.toString()).firstOrNull()
    }

    override fun remove(uid: Int, uniqueId: String) {
        modelBox.execute(DeleteOperation<UserModelEntity>(uid, uniqueId))
    }

    /**
     * After the base state update, the cached model gets the same state and error, and observers
     * are notified so mapped wrappers pick up the new state.
     */
    override fun updateState(uid: Int, state: Int, error: String) {
        super.updateState(uid, state, error)
        (this.getEntity(uid) as UserModelEntity?)?.let {
            it._state = state
            it._error = error
            notifier.notifyChanged(it)
        }
    }


    fun setModelRepo(id: EntityObserver<UserModelEntity>?) {
        this.modelRepo = id
    }

    fun getModelRepo(): EntityObserver<UserModelEntity>? {
        return this.modelRepo
    }

    /**
     * Without a registered observer this returns an erroring Observable rather than null; the same
     * holds for every observe method below.
     */
    fun observeModel(uid: Int): Observable<UserModelWrapper> {
        return modelRepo?.observe(uid)
                ?.map(UserModelMapper)
                ?: Observable.error(Throwable("please init user repo first.uid = $uid"))
    }

    fun setOnlineRepo(onlineRepo: EntityObserver<UserOnlineEntity>?) {
        this.onlineRepo = onlineRepo
    }

    fun getOnlineRepo(): EntityObserver<UserOnlineEntity>? {
        return this.onlineRepo
    }

    fun observeOnline(uid: Int): Observable<UserOnlineWrapper> {
        return onlineRepo?.observe(uid)
                ?.map(UserOnlineMapper)
                ?: Observable.error(Throwable("please init online repo first.uid = $uid"))
    }

    fun setCardRepo(id: EntityObserver<UserCardEntity>?) {
        this.cardRepo = id
    }

    fun getCardRepo(): EntityObserver<UserCardEntity>? {
        return this.cardRepo
    }

    /**
     * Each emission re-reads the card list for the uid; state is -1 when the entity is in state
     * 66048, else 0.
     */
    fun observeCard(uid: Int): Observable<UserCardWrapper> {
        return cardRepo?.observe(uid)
                ?.map {
                    UserCardWrapper(offer = cardRepository.list(uid)).apply {
                        state = if (it.isState(66048)) -1 else 0
                        error = it._error
                    }
                }
                ?: Observable.error(Throwable("please init card repo first.uid = $uid"))
    }

    fun getTimelineRepo(): EntityObserver<UserTimelineEntity>? {
        return this.timelineRepo
    }

    fun setTimelineRepo(id: EntityObserver<UserTimelineEntity>?) {
        this.timelineRepo = id
    }

    /**
     * State is 0 only while the timeline repository reports ErrorState.NORMAL; the list is re-read
     * on every emission.
     */
    fun observeTimeline(uid: Int): Observable<UserTimelineWrapper> {
        return timelineRepo?.observe(uid)
                ?.map {
                    val dynamicList = timelineRepository.list(uid)
                    UserTimelineWrapper(
                            if (timelineRepository.errorState == UserTimelineRepository.ErrorState.NORMAL) 0 else -1,
                            it._error,
                            timelineRepository.errorState,
                            dynamicList
                    )
                }
                ?: Observable.error(Throwable("please init timeline repo first.uid = $uid"))
    }

    fun setPhotoRepo(id: EntityObserver<UserPhotoEntity>?) {
        this.photoRepo = id
    }

    fun getPhotoRepo(): EntityObserver<UserPhotoEntity>? {
        return this.photoRepo
    }

    /**
     * Each emission re-reads the photo list; state is -1 when the entity is in state 66048.
     */
    fun observeAlbum(uid: Int): Observable<UserAlbumWrapper> {
        return photoRepo?.observe(uid)
                ?.map {
                    UserAlbumWrapper(offer = photoRepository.list(uid)).apply {
                        state = if (it.isState(66048)) -1 else 0
                        error = it._error
                    }
                }
                ?: Observable.error(Throwable("please init album repo first.uid = $uid"))
    }

    fun getCavalierRepo(): EntityObserver<UserCavalierEntity>? {
        return this.cavalierRepo
    }

    fun setCavalierRepo(id: EntityObserver<UserCavalierEntity>?) {
        this.cavalierRepo = id
    }

    /**
     * Each emission re-reads the list; state is -1 when the entity is in state 66308.
     */
    fun observeCavalier(uid: Int): Observable<UserCavalierWrapper> {
        return this.cavalierRepo?.observe(uid)
                ?.map {
                    UserCavalierWrapper(offer = cavalierRepository.list(uid)).apply {
                        state = if (it.isState(66308)) -1 else 0
                        error = it._error
                    }
                }
                ?: Observable.error(Throwable("please init social repo first.uid = $uid"))
    }

    fun getLevelRepo(): EntityObserver<UserLevelEntity>? {
        return this.levelRepo
    }

    fun setLevelRepo(levelRepo: EntityObserver<UserLevelEntity>?) {
        this.levelRepo = levelRepo
    }

    fun observeLevel(uid: Int): Observable<UserLevelWrapper> {
        return levelRepo?.observe(uid)
                ?.map(UserLevelMapper)
                ?: Observable.error(Throwable("please init level repo first.uid = $uid"))
    }

    fun getSocialRepo(): EntityObserver<UserSocialEntity>? {
        return this.socialRepo
    }

    fun setSocialRepo(socialRepo: EntityObserver<UserSocialEntity>?) {
        this.socialRepo = socialRepo
    }

    fun observeSocial(uid: Int): Observable<UserSocialWrapper> {
        return socialRepo?.observe(uid)
                ?.map(UserSocialMapper)
                ?: Observable.error(Throwable("please init social repo first.uid = $uid"))
    }

    fun getShowExtraRepo(): EntityObserver<UserListShowExtraEntity>? {
        return this.showExtraRepo
    }

    fun setShowExtraRepo(showExtraRepo: EntityObserver<UserListShowExtraEntity>?) {
        this.showExtraRepo = showExtraRepo
    }

    fun observeShowExtra(uid: Int): Observable<UserShowExtraWrapper> {
        return showExtraRepo?.observe(uid)
                ?.map(UserShowExtraMapper)
                ?: Observable.error(Throwable("please init showExtra repo first.uid = $uid"))
    }

    private val modelBox: BoxRepository<UserModelEntity>
        get() = modelBoxLazy.value

    val socialRepository: UserSocialRepository
        get() = socialRepositoryLazy.value

    val onlineRepository: UserOnlineRepository
        get() = onlineRepositoryLazy.value

    val photoRepository: UserPhotoRepository
        get() = photoRepositoryLazy.value

    val cavalierRepository: UserCavalierRepository
        get() = cavalierRepositoryLazy.value

    val levelRepository: UserLevelRepository
        get() = levelRepositoryLazy.value

    val boxStore: BoxStore
        get() = boxStoreLazy.value

    val timelineRepository: UserTimelineRepository
        get() = timelineLazy.value

    val cardRepository: UserCardRepository
        get() = cardRepositoryLazy.value

    val showExtraRepository: UserShowExtraRepository
        get() = showExtraRepositoryLazy.value

    val userId: Int
        get() = userIdLazy.value

    val profileRepository: UserProfileRepository
        get() = profileRepositoryLazy.value

    val repoName: String
        get() = repoNameLazy.value


    class ModelNotifier : EntityNotifier<UserModelEntity>()

    companion object {

        @SuppressLint("StaticFieldLeak")
        private lateinit var repository: UserRepository

        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context? = ContextProvider.instance.context): UserRepository {
            synchronized(this) {
                if (context == null) {
                    throw IllegalArgumentException("ctx must not be null.")
                }
                if (!this::repository.isInitialized) {
                    repository = UserRepository(context).apply {
                        buildBox2()
                    }
                } else {
                    // A different signed-in user needs a store of its own
                    if (repository.userId != UserManager.ins().userId) {
                        // The old store is closed before the new instance opens its own.
                        repository.destroyBox2()
                        repository = UserRepository(context).apply {
                            buildBox2()
                        }
                    }
                }
                return repository
            }
        }
    }
}
