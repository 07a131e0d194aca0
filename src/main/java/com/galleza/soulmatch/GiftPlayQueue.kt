/*
 * Plays queued gifts one at a time on either a Spine view or a video view. Each view's completion
 * callback calls startPlay, and that chain of callbacks is what moves the queue forward. addGift
 * files each gift into a list kept in order of play type, with typeCounts holding how many entries
 * of each type are queued. startPlay takes the head gift through pollGift, waits up to ten seconds
 * for its resource file and hands the file path to the matching view. All queue changes run in
 * main-scope coroutines.
 */
package com.galleza.soulmatch

import android.media.MediaPlayer
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.presenter.GiftPlayType
import com.galleza.soulmatch.view.SpineControlView
import com.galleza.soulmatch.view.VideoGiftControlView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class GiftPlayQueue(
    private val spineView: SpineControlView,
    private val videoGiftView: VideoGiftControlView
) {
    /**
     * Set true on every startPlay and false in stopPlay, which runs when the queue is found empty;
     * addGift starts playback only while this is false.
     */
    var isPlaying = false
        private set

    private val playQueue = ArrayList<GiftBean>()
    /**
     * Entry counts per type index. They give the boundaries between type groups in playQueue.
     */
    private val typeCounts = IntArray(2)
    private var playJob: Job? = null

    init {
        // Either view finishing a gift triggers the next poll. Without these listeners, playback
        // would stop after the first gift.
        spineView.completeLis = { startPlay() }
        videoGiftView.completeLis = MediaPlayer.OnCompletionListener {
            startPlay()
        }
    }

    fun addGift(gift: GiftBean) {
        AppLog.debug(formatLogMessage("giftPlay gift: $gift"))
        MainScope().launch {
            val type = detectPlayType(gift)
            addToQueue(gift, type.ordinal)
            GiftResourceManager.requestDownload(gift.giftResId)
            if (!isPlaying) startPlay()
        }
    }

    fun clearQueue() {
        AppLog.debug(formatLogMessage("giftPlay cleanQueue"))
        MainScope().launch {
            // Only the list is emptied here; typeCounts keep their values.
            playQueue.clear()
        }
    }

    fun release() {
        AppLog.debug(formatLogMessage("giftPlay release"))
        playJob?.cancel()
        stopPlay()
        MainScope().launch {
            playQueue.clear()
            typeCounts.fill(0)
        }
        spineView.release()
        videoGiftView.clear()
    }

    private fun startPlay() {
        AppLog.debug(formatLogMessage("giftPlay startPlay"))
        isPlaying = true
        playJob = MainScope().launch {
            if (playQueue.isEmpty()) {
                stopPlay()
                return@launch
            }

            val gift = pollGift() // 获取下一个礼物
            AppLog.debug(formatLogMessage("giftPlay playGift gift: $gift"))
            when (detectPlayType(gift)) {
                GiftPlayType.NORMAL -> {
                    when {
                        gift.isVideoGift() -> playVideoGift(gift)
                        gift.isSpineGift() -> playSpineGift(gift)
                        else -> {
                            AppLog.error(formatLogMessage("giftPlay unsupported gift type"))
                            // A gift that is neither video nor Spine is skipped by polling the
                            // next one.
                            startPlay()
                        }
                    }
                }
                else -> Unit
            }
        }
    }


    suspend fun playVideoGift(gift: GiftBean) {
        AppLog.debug(formatLogMessage("giftPlay playVideoGift start"))

        // 超时协程
        val mediaPath = withTimeoutOrNull(10_000) {
            GiftResourceManager.getResourceFile(gift.giftResId)
        }?.absolutePath

        AppLog.debug(formatLogMessage("mediaPath: $mediaPath"))
        // If the file is missing or takes longer than 10 s, the path is null. The queue then
        // advances here, because no completion callback will fire for this gift.
        if (mediaPath.isNullOrBlank()) {
            startPlay()
            return
        }

        videoGiftView.playVideo(mediaPath)
    }

    suspend fun playSpineGift(gift: GiftBean) {
        AppLog.debug(formatLogMessage("giftPlay playSpineGift start"))
        val mediaPath = withTimeoutOrNull(10_000) {
            GiftResourceManager.getResourceFile(gift.giftResId)
        }?.absolutePath

        AppLog.debug(formatLogMessage("mediaPath: $mediaPath"))
        if (mediaPath.isNullOrBlank()) {
            startPlay()
            return
        }

        spineView.loadBundle(mediaPath)
    }

    private fun detectPlayType(gift: GiftBean): GiftPlayType {
        gift.id
        return GiftPlayType.NORMAL
    }

    private fun addToQueue(gift: GiftBean, typeOrdinal: Int) {
        // Inserts after every gift whose type index is at most typeOrdinal. Example: counts [2,3]
        // with ordinal 0 gives position 2, between the two groups; ordinal 1 gives 5, the end.
        val position = typeCounts.slice(0..typeOrdinal).sum()
        if (position > playQueue.size) {
            playQueue.add(gift)
            typeCounts[1]++
        } else {
            playQueue.add(position, gift)
            typeCounts[typeOrdinal]++
        }
    }

    private fun pollGift(): GiftBean {
        val result = playQueue[0]
        // A gift with num 3 stays at the head and plays three times before it is removed.
        if (result.num <= 1) {
            // 移除对应的typeCounts
            val firstTypeIndex = typeCounts.withIndex().first { it.value > 0 }.index // 找到第一个计数不为0的类型
            typeCounts[firstTypeIndex]--
            playQueue.removeAt(0)
        } else {
            result.num = result.num - 1
        }
        return result
    }


    fun stopPlay() {
        AppLog.debug(formatLogMessage("giftPlay stopPlay"))
        isPlaying = false
    }
}
