/*
 * Sealed base for link port states; its subclasses here are RawStream and SaLinkSuccess.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.ingkee.base.utils.ProguardKeep

sealed class PortState : ProguardKeep
