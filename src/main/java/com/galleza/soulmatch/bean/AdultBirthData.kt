/*
 * Wraps an optional AdultBirthBean as the data payload of a BaseModel response.
 */
package com.galleza.soulmatch.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

class AdultBirthData(val data: AdultBirthBean?) : BaseModel()
