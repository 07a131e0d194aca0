/*
 * Builds the next entity-set state from the previous model and this transition. Only if that state
 * contains the entity does it publish the entity through the notifier and return the new state;
 * otherwise the previous state is kept.
 */
package com.galleza.soulmatch

internal class AddEntityTransition<T : StateEntity>(private val entity: T) : StateTransition() {

    override fun onTransition(
        previousState: TransitionState,
        event: TransitionNotifier
    ): TransitionState {
        val previous = previousState as EntitySetState<T>
        val notifier = event as EntityNotifier<T>
        val nextState = EntitySetState(previous.model, this)
        val hasChanged = nextState.containsEntity(entity)
        // Only a changed state is published and replaces the previous one.
        if (!hasChanged) return previousState
        notifier.publish(this.entity)
        return nextState
    }
}
