/*
 * Turns a JSON parameter string into a checked bean, then highlights spans of a
 * SpannableStringBuilder through the subclass. Callers set the JSON, call execute, set the ranges,
 * then call highlight. highlight passes the bean and the ranges that pass checkRange to
 * onHighlight.
 */
package com.galleza.soulmatch

import kotlin.Pair

import android.text.SpannableStringBuilder
import com.galleza.soulmatch.util.ActionParamBean
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.ingkee.mechanism.config.InkeConfig

abstract class HighlightAction<T : ActionParamBean>(
    private val beanClass: Class<T>,
    private val priority: Int
) {

	private var jsonParams: String? = null
	private var actionBean: T? = null
	private var ranges: List<Pair<Int, Int>>? = null

	fun execute(): Boolean {
		var result = false
		jsonParams?.also { json ->
			val linkedTreeMap = try {
				getGson().fromJson(
					json,
					LinkedTreeMap::class.java
				) as LinkedTreeMap<String, *>?
			} catch (e: Exception) {
				if (InkeConfig.isDebugPkg) AppLog.error(e.toString())
				null
			}
			linkedTreeMap?.also { map ->
				// every key of the json must be a field of the bean class
				val fieldList = beanClass.declaredFields.map { it.name }
				// Extra keys reject the whole object: with a bean declaring only color,
				// {"color":1,"x":2} fails, while an empty object passes.
				if (map.keys.all { fieldList.contains(it) }) {
					val bean: T? = getGson().fromJson(json, beanClass)
					bean?.also {
						if (checkParams(it)) {
							actionBean = it
							result = true
						}
					}
				}
			}
		}
		// False when the JSON is null, can't be parsed, has unknown keys or fails checkParams; a
		// failed call leaves any earlier bean in place.
		return result
	}

	abstract fun checkParams(bean: T): Boolean

	abstract suspend fun onHighlight(
		builder: SpannableStringBuilder,
		bean: T,
		ranges: List<Pair<Int, Int>>
	)

	fun getPriority(): Int {
		return priority
	}

	fun setJsonParams(jsonParams: String?) {
		this.jsonParams = jsonParams
	}

	fun getRanges(): List<Pair<Int, Int>>? {
		return ranges
	}

	fun setRanges(ranges: List<Pair<Int, Int>>?) {
		this.ranges = ranges
	}

	suspend fun highlight(builder: SpannableStringBuilder) {
		val actionBean = actionBean
		val ranges = ranges
		// Without a successful execute and a setRanges call, nothing is highlighted.
		if (actionBean == null || ranges == null) {
			AppLog.error(formatLogMessage("HighlightAction execute actionBean: $actionBean, ranges: $ranges"))
			return
		}
		val list = mutableListOf<Pair<Int, Int>>()
		ranges.forEach {
			if (builder.checkRange(it)) {
				list.add(it)
			}
		}
		onHighlight(builder, actionBean, list)
	}
}
