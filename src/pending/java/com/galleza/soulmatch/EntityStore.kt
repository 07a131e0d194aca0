/*
 * Store backed by an ObjectBox box that applies QueryAction objects to a StoreState under a lock
 * and notifies subscribers when the state changes. Actions are ignored once the box's store is
 * closed. An action that throws is reported to Bugly and leaves the state unchanged. The inner
 * query delegate routes unique-id filtering back through the current state.
 */
package com.galleza.soulmatch

import com.tencent.bugly.crashreport.CrashReport

import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class EntityStore<T : StoreEntity>(
    private val box: Box<T>,
    clazz: Class<T>,
    private val notifier: EntityNotifier<T>
) : BaseEntityStore<StoreState<T>, QueryAction<T>>() {

    private var state = StoreState(StoreQueryDelegate(box, clazz), EntityCache())

    override fun performAction(action: QueryAction<T>): StoreState<T> {
        // The lock on this store serializes actions, so each one sees the state left by the
        // previous one.
        synchronized(this) {
            if (!box.store.isClosed) {
                val nextState = try {
                    action.applyTo(state, notifier)
                } catch (e: Exception) {
                    CrashReport.postCatchedException(Exception("数据仓库错误", e))
                    state
                }
                // Subscribers are notified before the state is reassigned, so the field still
                // holds the old state while they run; an unchanged state sends no notification.
                if (state != nextState) {
                    nextState.notifyChanged(subscribers())
                    state = nextState
                }
            }
            return state
        }
    }

    fun applyUniqueQuery(builder: QueryBuilder<T>, uniqueId: String) {
        state.applyUniqueFilter(builder, uniqueId)
    }

    /**
     * EntityDao's unique-id filtering is redirected to the enclosing store, so filtering uses
     * whatever state the store holds at that moment.
     */
    inner class StoreQueryDelegate(box: Box<T>, clazz: Class<T>) : EntityDao<T>(box, clazz) {
        override fun filterByUniqueId(builder: QueryBuilder<T>, uniqueId: String) {
            this@EntityStore.applyUniqueQuery(builder, uniqueId)
        }
    }
}
