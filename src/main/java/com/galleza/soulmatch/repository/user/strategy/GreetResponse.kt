/*
 * Wraps GreetData, which defaults to a fresh instance with has_greet set to 0.
 */
package com.galleza.soulmatch.repository.user.strategy

import com.quavatro.ingkee.common.plugin.model.BaseModel

class GreetResponse(val data: GreetData = GreetData()) : BaseModel()
