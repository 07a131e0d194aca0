package com.galleza.soulmatch.view_holder

/**
 * parse link str value
 */
object GroupChatRouteActionQueryMap : (List<String>) -> Pair<String, Any>? {
    override fun invoke(keyValue: List<String>): Pair<String, Any>? {
        // Only "liveid" is mapped. A missing or non-numeric value gives -1L, e.g. ["liveid","42"]
        // gives "liveid" to 42L.
        return when (keyValue[0]) {
            "liveid" -> keyValue[0] to (try {
                keyValue[1].toLong()
            } catch (e: Exception) {
                -1L
            })
            else -> null
        }

    }
}
