package com.galleza.soulmatch

import android.view.View
import android.widget.ImageView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.player.VideoPlayerUtils

/**
 * The one player of the media picker's preview, moved between video pages with [setup]: it plays
 * a local video file on the page's texture. The page's cover shows until the first frame is
 * drawn, and the status image shows while the video is not playing.
 */
class PreviewPlayHolder {
    private val player = VideoPlayerUtils()
    private var textureView: TextureRenderView? = null
    private var cover: SimpleDraweeView? = null
    private var status: ImageView? = null
    private var path: String? = null
    private var playing = false

    init {
        player.setStartListener(object : VideoPlayerUtils.StartListener {
            override fun onStart() {
                cover?.visibility = View.INVISIBLE
            }
        })
    }

    fun setup(cover: SimpleDraweeView, textureView: TextureRenderView, path: String) {
        if (this.textureView === textureView && this.path == path) return
        player.stop()
        this.cover?.visibility = View.VISIBLE
        this.cover = cover
        this.textureView = textureView
        this.path = path
        cover.visibility = View.VISIBLE
        player.setDataSource(path, textureView)
        playing = true
        updateStatus()
    }

    fun setImageVisible(status: ImageView) {
        this.status = status
        updateStatus()
    }

    fun play() {
        playing = true
        player.play()
        updateStatus()
    }

    fun pause() {
        playing = false
        player.pause()
        updateStatus()
    }

    fun release() {
        player.release()
        playing = false
        cover?.visibility = View.VISIBLE
        updateStatus()
        textureView = null
        cover = null
        status = null
        path = null
    }

    private fun updateStatus() {
        status?.visibility = if (playing) View.INVISIBLE else View.VISIBLE
    }
}
