/*
 * Collects query arguments for one URI and builds a MediaCursorConfig from them.
 */
package com.galleza.soulmatch

import android.net.Uri

class MediaCursorConfigBuilder(private val queryUri: Uri) {
	private var projection: Array<String>? = null
	private var selection: String? = null
	private var selectionArgs: Array<String>? = null
	private var idClause = ""
	private var groupBy = ""

	fun setSelectionPairs(vararg selectionPair: kotlin.Pair<String, String>) {
		// Pairs ("a", "1") and ("b", "2") give "a=? or b=?" with args ["1", "2"]; no pairs give
		// just "=?" and an empty array.
		selection = selectionPair.joinToString("=? or ", postfix = "=?") { it.first }
		selectionArgs = selectionPair.map { it.second }.toTypedArray()
	}

	fun setProjection(projection: Array<String>?) {
		this.projection = projection
	}

	fun build(): MediaCursorConfig {
		// With idClause and groupBy blank, the sort order is just "_id ".
		val orderByBuilder = StringBuilder("_id ")
		if (idClause.isNotBlank()) {
			orderByBuilder.append(idClause)
		}

		if (groupBy.isNotBlank()) {
			orderByBuilder.append(groupBy)
		}

		return MediaCursorConfig(queryUri, projection, selection, selectionArgs, orderByBuilder.toString())
	}
}
