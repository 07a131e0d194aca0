/*
 * Contract for inserting SearchEntity rows and observing, as LiveData, the MessageEntity list that
 * matches a query.
 */
package com.galleza.soulmatch

import androidx.lifecycle.LiveData
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity

interface SearchMessageDao {

    fun insert(vararg messages: SearchEntity)

    fun searchMessages(query : String) : LiveData<List<MessageEntity>>

    companion object
}
