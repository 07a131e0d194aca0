/*
 * Reports impressions of discover recommendations on the IO dispatcher: each item goes to
 * SceneReporter, and all items are gathered into one show event that is sent at the end.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.SceneReporter
import com.galleza.soulmatch.discover.track.DiscoverItemData
import com.galleza.soulmatch.discover.track.DiscoverItemShowTrack
import com.galleza.soulmatch.model.UserRecommendBean
import com.quavatro.ingkee.tracker.Trackers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun reportDiscoverItemShowWork(
    scope: CoroutineScope,
    data: List<UserRecommendBean>, first: Int) {
    scope.launch(Dispatchers.IO) {
        // Failures while reporting are swallowed.
        val result = try {
            val detailTracker = DiscoverItemShowTrack()
            // Positions differ by one between the two reports: with first = 10, the first item
            // gets pos "11" but reportShow receives 10.
            data.forEachIndexed { index, it ->
                detailTracker.infos.add(
                    DiscoverItemData(
                        show_uid = it.id.toString(),
                        pos = "${first + index + 1}"))
                SceneReporter.reportShow("discRec", it.id.toString(),
                    first + index,
                    it.token, it.expr)
            }
            // The event is sent only after the loop, so if any item throws, the earlier scene
            // reports still stand but no show event goes out.
            Trackers.getInstance().sendTrackData(detailTracker)
        } catch (e: Exception) {
            null
        }

        // Hands back to the main thread in the same scope; nothing is done with the result.
        scope.launch(Dispatchers.Main) {
        }
    }
}
