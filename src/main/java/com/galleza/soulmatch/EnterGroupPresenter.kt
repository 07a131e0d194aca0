package com.galleza.soulmatch

import com.galleza.soulmatch.present.EnterGroupBean
import kotlin.Pair

/**
 * Plays group entrances one after another: an entrance that comes while another plays waits in
 * arrival order, and the view's onEnterGroupFinished starts the next one. Called on the main
 * thread.
 */
class EnterGroupPresenter(private val view: EnterGroupView) {

    private val queue = ArrayDeque<EnterGroupBean>()
    private var playing = false

    /** [enter] is the entering user's id and the entrance to play. */
    fun show(enter: Pair<Int, EnterGroupBean>) {
        queue.addLast(enter.second)
        if (!playing && !view.isPlaying()) playNext()
    }

    fun onEnterGroupFinished() {
        playNext()
    }

    private fun playNext() {
        val bean = queue.removeFirstOrNull()
        playing = bean != null
        if (bean != null) view.playEnterGroup(bean.portrait, bean)
    }
}
