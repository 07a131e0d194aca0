/*
 * Holds one relation string, which defaults to the text "null", as in FriendItem.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.quavatro.ingkee.common.plugin.model.BaseModel

class RelationResponse(val relation: String = "null") : BaseModel()
