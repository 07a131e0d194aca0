package com.galleza.soulmatch

/**
 * The id of the logged-in user's family as the server last reported it; -1 until then, and when
 * the user has no family.
 */
class FamilyServer private constructor() {

    @Volatile
    var familyId: Int = -1
        private set

    fun update(familyId: Int) {
        this.familyId = familyId
    }

    companion object {
        private val INSTANCE = FamilyServer()

        @JvmStatic
        fun getInstance(): FamilyServer = INSTANCE
    }
}
