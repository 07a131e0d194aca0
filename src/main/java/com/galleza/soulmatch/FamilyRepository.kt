/*
 * Keeps family model entities in one ObjectBox store per user, opened lazily under the app's files
 * directory. The repository is a process-wide singleton reached through getInstance. saveModel
 * merges an incoming model without an id into the stored one with the same family id and unique
 * key, then puts it. observeModels and family turn entity changes into FamilyModelWrapper values
 * through ToWrapper. resetDatabase forces the store open, and if that fails it wipes the store's
 * files before rethrowing. relationRepo reuses the same boxStore.
 */
package com.galleza.soulmatch

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import java.io.File
import rx.Observable
import rx.functions.Func1

class FamilyRepository private constructor(val context: Context) :
    EntityRepository<FamilyModelEntity>(EmptyModelStore()) {

    /**
     * Read once on first access. A later change of the signed-in user does not move this instance
     * to another store.
     */
    val userId: Int by lazy {
        UserManager.getInstance().getUserId()
    }

    /**
     * For example, a userId of 42 gives "Family_Repository_42", which names both the store
     * directory and the files deleted on reset.
     */
    val familyRepoName by lazy { "Family_Repository_${userId}" }

    val boxStore: BoxStore by lazy {
        BoxStoreFactory.createStoreBuilder()
            .androidContext(this.context)
            .apply {
                val baseDirectory = File(context.filesDir, "objectbox/$familyRepoName")
                // If the per-user directory exists or can be created, the store goes there.
                // Otherwise only its last segment is passed as the store name, and the builder's
                // default location is used.
                if (baseDirectory.exists() || baseDirectory.mkdirs()) {
                    directory(baseDirectory)
                } else {
                    name(baseDirectory.name)
                }
            }
            .build()
    }

    private val modelBox: EntityBox<FamilyModelEntity> by lazy {
        EntityBox(boxStore.boxFor(FamilyModelEntity::class.java), FamilyModelEntity::class.java, notifier)
    }

    /**
     * While this is null, observeModels returns an error Observable rather than subscribing.
     */
    var modelStore: EntityNotifier<FamilyModelEntity>? = null

    private var relationStore: EntityNotifier<FamilyRelationEntity>? = null

    /**
     * Used by saveModel to drop the flash entry of each member before the model is written.
     */
    private val syncHelper: FamilyMemberRepository by lazy { FamilyMemberRepository(this) }

    val relationRepo: FamilyRelationRepository by lazy {
        FamilyRelationRepository(this)
    }

    override fun findFlash(uid: Int, uniqueId: String): FamilyModelEntity? {
        return findModel(uid, uniqueId)
    }

    override fun removeFlash(uid: Int, uniqueId: String) {
        modelBox.performAction(DeleteAction<FamilyModelEntity>(uid, uniqueId))
    }

    /**
     * 打开数据库，失败时删除数据库文件后重新抛出异常
     */
    fun resetDatabase() {
        context.let {
            try {
                // Reading the lazy property builds the store. If build throws, the lazy stays
                // uninitialized, so the next access tries to open it again.
                boxStore
            } catch (e: DbException) {
                AppLog.debug(e.toString().formatLogMessage())
                // The open-file record and the files are cleared first, so the retry that follows
                // the rethrow starts on a fresh database.
                clearOpenFiles(it)
                throw e
            }
        }
    }

    /**
     * 通过反射清空 BoxStore 记录的已打开文件，再删除数据库文件
     */
    private fun clearOpenFiles(context: Context) {
        // Any failure in the reflection or the deletion is only logged, so resetDatabase still
        // rethrows the original DbException.
        try {
            // get(null) reads this field as static, so the set is shared by every BoxStore in the
            // process.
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

    /**
     * Serializes saves on this instance so that the find, merge and put steps of two calls cannot
     * interleave.
     */
    @Synchronized
    fun saveModel(entity: FamilyModelEntity) {
        var entity = entity
        // Each incoming member gets the family's fid, its own unique key and the current time
        // before its flash entry is removed.
        entity.members.forEach {
            it.fid = entity.fid
            it.unique = it.providerUnique()
            it.timestamp = System.currentTimeMillis()
            syncHelper.removeFlash(it.fid, it.unique)
        }
        // A model without a positive id has not come from the box. If a stored model matches its
        // fid and unique key, the fields are copied into that stored object.
        if (entity.id <= 0L) {
            findModel(entity.fid, entity.providerUnique())?.apply {
                name = entity.name
                portrait = entity.portrait
                description = entity.description
                oUid = entity.oUid
                oName = entity.oName
                oPortrait = entity.oPortrait
                oGender = entity.oGender
                // Null frame URLs are stored as empty strings.
                oDyFrameUrl = entity.oDyFrameUrl ?: ""
                oStFrameUrl = entity.oStFrameUrl ?: ""
                fLevel = entity.fLevel
                rWeek = entity.rWeek
                rTotal = entity.rTotal
                mLimit = entity.mLimit
                flTotal = entity.flTotal
                mCount = entity.mCount
                oBirth = entity.oBirth
                // Flash entries of the old members are removed before the list is reset. The list
                // is then refilled only from the incoming members.
                members.forEach {
                    syncHelper.removeFlash(it.fid, it.unique)
                }
                members.reset()
                if (entity.members.isNotEmpty()) {
                    members.addAll(entity.members)
                }
                vTotal = entity.vTotal
                vWeek = entity.vWeek
                vDay = entity.vDay
                role = entity.role
                // Membership, sign-in and state come with each fetched detail (a join, a quit).
                isMember = entity.isMember
                isSignIn = entity.isSignIn
                status = entity.status
                flCurrentLevelMax = entity.flCurrentLevelMax
                // The merged stored object is what gets put. If nothing matched, the incoming
                // entity is put unchanged.
                entity = this@apply
            }
        }
        modelBox.performAction(PutAction(entity))
    }

    fun findModel(uid: Int, uniqueKey: String): FamilyModelEntity? {
        return modelBox.performAction(QueryAction<FamilyModelEntity>(uid, uniqueKey)).filterByUnique(uid.toString()).firstOrNull()
    }

    fun observeModels(uid: Int): Observable<FamilyModelWrapper> {
        // A null modelStore yields an error that names the fid instead of throwing here.
        return modelStore?.observe(uid)?.map(ToWrapper) ?: Observable.error(Throwable("please init family repo first.fid = $uid"))
    }

    private object ToWrapper : Func1<FamilyModelEntity, FamilyModelWrapper> {
        override fun call(t: FamilyModelEntity): FamilyModelWrapper {
            // The state is -1 when the entity reports the flag checked by isState(65536) and 0
            // otherwise. The entity's _error is copied across.
            return FamilyModelWrapper(0, "", t).apply {
                t.isState(65536).let {
                    state = if (it) {
                        -1
                    } else {
                        0
                    }
                }
                error = t._error
            }
        }

    }

    /**
     * Replaces the relation notifier. Null is accepted.
     */
    fun setRelationStore(id: EntityNotifier<FamilyRelationEntity>?) {
        relationStore = id
    }

    /**
     * The family fid as the screens observe it: what is stored, then each change, as wrappers;
     * released with owner's lifecycle. The family is fetched from the server too, and stored when
     * it comes (the detail screen and the profile's family level make no request of their own).
     */
    fun observeFamily(fid: Int, owner: LifecycleOwner, observer: Observer<in FamilyModelWrapper>): LiveData<FamilyModelWrapper> =
        ObservableLiveData(family(fid)).bind(owner, observer).also { FamilyModelGlue(fid).loadFamily() }

    /**
     * The family fid's changes as wrappers.
     */
    fun family(fid: Int): Observable<FamilyModelWrapper> = observe(fid).map(ToWrapper)

    class EmptyModelStore : EntityNotifier<FamilyModelEntity>()

    companion object {
        private var instance: FamilyRepository? = null
        // The context defaults to the app context, and null fails in requireNotNull. Only the
        // first call's context is kept, and later calls return the same instance.
        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context? = GlobalContext.getAppContext()): FamilyRepository {
            requireNotNull(context) { "ctx must not be null." }
            if (instance == null) {
                instance = FamilyRepository(context)
            }
            return instance!!
        }
    }

}
