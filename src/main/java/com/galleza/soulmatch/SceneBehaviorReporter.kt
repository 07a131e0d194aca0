/*
 * Keeps a per-scene timestamp and queues user-behavior events through MiddleGroundComponent.
 * touchScene moves a scene's timestamp forward at most once per five minutes unless forced, and
 * buildSceneKey joins the login uid, scene id and that timestamp. The report functions neither
 * read nor change the timestamps.
 */
package com.galleza.soulmatch

object SceneBehaviorReporter {
    /**
     * Seeded when the object is first used, so momentsRec has a timestamp before any touchScene
     * call.
     */
    private val lastReportTimes: MutableMap<String, Long> = mutableMapOf(
        "momentsRec" to System.currentTimeMillis()
    )

    fun touchScene(sceneId: String, force: Boolean = false) {
        val now = System.currentTimeMillis()
        if (force) {
            lastReportTimes[sceneId] = now
            return
        }
        val lastReportTime = lastReportTimes[sceneId] ?: 0L
        // A missing scene counts as last touched at 0, so its first touch always records now.
        // After a touch at 1,000,000, a touch at 1,200,000 changes nothing (200,000 is not over
        // 300,000), while one at 1,300,001 records the new time.
        if (now - lastReportTime > 5 * 60 * 1000) {
            lastReportTimes[sceneId] = now
        }
    }

    fun buildSceneKey(sceneId: String): String {
        // The key stays the same between timestamp updates; for a scene with no entry its last
        // segment is the text null.
        return "${UserManager.ins().loginUid}_${sceneId}_${lastReportTimes[sceneId]}"
    }

    fun reportShow(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        // newBehavior takes behaviorValue before itemId, the reverse of this function's
        // parameters; all report functions differ only in their action label.
        MiddleGroundComponent.enqueue(
            true,
            MiddleGroundComponent.newBehavior(
                sceneId, "show", behaviorValue, itemId, position, token, expr
            )
        )
    }

    fun reportViewMoments(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.enqueue(
            true,
            MiddleGroundComponent.newBehavior(
                sceneId, "view_moments", behaviorValue, itemId, position, token, expr
            )
        )
    }

    fun reportLike(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.enqueue(
            true,
            MiddleGroundComponent.newBehavior(
                sceneId, "like", behaviorValue, itemId, position, token, expr
            )
        )
    }

    fun reportUnlike(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.enqueue(
            true,
            MiddleGroundComponent.newBehavior(
                sceneId, "unlike", behaviorValue, itemId, position, token, expr
            )
        )
    }

    fun reportComment(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.enqueue(
            true,
            MiddleGroundComponent.newBehavior(
                sceneId, "comment", behaviorValue, itemId, position, token, expr
            )
        )
    }

    fun reportUncomment(
        sceneId: String,
        itemId: String,
        position: Int,
        behaviorValue: String,
        token: String,
        expr: String
    ) {
        MiddleGroundComponent.enqueue(
            true,
            MiddleGroundComponent.newBehavior(
                sceneId, "uncomment", behaviorValue, itemId, position, token, expr
            )
        )
    }
}
