/*
 * One shown item's entry: its user id and its 1-based position, both as strings.
 */
package com.galleza.soulmatch.discover.track

import com.quavatro.ingkee.base.utils.ProguardKeep

data class DiscoverItemData(val show_uid: String = "", val pos: String = "") : ProguardKeep
