/*
 * ObjectBox entity holding searchable content for one message, keyed uniquely by messageId.
 */
package com.cynorex.message.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Unique

@Entity
class SearchEntity : BaseEntity() {

    @Unique
    var messageId: Long = 0L

    var content: String = ""
}
