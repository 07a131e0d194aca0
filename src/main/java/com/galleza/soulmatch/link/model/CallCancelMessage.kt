/*
 * Message type for a cancelled call, tagged "call.cancel".
 */
package com.galleza.soulmatch.link.model

class CallCancelMessage : LinkMessage("call.cancel")
