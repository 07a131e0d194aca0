package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.track.UserPageTeaseTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class TeaseClickHandler(private val fragment: UserInfoFragment) : (View, Int) -> Unit {

    override fun invoke(view: View, code: Int) {
        AppLog.debug(formatLogMessage("tease click"))
        TeaseReporter.get().reportTease(fragment.viewModel.userId)
        val scope = GlobalScope
        // The track and report run off the main thread. Exceptions are swallowed, so a failed
        // track send also skips sayHello.
        scope.launch(Dispatchers.IO) {
            try {
                UserPageTeaseTrack(fragment.viewModel.userId.toString()).send()
                // Only code 0 sends sayHello. The tease track is sent for every code.
                if (code == 0) {
                    fragment.viewModel.param?.let {
                        ActionReporter.sayHello(
                            it.sceneId,
                            it.itemId,
                            it.position,
                            it.behaviorValue,
                            it.token,
                            it.expr
                        )
                    }
                }
            } catch (exp: Exception) {
            }
            // Switch back to the main thread; nothing is left to do there.
            scope.launch(Dispatchers.Main) {
            }
        }
    }
}
