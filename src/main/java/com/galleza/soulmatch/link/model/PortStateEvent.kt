/*
 * Wraps a single PortState so it travels as one event object.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class PortStateEvent(val state: PortState) : ProguardKeep
