/*
 * Wraps AdultBirthBean; dm_error and error_msg are inherited from BaseModel.
 */
package com.quavatro.tenon.login.account.bean

import com.quavatro.ingkee.common.plugin.model.BaseModel

class AdultBirthData(val data: AdultBirthBean?) : BaseModel()
