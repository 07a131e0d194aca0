/*
 * Data-free singleton PortState; every reference is the same instance, so they compare equal.
 */
package com.galleza.soulmatch.link.model

object SaLinkSuccess : PortState()
