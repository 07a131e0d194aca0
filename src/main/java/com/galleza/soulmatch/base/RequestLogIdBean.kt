/*
 * Response payload holding a log id, which defaults to empty.
 */
package com.galleza.soulmatch.base

import com.quavatro.ingkee.base.utils.ProguardKeep

class RequestLogIdBean(val logid: String = "") : ProguardKeep
