/*
 * Links push routers into a chain in which each node matches its own type plus any aliases in
 * alix, and holds LiveData of the latest PushModel. Nodes compare equal by type alone, so the
 * builder keeps one node per type and links the nodes in insertion order.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.business.push.passthrough.PushModel

/**
 *
 * 将推送消息一层一层的路由下去。
 *
 * 达到可以批量的路由给指定的router。
 * 支持自由组合
 */
open class PushRouteChain(private val type: String, private val alix: Array<String> = emptyArray()) : PushRouter {
    private var nextRoute: PushRouter? = null
    private val liveData = SettableLiveData<PushModel>()


    override fun hashCode(): Int {
        return type.hashCode()
    }


    override fun equals(other: Any?): Boolean {
        if (other !is PushRouteChain) return false
        return this.type == other.type
    }

    override fun getNextRouter(): PushRouter? = nextRoute

    open fun setNextRouter(state: PushRouter?) {
        this.nextRoute = state
    }

    /**
     * A node with type "a" and alix ["b"] handles "a" and "b" but nothing else.
     */
    override fun handlesType(type: String): Boolean {
        return this.type == type || (!alix.isNullOrEmpty() && alix.contains(type))
    }

    override fun getLatestData(): SettableLiveData<PushModel> = liveData

    class PushRouteChainBuilder {
        private val routers = ArrayList<PushRouteChain>()

        /**
         * 如果已经有了这个类型的路由链，则替换老的路由链
         */
        fun add(next: PushRouteChain): PushRouteChainBuilder {
            val indexOf = routers.indexOf(next)
            if (indexOf >= 0) {
                routers[indexOf] = next
            } else {
                routers.add(next)
            }
            return this
        }

        /**
         * Returns the head, or null when nothing was added; the last node's next router is left as
         * it was.
         */
        fun build(): PushRouteChain? {
            if (routers.isEmpty()) return null
            var appearance = routers[0]
            for (index in 1 until routers.size) {
                appearance.setNextRouter(routers[index])
                appearance = routers[index]
            }
            return routers[0]
        }
    }
}
