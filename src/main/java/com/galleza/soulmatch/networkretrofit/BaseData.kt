/*
 * Open, empty payload type; ReportEventParam defaults its data to a new instance.
 */
package com.galleza.soulmatch.networkretrofit

import com.quavatro.ingkee.base.utils.ProguardKeep

open class BaseData : ProguardKeep
