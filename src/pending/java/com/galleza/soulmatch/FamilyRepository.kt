package com.galleza.soulmatch

import android.content.Context
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import java.io.File
import rx.Observable
import rx.functions.Func1

class FamilyRepository private constructor(val context: Context) :
    RepositoryBase<FamilyModelEntity>(EmptyModelStore()) {

    /**
     * Read once per instance. Because the instance is a singleton, the database name stays bound
     * to the first user id seen.
     */
    val userId: Int by lazy {
        UserManager.getInstance().getUserId()
    }

    val familyRepoName by lazy { "Family_Repository_${userId}" }

    val boxStore: BoxStore by lazy {
        MyObjectBox.builder()
            .androidContext(this.context)
            .apply {
                // If the per-user directory can neither be found nor created, the store falls back
                // to ObjectBox's default location under this directory's name.
                val baseDirectory = File(context.filesDir, "objectbox/$familyRepoName")
                if (baseDirectory.exists() || baseDirectory.mkdirs()) {
                    directory(baseDirectory)
                } else {
                    name(baseDirectory.name)
                }
            }
            .build()
    }

    private val modelBox: EntityBox<FamilyModelEntity> by lazy {
        EntityBox(boxStore.boxFor(FamilyModelEntity::class.java), FamilyModelEntity::class.java, store)
    }

    var modelStore: SubscriptionStore<FamilyModelEntity>? = null

    private var relationStore: SubscriptionStore<FamilyRelationEntity>? = null

    private val syncHelper: SyncHelper by lazy { SyncHelper(this) }

    val relationRepo: FamilyRelationRepository by lazy {
        FamilyRelationRepository(this)
    }

    override fun findEntity(uid: Int, unique: String): BaseEntity? {
        return findModel(uid, unique)
    }

    override fun removeEntity(uid: Int, unique: String) {
        modelBox.performAction(RemoveAction<FamilyModelEntity>(uid, unique))
    }

    /**
     * 打开数据库，失败时删除数据库文件后重新抛出异常
     */
    fun resetDatabase() {
        context.let {
            try {
                // Reading the lazy property builds the store. If building throws, the lazy value
                // stays unset, so a later access tries again.
                boxStore
            } catch (e: DbException) {
                AppLog.debug(e.toString().formatLogMessage())
                clearOpenFiles(it)
                throw e
            }
        }
    }

    /**
     * 通过反射清空 BoxStore 记录的已打开文件，再删除数据库文件
     */
    private fun clearOpenFiles(context: Context) {
        try {
            // openFiles is a static field of BoxStore, hence get(null) below.
            val field = BoxStore::class.java.getDeclaredField("openFiles")
            field.isAccessible = true
            field.let {
                AppLog.debug("deleteWithReflection 2".formatLogMessage())
                @Suppress("UNCHECKED_CAST")
                (it.get(null) as MutableSet<String>).let { set ->
                    synchronized(set) {
                        if (!set.isEmpty()) {
                            set.clear()
                        }
                        (set as java.lang.Object).notifyAll()
                    }
                }/* We finally can delete all the files. */
                BoxStore.deleteAllFiles(context, familyRepoName)
            }
        } catch (e: Exception) {
            AppLog.debug(e.toString().formatLogMessage())
        }
    }

    @Synchronized
    fun saveModel(entity: FamilyModelEntity) {
        // Rebound below so that an already stored model is the one that gets saved.
        var entity = entity
        // Each member takes the family id, a fresh unique key and the current time before saving.
        // Its entry is also dropped from syncHelper.
        entity.members.forEach {
            it.fid = entity.fid
            it.unique = it.providerUnique()
            it.timestamp = System.currentTimeMillis()
            syncHelper.removeMember(it.fid, it.unique)
        }
        // An id of 0 or less means not yet persisted. An existing row with the same fid and unique
        // key is updated in place instead of inserting a second one.
        if (entity.id <= 0L) {
            findModel(entity.fid, entity.providerUnique())?.apply {
                name = entity.name
                portrait = entity.portrait
                notice = entity.notice
                oUid = entity.oUid
                oNick = entity.oNick
                oPortrait = entity.oPortrait
                oGender = entity.oGender
                oDyFrameUrl = entity.oDyFrameUrl ?: ""
                oStFrameUrl = entity.oStFrameUrl ?: ""
                level = entity.level
                rWeek = entity.rWeek
                rTotal = entity.rTotal
                mLimit = entity.mLimit
                exp = entity.exp
                mCount = entity.mCount
                oBirth = entity.oBirth
                // Old members are dropped from syncHelper and then replaced. An empty incoming
                // list leaves the model with no members.
                members.forEach {
                    syncHelper.removeMember(it.fid, it.unique)
                }
                members.reset()
                if (entity.members.isNotEmpty()) {
                    members.addAll(entity.members)
                }
                vTotal = entity.vTotal
                vWeek = entity.vWeek
                vDay = entity.vDay
                rDay = entity.rDay
                role = entity.role
                badge = entity.badge
                createTime = entity.createTime
                entity = this@apply
            }
        }
        modelBox.performAction(Transition(entity))
    }

    fun findModel(uid: Int, uniqueKey: String): FamilyModelEntity? {
        // Results are keyed by the uid as a string.
        return modelBox.performAction(FindAction(uid, uniqueKey)).resultsFor(uid.toString()).firstOrNull()
    }

    fun observeModels(uid: Int): Observable<FamilyModelWrapper> {
        // Fails with an error until modelStore has been assigned.
        return modelStore?.observe(uid)?.map(ToWrapper) ?: Observable.error(Throwable("please init family repo first.fid = $uid"))
    }

    private object ToWrapper : Func1<FamilyModelEntity, FamilyModelWrapper> {
        override fun call(t: FamilyModelEntity): FamilyModelWrapper {
            return FamilyModelWrapper(0, null, t).apply {
                // state is -1 when the entity carries error code 65536 and 0 otherwise. error is
                // copied in both cases.
                t.hasErrorCode(65536).let {
                    state = if (it) {
                        -1
                    } else {
                        0
                    }
                }
                error = t.error
            }
        }

    }

    fun setRelationStore(id: SubscriptionStore<FamilyRelationEntity>?) {
        relationStore = id
    }

    class EmptyModelStore : EntityStore<FamilyModelEntity>()

    companion object {
        private var instance: FamilyRepository? = null
        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context? = GlobalContext.getAppContext()): FamilyRepository {
            requireNotNull(context) { "ctx must not be null." }
            // Only the first caller's context is kept. Later contexts are ignored.
            if (instance == null) {
                instance = FamilyRepository(context)
            }
            return instance!!
        }
    }

}
