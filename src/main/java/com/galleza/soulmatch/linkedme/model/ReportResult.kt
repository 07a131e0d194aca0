/*
 * Declares a response type that adds no fields to BaseModel.
 */
package com.galleza.soulmatch.linkedme.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

class ReportResult : BaseModel()
