/*
 * Carries a list of timelines together with the state and error passed to EntityWrapper. A private
 * error state is exposed through isEmpty and isNetError. Equality compares only the timeline
 * contents through containsSameElements.
 */
package com.galleza.soulmatch.repository.user

import com.galleza.soulmatch.BaseEntity2
import com.galleza.soulmatch.ReflectionKeep
import com.galleza.soulmatch.repository.entity.UserTimelineEntity

@ReflectionKeep
class UserTimelineWrapper(
    state: Int = 0,
    error: String = "",
    private val errorState: UserTimelineRepository.ErrorState = UserTimelineRepository.ErrorState.NORMAL,
    val timelines: List<UserTimelineEntity> = emptyList()
) : EntityWrapper(state, error) {

    fun isEmpty() = errorState == UserTimelineRepository.ErrorState.EMPTY
    fun isNetError() = errorState == UserTimelineRepository.ErrorState.NET_ERROR

    /**
     * The hash uses only timelines, as equals does.
     */
    override fun hashCode(): Int {
        return timelines.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UserTimelineWrapper) return false
        // A wrapper in error or refresh never counts as equal, even if its list is the same.
        if (other.isError || other.isRefresh) return false
        return BaseEntity2.containsSameElements(timelines, other.timelines)
    }
}
