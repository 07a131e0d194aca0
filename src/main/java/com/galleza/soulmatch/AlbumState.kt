/*
 * Holds one album's media list and publishes its count, list and cover through SettableLiveData.
 * mergeFrom folds in another state's items and reposts them, so observers follow the album as it
 * grows.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.util.AbsMediaBean

class AlbumState(val id: String, private val list: MutableList<AbsMediaBean>) {
	var albumName = if (list.isNotEmpty()) list[0].albumName else ""
	private var cover = if (list.isNotEmpty()) list[0].cover() else ""
	private var mediaCount = list.size
	val sizeLiveData = SettableLiveData(mediaCount)
	val mediaListLiveData = SettableLiveData<List<AbsMediaBean>>(list)
	val coverLiveData = SettableLiveData(cover)

	fun mergeFrom(other: AlbumState) {
		// Only items not already present by equals are added, so [a, b] merged with [b, c] gives
		// [a, b, c].
		list.addAll(other.list.filterNot { list.contains(it) })
		mediaCount = list.size
		val newCover = if (list.isNotEmpty()) list[0].cover() else ""

		if (newCover != cover) {
			cover = newCover
			coverLiveData.postValue(cover)
		}

		sizeLiveData.postValue(mediaCount)
		mediaListLiveData.postValue(list)
	}

	override fun equals(other: Any?): Boolean {
		if (other !is AlbumState) return false
		return id == other.id && mediaCount == other.mediaCount
	}

	override fun hashCode(): Int {
		return id.hashCode()
	}
}
