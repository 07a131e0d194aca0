/*
 * Message with no fields of its own, built with LinkMessage's default type.
 */
package com.galleza.soulmatch.link.model

class EventOnlyMessage : LinkMessage()
