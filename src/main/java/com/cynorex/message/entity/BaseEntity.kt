/*
 * Abstract ObjectBox base that gives each entity an id the app may assign, with equals and
 * hashCode depending on that id alone.
 */
package com.cynorex.message.entity

import io.objectbox.annotation.Id

@io.objectbox.annotation.BaseEntity
abstract class BaseEntity {

    @Id(assignable = true)
    var id:Long = 0L

    override fun equals(other: Any?): Boolean {
        if (other !is BaseEntity) return false
        return other.id == id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
