/*
 * Bundles a content query's URI, projection, selection, selection arguments and sort order as one
 * value. equals and hashCode compare the arrays element by element, so two configs built
 * separately with the same arguments are equal and hash alike.
 */
package com.galleza.soulmatch

import android.net.Uri

class MediaCursorConfig(
		val uri: Uri,
		val projection: Array<String>?,
		val selection: String?,
		val selectionArg: Array<String>?,
		val sortedOrder: String?
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other?.javaClass != javaClass) return false

		other as MediaCursorConfig

		if (uri != other.uri) return false
		// Arrays compare by reference by default, hence contentEquals; a null array matches only
		// another null.
		if (projection != null) {
			if (other.projection == null) return false
			if (!projection.contentEquals(other.projection)) return false
		} else if (other.projection != null) return false
		if (selection != other.selection) return false
		if (selectionArg != null) {
			if (other.selectionArg == null) return false
			if (!selectionArg.contentEquals(other.selectionArg)) return false
		} else if (other.selectionArg != null) return false
		if (sortedOrder != other.sortedOrder) return false

		return true
	}

	override fun hashCode(): Int {
		var result = uri.hashCode()
		result = 31 * result + (projection?.contentHashCode() ?: 0)
		result = 31 * result + (selection?.hashCode() ?: 0)
		result = 31 * result + (selectionArg?.contentHashCode() ?: 0)
		result = 31 * result + (sortedOrder?.hashCode() ?: 0)
		return result
	}
}
