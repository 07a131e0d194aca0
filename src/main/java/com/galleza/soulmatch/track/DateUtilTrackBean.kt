/*
 * Adds a comma-joined peer_uid, set through bind(), on top of BaseDateUtilTrackBean's send().
 */
package com.galleza.soulmatch.track

abstract class DateUtilTrackBean() : BaseDateUtilTrackBean() {

    var peer_uid: String = ""

    fun bind(userIds: List<Int?>) {
        peer_uid = userIds.joinToString(",")
    }
}
