/*
 * Describes a state transition that builds a fresh EntityState from the old model, tagged with
 * this action. In that new state, entities matching uniqueId whose id the state already contains
 * get id -1. Entities holding id -1 are then published through the notifier.
 */
package com.galleza.soulmatch

open class RefreshAction<T : IdEntity>(val uniqueId: String = "",
                                    private val notify: Boolean = true): StateAction<EntityState<T>, EntityNotifier<T>>() {

    override fun onTransition(
        oldState: EntityState<T>,
        notifier: EntityNotifier<T>
    ): EntityState<T> {
        return oldState.applyState(notifier)
    }

    private fun EntityState<T>.applyState(notifier: EntityNotifier<T>): EntityState<T> {
        val newState =
            EntityState<T>(this.model, this@RefreshAction)
        newState.findByUnique(uniqueId).run {
            if (isEmpty()) {
                // When nothing matches uniqueId, the new state is returned without any publishing.
                return newState
            }

            forEach {
                if (newState.containsId(it.id)) {
                    it.id = -1
                }
            }

            // With notify false this yields null, so the safe call skips publishing, but the ids
            // have already been reset.
            if (notify) this else null
        }?.forEach {
            if (it.id == -1L) {
                notifier.publish(it)
            }
        }
        return newState
    }

}
