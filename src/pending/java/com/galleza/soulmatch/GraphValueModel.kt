/*
 * Wraps an optional ModelValue and offers typed accessors that return null when it holds some
 * other variant. A NodeRef that is not flagged can also be resolved to a node through the
 * NodeGraph.
 */
package com.galleza.soulmatch

class GraphValueModel(
    private val graph: NodeGraph,
    val auth: ModelValue?
) {

    fun boolValue(): Boolean? = (auth as? ModelValue.BoolState)?.value

    fun intValue(): Int? = (auth as? ModelValue.IntState)?.value

    fun longValue(): Long? = (auth as? ModelValue.LongState)?.value

    fun anyLongValue(): Long? = (auth as? ModelValue.NodeRef)?.value

    fun unflaggedLongValue(): Long? =
        (auth as? ModelValue.NodeRef)?.takeIf { !it.flagged }?.value

    /**
     * If auth is null or not a NodeRef, both isFlagged and isUnflagged return false.
     */
    fun isFlagged(): Boolean = (auth as? ModelValue.NodeRef)?.flagged == true

    fun isUnflagged(): Boolean = (auth as? ModelValue.NodeRef)?.flagged == false

    /**
     * A flagged reference yields null here and in brandName, but this method looks the node up
     * with requireById, whereas brandName uses findById.
     */
    fun brand(): GraphNode? {
        val state = (auth as? ModelValue.NodeRef) ?: return null
        if (state.flagged) return null
        return graph.requireById(state.value)
    }

    fun brandName(): String? {
        val state = (auth as? ModelValue.NodeRef) ?: return null
        if (state.flagged) return null
        return graph.findById(state.value)?.brandInfo()?.name()
    }
}
