/*
 * Describes one media entry whose identity is its id alone: equals and hashCode ignore path, date,
 * type, duration and cover.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.util.MediaType

class MediaItem(
		private val id: String,
		private val path: String,
		private val dateAdd: String,
		private val type: MediaType,
		private val duration: Int,
		private val cover: String
) {
	override fun hashCode(): Int {
		return id.hashCode()
	}

	override fun equals(other: Any?): Boolean {
		return other is MediaItem && id == other.id
	}
}
