/*
 * Receives JSON messages through the MessageConsumer callback and pushes them onto a serialized Rx
 * subject. A pipeline set up in init drops repeats and messages aimed at other users, then maps
 * known event names and types to TrackData records. Each record goes to the Trackers SDK when it
 * has a config, and is buffered and written in batches to a log file under the directory given to
 * init. Permission flags and the latest live and user ids are shared state that changes as events
 * pass. init must run first, because a PublishSubject drops anything sent before the pipeline
 * subscribes.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.pm.PackageManager
import android.os.Process
import com.wellara.tracker.TrackData
import com.wellara.tracker.TrackVideoManager
import com.quavatro.ingkee.tracker.Trackers
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import kotlin.text.Charsets
import org.json.JSONObject
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.Subject

object OneTracker : MessageConsumer {

    /** cache log file dir */
    private var logDir: File? = null

    /**
     * Read-only from outside; refreshPermissions rewrites all three when a call, video call or
     * c.jr event is recorded.
     */
    var hasStoragePermission = false; private set
    var hasCameraPermission = false; private set
    var hasMicPermission = false; private set

    /**
     * Overwritten by the pipeline with the last non-empty liveid seen.
     */
    var liveId = ""
    /**
     * Overwritten with the last positive userid seen; zero or missing ids leave it unchanged.
     */
    var userId = 0
    /**
     * Held weakly, so videoManagerState yields null once the manager is gone or was never set.
     */
    var videoManager: WeakReference<TrackVideoManager?>? = null
    var accessor: TrackAccessor? = null; private set
    /**
     * Guarded by synchronized(this) in persistEvent and emptied after each batch write.
     */
    private val pendingEvents = arrayListOf<TrackData>()
    /**
     * toSerialized lets onResponse call onNext from different threads without overlapping
     * emissions.
     */
    private val subject: Subject<JSONObject, JSONObject> by lazy {
        PublishSubject.create<JSONObject>().toSerialized()
    }

    fun init(path: String, accessor: TrackAccessor) {
        this@OneTracker.accessor = accessor
        val dir = File(path, "one_track")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        logDir = dir

        refreshPermissions()

        setupPipeline()
        // Registered after the pipeline subscribes, so messages delivered here already have a
        // consumer.
        ConnectionHelper.addNamedLoader("*", "*", this)
    }

    private fun setupPipeline() {
        // Missing fields fall back to defaults: dest and userid become 0, tp becomes "" and ms
        // becomes null.
        eventSubject()
                .ofType(JSONObject::class.java)
                .onBackpressureBuffer()
                .observeOn(Schedulers.computation())
                // 过滤前后相同的事件
                .distinctUntilChanged { prev: JSONObject?, next: JSONObject? ->
                    if (prev != null && next != null) prev.toString() == next.toString() else next == null
                }
                .map { json ->
                    ReceiverData(
                            json.optString("liveid", ""),
                            json.optInt("dest"),
                            readEventName(json),
                            json.optInt("userid", 0),
                            json.optString("tp", ""),
                            json.optJSONArray("ms"),
                            json
                    )
                }
                .filter { data ->
                    if (data.event.isBlank()) {
                        // Messages without b.ev are dropped here.
                        return@filter false
                    }
                    // With no accessor the current id is 0, so every dest 3 event with a positive
                    // userid is dropped. For example, dest 3 with userid 42 and current user 7 is
                    // dropped, while userid 0 passes.
                    val uid = accessor?.currentUserId() ?: 0
                    // dest 为 3 且不是当前用户的事件不处理
                    !(data.dest == 3 && data.userId > 0 && data.userId != uid)
                }
                .doOnNext { data ->
                    if (data.liveId.isNotEmpty()) {
                        liveId = data.liveId
                    }
                    if (data.userId > 0) {
                        userId = data.userId
                    }
                    // Each ms element yields one record, and an element's tp overrides the message
                    // tp. An ms with two elements gives two TrackData entries that share the same
                    // json.
                    val size = data.ms?.length() ?: 0
                    if (size > 0) {
                        for (i in 0 until size) {
                            val type = data.ms!!.optJSONObject(i)?.optString("tp", data.type) ?: data.type
                            mapEventToTrack(data.event, type, data.json.toString())
                        }
                    } else {
                        // Without ms the type is "", so "s.m" events record nothing and only c.jr,
                        // c.lr and s.d get through.
                        mapEventToTrack(data.event, "", data.json.toString())
                    }
                }
                .retry()
                .subscribe()
    }

    /**
     * Null messages are ignored, and errors from onNext are swallowed.
     */
    override fun onResponse(message: JSONObject?) {
        message?.let {
            try {
                eventSubject().onNext(it)
            } catch (e: Exception) {
                // 忽略分发异常
            }
        }
    }

    /**
     * Returns "" when b or ev is missing, which the filter then rejects.
     */
    private fun readEventName(json: JSONObject) = json.optJSONObject("b")?.optString("ev") ?: ""

    /**
     * Unknown event and type pairs return without tracking. The linked, info and c.jr cases
     * refresh the permissions before the record is built.
     */
    private fun mapEventToTrack(event: String, type: String, json: String) {
        val tag: String
        val action: Int
        when (event) {
            "s.m" -> when (type) {
                "call.linked" -> {
                    tag = "call.linked"
                    action = 4
                    refreshPermissions()
                }
                "call.info" -> {
                    tag = "call.info"
                    action = 1
                    refreshPermissions()
                }
                "call.reject" -> {
                    tag = "call.reject"
                    action = -2
                }
                "call.cancel" -> {
                    tag = "call.cancel"
                    action = -2
                }
                "call.timeout" -> {
                    tag = "call.timeout"
                    action = -2
                }
                "video.call.linked" -> {
                    action = 4
                    tag = "video.call.linked"
                    refreshPermissions()
                }
                "video.call.info" -> {
                    action = 1
                    tag = "video.call.info"
                    refreshPermissions()
                }
                "video.call.reject" -> {
                    action = -2
                    tag = "video.call.reject"
                }
                "video.call.cancel" -> {
                    action = -2
                    tag = "video.call.cancel"
                }
                "video.call.timeout" -> {
                    action = -2
                    tag = "video.call.timeout"
                }
                else -> return
            }
            "c.jr" -> {
                tag = "c.jr.succ"
                action = 3
                refreshPermissions()
            }
            "c.lr" -> {
                tag = "c.lr.succ"
                action = 6
            }
            "s.d" -> {
                tag = "s.d"
                action = -2
            }
            else -> return
        }
        // The network level is sampled when the event is mapped, not when it arrives.
        track(TrackData(tag, action, videoManagerState(), json))
    }

    /**
     * Records the start of c.jr or c.lr; the matching .succ records come from the pipeline. Other
     * events are ignored.
     */
    fun trackBegin(event: String, message: String) {
        val tag: String
        val action: Int
        when (event) {
            "c.jr" -> {
                tag = "c.jr.begin"
                action = 2
                refreshPermissions()
            }
            "c.lr" -> {
                tag = "c.lr.begin"
                action = 5
            }
            else -> return
        }
        track(TrackData(tag, action, videoManagerState(), message))
    }

    fun videoManagerState() =
            videoManager?.get()?.networkLevel()

    private fun refreshPermissions() {
        GlobalContext.getAppContext().apply {
            // Checks each permission for this process's pid and uid against the application
            // context.
            hasStoragePermission = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
            hasCameraPermission = checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
            hasMicPermission = checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * The SDK send depends on a config being present, but the record is persisted either way.
     */
    fun track(data: TrackData) {
        //SDK 发送数据
        if (Trackers.getInstance().getTrackerConfig() != null) {
            Trackers.getInstance().sendTrackData(data)
        }
        persistEvent(data)
    }

    /**
     * 持久化每一条待上报数据，批量进行文件写入
     */
    private fun persistEvent(trackData: TrackData) {
        synchronized(this) {
            pendingEvents.add(trackData)
            // 批量写
            if (pendingEvents.size > 9) {
                try {
                    // With no log file this returns before clear, so the entries stay buffered and
                    // the next call tries again with all of them.
                    val file = currentLogFile() ?: return
                    val line = System.getProperty("line.separator")
                    FileOutputStream(file, true).bufferedWriter(Charsets.UTF_8).use { writer ->
                        pendingEvents.forEach { event ->
                            writer.write("[time:${event.time}][liveid:${event.liveid}][userid:${event.uid}][seq:${event.seq}]")
                            writer.write("[data:${toJsonString(event)}]")
                            writer.write(line)
                        }
                        writer.flush()
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
                // Runs after a failed write as well, so a batch that could not be written is
                // dropped.
                pendingEvents.clear()
            }
        }
    }

    /**
     * 获取当前日志文件
     */
    private fun currentLogFile(): File? {
        // Null when init has not run or the directory has been removed.
        val dir = logDir ?: return null
        if (!dir.exists()) {
            return null
        }
        // One file for each value that formatDate() returns; later batches with the same value
        // append to it.
        val filename = "one_track_${formatDate()}.txt"
        val file = File(dir, filename)
        if (!file.exists()) {
            // 本地缓存
            dir.list()?.let {
                // Only when the directory holds exactly seven entries is the lowest-named file
                // deleted before a new one is created.
                if (7 == it.size) {
                    deleteOldestLog(dir)
                }
            }
            file.createNewFile()
        }
        return file
    }

    private fun deleteOldestLog(file: File) {
        // walk also visits subdirectories, and the file whose name sorts first is removed.
        with(file.walk()
                .filter { it.isFile }
                .sortedWith(FileNameComparator())
                .firstOrNull()
        ) {
            this?.delete()
        }
    }

    class FileNameComparator: Comparator<File> {
        /**
         * Plain string order of the names; with the shared one_track_ prefix this orders by the
         * formatDate text.
         */
        override fun compare(p0: File, p1: File) = compareValues(p0.name, p1.name)
    }

    /**
     * The first call creates the lazy subject.
     */
    private fun eventSubject() = subject
}
