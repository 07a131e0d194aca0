package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.track.PublicChatTeaseTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TeaseClickHandler(private val userId: Int): ((View, Int) -> Unit) {

    override fun invoke(v: View, p2: Int) {
        debug(logMessage("tease click"))
        // Asks for a fresh relation, so a row observing this user can switch its button.
        UserRepository.getDefaultInstance().queryRelationAsync(userId)
        val scope = GlobalScope
        // Tracking runs on IO. A failed send is dropped so it never reaches the coroutine's
        // exception handler.
        scope.launch(Dispatchers.IO) {
            try {
                PublicChatTeaseTrack(userId.toString()).send()
            } catch (e: Exception) {}
            // Hops back to the main thread once the tracking call is done; nothing runs there
            scope.launch(Dispatchers.Main) {}
        }
    }
}
