/*
 * Reports each shown nearby recommendation twice, by collecting them into one batched show track
 * and by passing each one to SceneReporter individually.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.SceneReporter
import com.galleza.soulmatch.sendTrack
import com.galleza.soulmatch.model.UserRecommendBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun DiscoverNearByFragment.reportDiscoverItemShow(scope: CoroutineScope, data: List<UserRecommendBean>, first: Int) {
    try {
        val track = DiscoverItemShowTrack()
        // The track position is one-based, so with first 10 the first item is recorded as "11".
        data.forEachIndexed { index, it ->
            track.infos.add(
                DiscoverItemData(
                    it.id.toString(),
                    (first + index + 1).toString()
                )
            )
            // This position is zero-based, so the same item is reported as 10.
            SceneReporter.reportShow(
                "discNear",
                it.id.toString(),
                first + index,
                it.token,
                it.expr
            )
        }

        // Any exception from building or sending is swallowed, so failures go unreported.
        track.sendTrack()
    } catch (e: Exception) {
    }

    scope.launch(Dispatchers.Main) {

    }
}
