/*
 * Message type for a connected call, tagged "call.linked".
 */
package com.galleza.soulmatch.link.model

class CallConnectMessage : LinkMessage("call.linked")
