/*
 * Keeps the app's gift catalogue in memory and downloads gift animation resources into local
 * storage. syncGifts runs when the app is ready with a user logged in, and again on login. It
 * fetches three gift groups into giftMap and giftIdsByGroup, loads resource descriptions (falling
 * back to the cached copy), badge icons and privilege resources, then queues each resource not yet
 * on disk. runDownloadLoop drains downloadQueue one entry at a time: it downloads a zip into
 * "<resId>-downloading", unzips it, renames the folder to "<resId>" and publishes the outcome on
 * downloadChannel. getResourceFile waits on that flow for one resId, and requestDownload pushes a
 * resource to the front of the queue.
 */
package com.galleza.soulmatch

import android.app.Application
import kotlin.Pair
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.http.ApiResourceGiftBean
import com.galleza.soulmatch.http.ApiResourceUserGiftsBean
import com.galleza.soulmatch.http.GiftResource
import com.galleza.soulmatch.http.MultiGiftResource
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.network.download.param.ReqDonwloadParam
import java.io.File
import java.util.Collections
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

object GiftResourceManager : ApplicationModule() {
    private val appContext = GlobalContext.getAppContext()
    private val cache = PreferenceHelper("gift_resource")
    private val downloadDispatcher = SharedExecutors.COMPUTATION_POOL.get().asCoroutineDispatcher()
    private var currentResource: GiftResource? = null
    /**
     * Sorted by gift id and shared by all groups, so an id present in two groups keeps the bean
     * from whichever group was stored last.
     */
    private var giftMap: MutableMap<Int, GiftBean> = sortedMapOf()
    /**
     * Group key ("NORMAL", "1001", "1002") to the gift ids of that group, in the order the
     * response listed them.
     */
    private var giftIdsByGroup: MutableMap<String, List<Int>> = hashMapOf()
    private var giftBadgeIcons: Map<Int, String> = hashMapOf() // 勳章圖標緩存
    /**
     * resId to resource description; the whole map is replaced on each sync, and hasLocalResource
     * and the pic/aid getters read it.
     */
    private var multiResources: MutableMap<Int, GiftResource> = hashMapOf()
    /**
     * Pending downloads; runDownloadLoop polls from the head, and requestDownload can swap an
     * entry into the head.
     */
    private val downloadQueue = LinkedList<GiftResource>()
    /**
     * Every waiter sees every result. The buffer is unlimited, so emit never suspends the download
     * loop.
     */
    private val downloadChannel = MutableSharedFlow<Pair<Int, File?>>(extraBufferCapacity = Channel.UNLIMITED)
    /**
     * Stays -1 until fetchNormalGifts or the cached-config fallback in getNormalGifts sets it.
     */
    private var maxGold = -1
    /**
     * Set inside the synchronized runDownloadLoop but cleared from the launched loop coroutine, so
     * the clear must be visible to the next check.
     */
    @Volatile
    private var isDownloading = false
    fun setMaxGold(value: Int) {
        this.maxGold = value
    }
    fun getMaxGold() = maxGold

    /**
     * Finished resources live in "gift/<resId>", and resources still being downloaded live in
     * "gift/<resId>-downloading".
     */
    val giftDir: File
        get() = File(appContext.filesDir, "gift")

    fun getGiftById(giftId: Int): GiftBean? = giftMap[giftId]

    // 獲取勳章圖標
    fun getGiftBadgeIcon(iconId: Int): String? = giftBadgeIcons[iconId]

    /**
     * Empty string when the resId is not in the current resource map.
     */
    fun getResourcePic(resId: Int): String {
        return multiResources[resId]?.pic ?: ""
    }

    /**
     * 0 for an unknown resId, which makes findFileByAid return null.
     */
    fun getResourceAid(resId: Int): Int {
        return multiResources[resId]?.aid ?: 0
    }

    fun getGroup1001Gifts(): Collection<GiftBean> {
        // If the group has not been fetched in this process, the cached "1001" JSON is parsed. Its
        // beans are returned directly through the inner return, without the giftMap lookup. An
        // empty or unparsable cache gives an empty list.
        return (giftIdsByGroup["1001"] ?: run {
            parseGifts(cache.getValue("1001", ""))?.gifts?.run {
                return this
            }
            emptyList()
        }).mapNotNull { it -> giftMap[it] }
    }

    fun getNormalGifts(): Collection<GiftBean> {
        // An empty NORMAL list is treated like a missing one and falls through to the cached app
        // config.
        giftIdsByGroup["NORMAL"]?.run {
            if (isNotEmpty()) {
                return mapNotNull { giftMap[it] }
            }
        }
        // The fallback also copies maxGold from the parsed config but does not fill giftMap or
        // giftIdsByGroup.
        AppConfigRepository.getInstance().getCachedAppConfig()?.gift?.run {
            if (isNotBlank()) {
                parseGifts(this)?.run {
                    this@GiftResourceManager.maxGold = maxGold
                    return gifts
                }
            }
        }
        return emptyList()
    }

    /**
     * Returns whether the resource is already complete on disk; only when it is not, a download is
     * scheduled. If the resource is already queued, it is swapped with the head. For example,
     * queue [A, B, C] with a request for C becomes [C, B, A]. If the resId is unknown, the gift
     * data is synced again.
     */
    fun requestDownload(resId: Int) = hasLocalResource(resId).also { hasRes ->
        if (hasRes) return@also
        GlobalScope.launch(downloadDispatcher) {
            AppLog.debug("hasRes do download resId: $resId".formatLogMessage())
            val resource = downloadQueue.firstOrNull { it.resId == resId }
            if (resource != null) {
                Collections.swap(downloadQueue, 0, downloadQueue.indexOf(resource))
            } else {
                (multiResources[resId] as MultiGiftResource?)?.let {
                    downloadQueue.add(it)
                    runDownloadLoop()
                } ?: run {
                    syncGifts()
                    AppLog.error("hasRs res not found".formatLogMessage())
                }
            }
        }
    }

    /**
     * Files ready on disk return at once. Otherwise this waits for the result of this resId, which
     * every caller waiting for it receives; a failed download returns null.
     */
    suspend fun getResourceFile(resId: Int): File? {
        // A complete folder on disk is used at once; the file inside is chosen by the resource's
        // aid.
        if (hasLocalResource(resId)) return findFileByAid(getResourceAid(resId), File(giftDir, "$resId"))

        // onSubscription runs after the collector is registered, so no later emit is missed, and
        // the disk check covers a download that finished just before. first stops collecting at
        // the first pair for this resId.
        val (downloadResId, resFile) = downloadChannel.onSubscription {
            // A download that finished before this wait began is found on disk.
            if (hasLocalResource(resId)) emit(resId to File(giftDir, "$resId"))
        }.first { it.first == resId }
        AppLog.debug("getRes downloadChannel receive downloadResId: $downloadResId, resFile: ${resFile?.absolutePath}".formatLogMessage())
        // A null result comes from a failed download, unzip or rename.
        if (resFile == null) return null
        return findFileByAid(getResourceAid(resId), resFile)
    }

    /**
     * On success the JSON is saved to the app config on the IO dispatcher, with errors ignored.
     * maxGold is then updated and the gifts are stored under "NORMAL".
     */
    fun fetchNormalGifts() {
        requestApi(
            service = GiftApi::class.java,
            apiCall = { getUserGiftResources() },
            onSuccess = {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        AppConfigRepository.getInstance().saveGifts(it.toJsonString())
                    } catch (e: Exception) {
                    }
                }
                setMaxGold(it.maxGold)
                putGifts("NORMAL", it)
            },
            onFail = { AppLog.errorWithThrowable(it, "gift sync fail".formatLogMessage()) },
            checkSuccess = { it.dmError == 0 }
        )
    }

    /**
     * The JSON is cached under "1001", which getGroup1001Gifts reads when the group has not been
     * fetched yet.
     */
    fun fetchGroup1001Gifts() {
        requestApi(
            service = GiftApi::class.java,
            apiCall = { getUserGiftResources(bizType = 1001) },
            onSuccess = {
                cache.putValue("1001", false, it.toJsonString())
                putGifts("1001", it)
            },
            onFail = {
                AppLog.errorWithThrowable(it, "family gift sync fail".formatLogMessage())
            },
            checkSuccess = { it.dmError == 0 }
        )
    }

    /**
     * Same as the group 1001 fetch, but for bizType 1002, cached and stored under "1002".
     */
    fun fetchFamilyGifts() {
        requestApi(
            service = GiftApi::class.java,
            apiCall = { getUserGiftResources(bizType = 1002) },
            onSuccess = {
                cache.putValue("1002", false, it.toJsonString())
                putGifts("1002", it)
            },
            onFail = {
                AppLog.errorWithThrowable(it, "family gift sync fail".formatLogMessage())
            },
            checkSuccess = { it.dmError == 0 }
        )
    }

    override fun onAppReady(application: Application) {
        super.onAppReady(application)
        if (UserManager.ins().isLoggedIn) {
            syncGifts()
        }
    }

    override fun onLogin() {
        super.onLogin()
        syncGifts()
    }

    /**
     * associateBy keeps the last bean for a duplicated id, so the id list has no duplicates.
     * putAll leaves ids in giftMap that a group no longer lists.
     */
    private fun putGifts(key: String, bean: ApiResourceUserGiftsBean) {
        val giftBeans = bean.gifts.associateBy { it.id }
        val ids = giftBeans.keys.toList()
        giftIdsByGroup[key] = ids
        giftMap.putAll(giftBeans)
    }

    /**
     * Returns null for malformed JSON, and errors are logged only in debug builds.
     */
    private fun parseGifts(gifts: String): ApiResourceUserGiftsBean? = try {
        gson.fromJson(gifts, ApiResourceUserGiftsBean::class.java)
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) AppLog.error(e.toString())
        null
    }

    private fun readCachedGiftResource(): ApiResourceGiftBean? = try {
        gson.fromJson(cache.getValue("gift_resource", ""), ApiResourceGiftBean::class.java)
    } catch (e: Exception) {
        if (InkeConfig.isDebugPkg) AppLog.error(e.toString())
        null
    }

    /**
     * The aid picks the file type: 101 gives a bundle, 107 an mp4, and 202 or 203 an svga. Any
     * other aid, including 0 from an unknown resId, gives null.
     */
    private fun findFileByAid(aid: Int, resFile: File): File? = when (aid) {
        101 -> findBundleFile(resFile)
        107 -> findMp4File(resFile)
        203, 202 -> findSvgaFile(resFile)
        else -> null
    }

    /**
     * Skips resources that are already complete on disk or already waiting in the queue.
     */
    private fun queueDownloads() {
        val downloadList = multiResources.values
            .filter { !hasLocalResource(it.resId) }
            .filterNot { downloadQueue.contains(it) }

        AppLog.debug("addResourceInfo2Queue downloadList: ${downloadList.map { it.resId }}".formatLogMessage())

        downloadQueue.addAll(downloadList)
        if (downloadQueue.isNotEmpty()) runDownloadLoop()
    }

    /**
     * The check and set of isDownloading happen under the lock, so a second caller returns while a
     * loop is running; the loop clears the flag once the queue is empty.
     */
    @Synchronized
    private fun runDownloadLoop() {
        if (isDownloading) return
        isDownloading = true
        GlobalScope.launch(downloadDispatcher) {
            while (true) {
                if (downloadQueue.isEmpty()) {
                    AppLog.debug("download finish".formatLogMessage())
                    isDownloading = false
                    break
                }
                currentResource = downloadQueue.poll()
                AppLog.debug("startDownload resId: ${currentResource?.resId}".formatLogMessage())
                val resource = currentResource
                // Entries of any other GiftResource type are polled and dropped without emitting a
                // result.
                if (resource is MultiGiftResource) downloadAndUnzip(resource.resId, resource.extra.zipUrl, resource.extra.md5)
                AppLog.debug("download resId: ${currentResource?.resId}/${downloadQueue.size}".formatLogMessage())
                delay(100)
            }
        }
    }

    private fun syncGifts() {
        GlobalScope.launch(downloadDispatcher) {
            fetchNormalGifts()
            fetchGroup1001Gifts()
            fetchFamilyGifts()
            // Uses the server response when the request succeeds, and otherwise falls back to the
            // last cached copy, which may also be null.
            val resourceBean = requestForResult(
                service = GiftApi::class.java,
                apiCall = { getGiftResource() },
                onSuccess = {
                    cache.putValue("gift_resource", false, it.toJsonString())
                    it
                },
                onFail = {
                    AppLog.error("giftSync Fail".formatLogMessage())
                    readCachedGiftResource()
                },
                onError = {
                    AppLog.errorWithThrowable(it, "giftSync Fail".formatLogMessage())
                    readCachedGiftResource()
                },
                checkSuccess = { it.dmError == 0 }
            )
            // 獲取勳章圖標配置
            val badgeIconMap = requestForResult(
                service = GiftApi::class.java,
                apiCall = { uploadGiftIcon() },
                onSuccess = {
                    it.giftBadges?.associate { badge ->
                        badge.iconId to badge.iconPic
                    } ?: emptyMap()
                },
                onError = {
                    AppLog.errorWithThrowable(it, "giftSync Fail".formatLogMessage())
                    null
                }
            )
            // A failed badge request replaces earlier icons with an empty map.
            giftBadgeIcons = badgeIconMap ?: emptyMap()
            val vipResources = PrivilegeResourceManager.loadPrivileges()
            // Leftover "-downloading" folders are removed only while no download runs, since the
            // active temp folder would match too.
            if (!isDownloading) cleanupStaleFiles()
            val spineResources = resourceBean?.spineResources.orEmpty()
            val videoResources = resourceBean?.videoResources.orEmpty()

            // For equal resIds, later lists win: privilege resources override video resources,
            // which override spine resources.
            multiResources = (spineResources + videoResources + vipResources).associateBy { it.resId }.toMutableMap()
            queueDownloads()
        }
    }

    private fun cleanupStaleFiles() {
        // listFiles returns null when the gift folder does not exist, which ends the cleanup.
        val files = giftDir.listFiles { file -> file.name.endsWith("-downloading") } ?: return
        val deleteList = files.filter { !deleteFile(it) }.map { it.name }
        if (deleteList.isNotEmpty()) AppLog.error("checkFiles delete fail list: $deleteList".formatLogMessage())
    }

    /**
     * A missing folder means no resource. For a multi resource, the folder counts as complete only
     * if a file name contains its md5. If not, the folder is deleted so it can be downloaded
     * again. Other resources, and unknown resIds, count as complete whenever the folder exists.
     */
    private fun hasLocalResource(resId: Int) = File(giftDir, "$resId").let { dir ->
        if (!dir.exists()) return@let false

        // the resource is complete only if its folder holds a file named after the md5
        val hasRes = (multiResources[resId] as MultiGiftResource?)?.run {
            !dir.listFiles { _, name -> name.contains(extra.md5) }.isNullOrEmpty()
        } ?: true

        if (!hasRes && !deleteFile(dir)) AppLog.error("internalHasRes delete file fail file: ${dir.name}".formatLogMessage())
        hasRes
    }

    private suspend fun downloadAndUnzip(resId: Int, zipUrl: String, md5: String) {
        val downloadParam = ReqDonwloadParam(zipUrl)
        val downloadDir = getTempDir(resId)
        // The md5 in the zip name is what hasLocalResource later looks for in the finished folder.
        downloadParam.fileName = "$md5.zip"
        downloadParam.folder = downloadDir.absolutePath

        val downloadResult = DownloadHelper.download(downloadParam).awaitObservable()
        if (downloadResult?.isSuccess() == true) {
            val zipName = downloadResult.fileName ?: ""
            val zipFile = "$downloadDir${File.separator}$zipName"
            val outputDir = downloadDir.absolutePath

            if (unzipFile(zipFile, outputDir)) {
                AppLog.debug("gift unzip success gift Id $resId".formatLogMessage())
                // Removes the suffix, for example ".../gift/42-downloading" becomes ".../gift/42",
                // the path hasLocalResource checks.
                val renamedDir = File(downloadDir.absolutePath.replace("-downloading", ""))
                if (downloadDir.renameTo(renamedDir)) {
                    if (downloadDir.exists()) deleteFile(downloadDir)
                    // Waiters in getResourceFile receive the renamed folder; each failure branch
                    // emits null for the same resId so they do not keep waiting.
                    downloadChannel.emit(resId to renamedDir)
                } else {
                    AppLog.error("GiftResourceManager rename file fail".formatLogMessage())
                    downloadChannel.emit(resId to null)
                }
            } else {
                AppLog.error("gift unzip fail gift Id $resId zipUrl: $zipUrl".formatLogMessage())
                downloadChannel.emit(resId to null)
            }
        } else {
            AppLog.error("gift download fail gift Id $resId".formatLogMessage())
            downloadChannel.emit(resId to null)
        }
    }

    /**
     * An existing temp folder is reused, so files from an earlier attempt can still be in it.
     */
    private fun getTempDir(resId: Int) = File(giftDir, "$resId-downloading").apply { if (!exists()) mkdir() }

}
