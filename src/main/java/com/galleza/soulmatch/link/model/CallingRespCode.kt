/*
 * Two possible answers to an incoming call: accept or refuse.
 */
package com.galleza.soulmatch.link.model

enum class CallingRespCode {
    ACCEPT,
    REFUSE
}
