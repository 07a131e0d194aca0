/*
 * A link message of type call.refresh.balance that carries no extra fields.
 */
package com.galleza.soulmatch.link.model

class LinkFeeDeductionMessage:LinkMessage("call.refresh.balance")
