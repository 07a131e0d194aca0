/*
 * Base repository that stores UniqueEntity rows in an ObjectBox Box. It locks on the box's store
 * for each access and returns a failure value instead of touching a closed store. Writes go
 * through saveEntity, which reuses the id of a row with the same unique key, and then putEntity,
 * which fills in the key and timestamp and reports write errors.
 */
package com.galleza.soulmatch

import com.tencent.bugly.crashreport.CrashReport
import io.objectbox.Box

abstract class BoxRepository<T : UniqueEntity>(
        private val box: Box<T>,
        private val clazz: Class<T>) : BaseRepository(),
        EntityRepository<T> {


    /**
     * 存储删除操作
     *
     * @param id 存储id
     */
    fun removeById(id: Long): Boolean {
        synchronized(box.store) {
            if (box.store.isClosed) return false
            return if (id <= 0) {
                // id 非正时清空全部
                box.removeAll()
                true
            } else {
                box.remove(id)
            }
        }
    }

    fun removeEntity(entity: T): Boolean {
        return clazz.isInstance(entity)
                && saveEntity(entity) > 0
    }

    fun removeEntities(entityList: List<T>): Pair<Boolean, Int> {
        // Returns the result with the index of the last entity stored. An empty list gives false
        // to -1, and a full success gives true to size-1. If the second of three fails, the result
        // is false to 0; indexOf finds the first equal element.
        if (entityList.isEmpty()) return false to -1

        var result = false
        var index = entityList.size - 1
        for (entity in entityList) {
            result = clazz.isInstance(entity)
                    && saveEntity(entity) > 0
            if (!result) {
                index = entityList.indexOf(entity) - 1
                break
            }
        }
        return result to index
    }

    private fun saveEntity(entity: T): Long {
        synchronized(this) {
            return if (entity.id <= 0) {

                // A new entity takes the id of an existing row with the same unique key, so put
                // overwrites that row instead of adding a duplicate.
                findByUnique(entity.providerUnique())
                        .firstOrNull()
                        ?.let { entity.id = it.id }

                putEntity(entity)
            } else {
                putEntity(entity)
            }
        }
    }

    private fun putEntity(entity: T): Long {
        synchronized(box.store) {
            if (box.store.isClosed) return -1

            if (entity.unique.isBlank()) {
                entity.unique = entity.providerUnique()
            }
            entity.timestamp = System.currentTimeMillis()
            return try {
                // The id that ObjectBox assigns is written back into the entity; on an exception
                // the error goes to CrashReport and -1 is returned.
                box.put(entity).also { entity.id = it }
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("写入数据库错误:${entity.id}, unique=${entity.providerUnique()}", e))
                -1
            }
        }
    }

    /**
     * 数据库操作-唯一标识
     */
    fun findByUnique(uniqueId: String = ""): List<T> {
        synchronized(box.store) {
            return if (!box.store.isClosed) {
                box.query().apply { applyUniqueFilter(this@apply, uniqueId) }.build().find()
            } else {
                mutableListOf<T>()
            }
        }
    }
}
