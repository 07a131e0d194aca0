/*
 * Reads photos and videos from the Android MediaStore and returns them either as one list or as a
 * stream of pages. The video list query filters rows by file presence and duration, then finds a
 * cover in the thumbnail table or extracts a first frame into the cache directory. The album
 * loaders run on the IO dispatcher, collect valid rows into pages of pageSize and emit each page
 * grouped by album id. Both album loaders send their queries through queryCursor. pagedCursorFlow
 * drives a page-producing block until it returns nothing.
 */
package com.galleza.soulmatch

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.galleza.soulmatch.util.AbsMediaBean
import com.galleza.soulmatch.util.ImageMediaBean
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.util.VideoMediaBean
import com.quavatro.meelivevideo.VideoEffect
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * MIME values used as selection pairs by loadImageAlbums to limit images to these types.
 */
val jpegMime = "image/jpeg"
val jpgMime = "image/jpg"
val pngMime = "image/png"

/**
 * Columns read for each image row; DATA is the file path that is checked on disk before a row is
 * kept.
 */
private val imageProjection: Array<String> = arrayOf(
    MediaStore.Images.Media._ID,
    MediaStore.Images.Media.DATA,
    MediaStore.Images.Media.BUCKET_ID,
    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
    MediaStore.Images.Media.DATE_ADDED
)

/**
 * Columns read for each video row by loadVideoAlbums; queryVideosInRange builds its own shorter
 * projection without the bucket columns.
 */
private val videoProjection: Array<String> = arrayOf(
    MediaStore.Video.Media._ID,
    MediaStore.Video.Media.DATA,
    MediaStore.Video.Media.DURATION,
    MediaStore.Video.Media.DATE_ADDED,
    MediaStore.Video.Media.DISPLAY_NAME,
    MediaStore.Video.Media.BUCKET_ID,
    MediaStore.Video.Media.BUCKET_DISPLAY_NAME
)

/**
 * Thumbnail file path plus the id of the video it belongs to, matched against the video _ID.
 */
private val thumbnailProjection: Array<String> = arrayOf(
    MediaStore.Video.Thumbnails.DATA,
    MediaStore.Video.Thumbnails.VIDEO_ID
)

/**
 * Queries external-storage videos with the default duration range of queryVideosInRange.
 */
suspend fun queryVideos(context: Context): List<MediaItem> {
    val contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    val thumnailContentUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI
    return queryVideosInRange(context, contentUri, thumnailContentUri)
}

/**
 * The block runs the queries directly in the caller's context and resumes from finally, so the
 * caller always gets a list. After a failure it is the partial list. durationRange is in seconds
 * as produced by parseDuration; for example 3..60 keeps videos of 3000 to 60999 ms.
 */
suspend fun queryVideosInRange(
    context: Context,
    contentUri: Uri,
    thumbContentUri: Uri,
    durationRange: IntRange = 0..Int.MAX_VALUE
): List<MediaItem> = suspendCancellableCoroutine { continuation ->
    val itemList = mutableListOf<MediaItem>()
    // Failures are logged and reported rather than rethrown.
    try {
        context.contentResolver.query(
            contentUri,
            arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DISPLAY_NAME
            ),
            null,
            null,
            "${MediaStore.Video.Media.DATE_MODIFIED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Stops reading once the awaiting coroutine is no longer active; the items
                // collected so far still go to resume in finally.
                if (!continuation.isActive) break
                val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                // Rows with an empty path, or whose file FileUtils.hasContent rejects, are skipped
                // before any further work.
                if (path.isNullOrBlank() || !FileUtils.hasContent(path)) continue
                val duration =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                        ?: continue
                // The millisecond string is cut to whole seconds, so "125400" becomes 125.
                val durationInt = parseDuration(duration)
                if (durationInt !in durationRange) continue
                val id =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)) ?: continue
                // A missing DATE_ADDED does not drop the row; it becomes an empty string.
                val date = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                    ?: ""
                // One extra query per video row, by video id; only the first thumbnail row is
                // used. No row, no cursor or a null DATA all give "".
                val thumb =
                    context.contentResolver.query(
                        thumbContentUri, arrayOf(
                            MediaStore.Video.Thumbnails.DATA,
                            MediaStore.Video.Thumbnails.VIDEO_ID
                        ),
                        "${MediaStore.Video.Thumbnails.VIDEO_ID}=?",
                        arrayOf(id),
                        null
                    )
                        ?.use {
                            if (it.moveToFirst()) {
                                it.getString(it.getColumnIndex(MediaStore.Video.Thumbnails.DATA))
                                    ?: ""
                            } else {
                                ""
                            }
                        } ?: ""
                // The MediaStore thumbnail is used only if its file exists with content; otherwise
                // the cover comes from the cache directory.
                val thumbFile = if (thumb.isNotBlank() && FileUtils.hasContent(thumb))
                    thumb
                else {
                    val displayName =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                            ?: id
                    // The cache file is named from the video path.
                    // An existing file with that name is reused as the cover without extracting a
                    // new frame.
                    var file =
                        "${FileUtils.getCacheDirPath(context)}/${Md5Utils.md5String(
                            path
                        )}.png"
                    // A frame is extracted only when the cache file is missing. The path is used
                    // as the cover whatever obtainVideoFirstFrame does.
                    if (!FileUtils.hasContent(file)) {
                        VideoEffect.obtainVideoFirstFrame(path, file)
                    }
                    file
                }
                // durationInt is stored in seconds, not milliseconds.
                val item =
                    MediaItem(id, path, date, MediaType.VIDEO, durationInt, cover = thumbFile)
                itemList.add(item)
            }
        }
    } catch (e: Exception) {
        AppLog.error("error when cursoring video".formatLogMessage(), e)
        CrashReport.postCatchedException(Exception("error when cursoring video", e))
    } finally {
        // Runs on both success and failure, so the logged size may be a partial count.
        AppLog.debug("cursoring video $contentUri size ${itemList.size}".formatLogMessage())
        continuation.resume(itemList)
    }
}

/**
 * Drops the last three characters instead of dividing. "59999" gives 59, a string under four
 * characters such as "850" gives 1, and a remainder that is not an integer gives 0.
 */
private fun parseDuration(s: String): Int {
    return if (s.length < 4 || s.isBlank()) {
        1
    } else {
        try {
            s.substring(0, s.length - 3).toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }
}

/**
 * Reads a column by name as a String; a null stored value comes back as null.
 */
private fun Cursor.getColumnString(columnName: String) =
    getString(getColumnIndex(columnName))

/**
 * Each emission holds up to pageSize consecutive valid images, grouped by albumId, so one album
 * can appear in several emissions and a collector has to merge them. With pageSize 50 and 120
 * valid images the pages hold 50, 50 and 20. An empty cursor emits one empty list, and a null
 * cursor emits nothing.
 */
@ExperimentalCoroutinesApi
fun loadImageAlbums(context: Context, pageSize: Int): Flow<List<AlbumState>> {
    return flow {
        // MediaStore Image cursor + flow
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // All three selection pairs are on MIME_TYPE, one for each constant above.
        val config = MediaCursorConfigBuilder(contentUri)
            .apply {
                setProjection(imageProjection)
                setSelectionPairs(
                    MediaStore.Images.Media.MIME_TYPE to jpegMime,
                    MediaStore.Images.Media.MIME_TYPE to pngMime,
                    MediaStore.Images.Media.MIME_TYPE to jpgMime
                )
            }.build()
        queryCursor(context, config)?.use { cursor ->
            if (cursor.count > 0) {
                // A new list is made after each emit because the emitted page is handed on and
                // never cleared.
                var medias = mutableListOf<ImageMediaBean>()
                // Groups a page of images by album and emits it
                val emitAlbums: suspend (List<ImageMediaBean>) -> Unit = { page ->
                    emit(page.groupBy { it.albumId }.map {
                        // groupBy builds mutable lists, and generics are erased, so this cast to
                        // MutableList<AbsMediaBean> succeeds at runtime.
                        AlbumState(it.key, it.value as MutableList<AbsMediaBean>)
                    })
                }
                while (cursor.moveToNext()) {
                    val path = cursor.getColumnString(MediaStore.Images.Media.DATA)
                    if (path.isNullOrBlank() || !FileUtils.hasContent(path)) continue
                    val id = cursor.getColumnString(MediaStore.Images.Media._ID) ?: continue
                    val bucketId =
                        cursor.getColumnString(MediaStore.Images.Media.BUCKET_ID) ?: ""
                    val bucketName =
                        cursor.getColumnString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ?: ""
                    val dateAdded =
                        cursor.getColumnString(MediaStore.Images.Media.DATE_ADDED) ?: ""
                    medias.add(ImageMediaBean(id, path, dateAdded, bucketId, bucketName))
                    // A page is flushed as soon as it reaches pageSize.
                    if (medias.size >= pageSize) {
                        emitAlbums(medias)
                        medias = mutableListOf()
                    }
                }
                // Flushes the last partial page.
                if (medias.isNotEmpty()) {
                    emitAlbums(medias)
                }
            } else {
                // An empty cursor still produces a single empty emission for collectors.
                emit(emptyList<AlbumState>())
            }
        }
    }.flowOn(Dispatchers.IO)
}

/**
 * Works like loadImageAlbums but also needs a DURATION (stored in seconds via parseDuration) and
 * gives each video a cover before it is added to a page.
 */
@ExperimentalCoroutinesApi
fun loadVideoAlbums(context: Context, pageSize: Int): Flow<List<AlbumState>> {
    return flow {
        // MediaStore Video cursor + flow
        val contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val config = MediaCursorConfigBuilder(contentUri)
            .apply {
                setProjection(videoProjection)
            }
            .build()
        queryCursor(context, config)?.use { cursor ->
            if (cursor.count > 0) {
                var medias = mutableListOf<VideoMediaBean>()
                // Groups a page of videos by album and emits it
                val emitAlbums: suspend (List<VideoMediaBean>) -> Unit = { page ->
                    emit(page.groupBy { it.albumId }.map {
                        AlbumState(it.key, it.value as MutableList<AbsMediaBean>)
                    })
                }
                while (cursor.moveToNext()) {
                    val path = cursor.getColumnString(MediaStore.Video.Media.DATA)
                    if (path.isNullOrBlank() || !FileUtils.hasContent(path)) continue
                    val id = cursor.getColumnString(MediaStore.Video.Media._ID) ?: continue
                    val bucketId =
                        cursor.getColumnString(MediaStore.Video.Media.BUCKET_ID) ?: ""
                    val bucketName =
                        cursor.getColumnString(MediaStore.Video.Media.BUCKET_DISPLAY_NAME) ?: ""
                    val dateAdded =
                        cursor.getColumnString(MediaStore.Video.Media.DATE_ADDED) ?: ""
                    // Rows without a DURATION are skipped after the path and id checks.
                    val duration =
                        cursor.getColumnString(MediaStore.Video.Media.DURATION) ?: continue
                    val displayName =
                        cursor.getColumnString(MediaStore.Video.Media.DISPLAY_NAME)
                    val res =
                        VideoMediaBean(
                            id,
                            path,
                            dateAdded,
                            bucketId,
                            bucketName,
                            displayName,
                            parseDuration(duration)
                        )
                    medias.add(res)
                    // A per-row query into the thumbnail table, limited by selection pair to this
                    // video id.
                    val thumbConfig =
                        MediaCursorConfigBuilder(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)
                            .apply {
                                setProjection(thumbnailProjection)
                                setSelectionPairs(MediaStore.Video.Thumbnails.VIDEO_ID to id)
                            }.build()
                    queryCursor(context, thumbConfig)?.use { thumbnailsCursor ->
                        if (thumbnailsCursor.moveToFirst()) {
                            res.cover =
                                thumbnailsCursor.getColumnString(MediaStore.Video.Thumbnails.DATA) ?: ""
                        }
                    }
                    // This fallback matches queryVideosInRange: the cache file is named by the MD5
                    // of the video path and is reused if it already has content.
                    if (res.cover.isBlank() || !FileUtils.hasContent(res.cover)) {
                        val name = res.path
                        var coverFile =
                            "${FileUtils.getCacheDirPath(context)}/${Md5Utils.md5String(
                                name
                            )}.png"
                        if (!FileUtils.hasContent(coverFile)) {
                            VideoEffect.obtainVideoFirstFrame(res.path, coverFile)
                        }
                        res.cover = coverFile
                    }
                    // The page size is checked after the cover is set, so every emitted bean
                    // already carries its cover.
                    if (medias.size >= pageSize) {
                        emitAlbums(medias)
                        medias = mutableListOf()
                    }
                }
                if (medias.isNotEmpty()) {
                    emitAlbums(medias)
                }
            } else {
                emit(emptyList<AlbumState>())
            }
        }
    }.flowOn(Dispatchers.IO)
}

/**
 * Passes the config fields straight to ContentResolver.query. A null result is treated by the
 * album loaders as nothing to emit.
 */
fun queryCursor(context: Context, config: MediaCursorConfig): Cursor? {
    return context.contentResolver.query(
        config.uri,
        config.projection,
        config.selection,
        config.selectionArg,
        config.sortedOrder
    )
}

/**
 * Calls cursorBlock with page numbers 0, 1, 2 and so on, emits each non-empty result and stops at
 * the first empty one. Pages of 30, 30 and 10 followed by an empty page give three emissions and
 * four calls. A block that never returns an empty list keeps the flow running.
 */
inline fun <T> pagedCursorFlow(crossinline cursorBlock: suspend CoroutineScope.(Int) -> List<T>): Flow<List<T>> {
    return flow {
        // Gives cursorBlock its CoroutineScope receiver; any children it launches finish before
        // the flow completes.
        coroutineScope {
            var nextPageNumber = 0
            while (true) {
                // Only the block moves to IO; emit stays in the collector's context, as flow
                // requires.
                val medias = withContext(Dispatchers.IO) {
                    cursorBlock(nextPageNumber)
                }

                if (medias.isNotEmpty()) {
                    emit(medias)
                }
                nextPageNumber++
                if (medias.isEmpty()) break
            }
        }
    }
}
