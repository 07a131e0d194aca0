package com.galleza.soulmatch

import android.graphics.Path
import java.util.StringTokenizer

class SvgPath(originValue: String) {

	private var cachedPath: Path? = null
	/**
	 * The pen position after the last command, and the start of the current subpath, which Z
	 * returns to; H keeps current's y and V keeps its x.
	 */
	private var current = PathPoint(0f, 0f, 0f)
	private var start = PathPoint(0f, 0f, 0f)
	/**
	 * Commas become spaces so every number splits on one delimiter, e.g. "10,20" turns into "10
	 * 20".
	 */
	private val normalizedData = if (originValue.contains(",")) originValue.replace(",", " ") else originValue

	/**
	 * 生成svg图形路径
	 */
	fun fillPath(toPath: Path) {
		// 缓存Path
		cachedPath?.let {
			toPath.set(it)
			return
		}

		var action = ""
		val path = Path()

		// With returnDelims true, each command letter comes back as its own token, and the text
		// between two letters is that command's numbers.
		StringTokenizer(normalizedData, "MLHVCSQRAZmlhvcsqraz", true).apply {
			while (hasMoreTokens()) {
				var token = nextToken()
				if (token.isEmpty()) {
					continue
				}

				if (PathCommands.getCommands().contains(token)) {
					// Z/z takes no numbers, so the path is closed now; no number token would
					// follow to trigger it.
					if ("Z" == token || "z" == token) {
						applyCommand(path, token, StringTokenizer("", ""))
					}
					action = token
					continue
				}
				// A command may repeat its numbers, one set per segment; the pairs after a move's
				// first are lines, so "M0 0 10 0" moves to (0,0) and then draws a line to (10,0).
				val size = when (action) { "C", "c" -> 6; "Q", "q" -> 4; "H", "h", "V", "v" -> 1; else -> 2 }
				token.split(" ").filter { it.isNotEmpty() }.chunked(size).forEachIndexed { i, set ->
					val next = if (i == 0) action else if ("M" == action) "L" else if ("m" == action) "l" else action
					applyCommand(path, next, StringTokenizer(set.joinToString(" "), " "))
				}
			}
		}

		// Only the first call parses; later calls copy this cached path into toPath.
		cachedPath = path
		toPath.set(path)
	}

	private fun applyCommand(path: Path, action: String, points: StringTokenizer) {
		var idx = 0
		var p0 = 0f
		var p1 = 0f
		var p2 = 0f
		var p3 = 0f
		var p4 = 0f
		var p5 = 0f
		try {
			while (points.hasMoreTokens()) {
				val token = points.nextToken()
				if (token.isEmpty()) {
					continue
				}
				// fillPath passes one segment's numbers, so only the first six count. A bad number
				// ends parsing, leaving later values at 0.
				if (idx==0) p0 = token.toFloat()
				if (idx==1) p1 = token.toFloat()
				if (idx==2) p2 = token.toFloat()
				if (idx==3) p3 = token.toFloat()
				if (idx==4) p4 = token.toFloat()
				if (idx==5) p5 = token.toFloat()
				idx++
			}
		} catch (e: Exception) {
		}
		if ("M" == action) {
			path.moveTo(p0, p1)
			current = PathPoint(p0, p1, 0f)
			start = current
		} else if ("m" == action) {
			path.rMoveTo(p0, p1)
			current = PathPoint(current.getX() + p0, current.getY() + p1, 0f)
			start = current
		}
		if ("L" == action) {
			path.lineTo(p0, p1)
			current = PathPoint(p0, p1, 0f)
		} else if ("l" == action) {
			path.rLineTo(p0, p1)
			current = PathPoint(current.getX() + p0, current.getY() + p1, 0f)
		}
		if ("C" == action) {
			path.cubicTo(p0, p1, p2, p3, p4, p5)
			current = PathPoint(p4, p5, 0f)
		} else if ("c" == action) {
			path.rCubicTo(p0, p1, p2, p3, p4, p5)
			current = PathPoint(current.getX() + p4, current.getY() + p5, 0f)
		}
		if ("Q" == action) {
			path.quadTo(p0, p1, p2, p3)
			current = PathPoint(p2, p3, 0f)
		} else if ("q" == action) {
			path.rQuadTo(p0, p1, p2, p3)
			current = PathPoint(current.getX() + p2, current.getY() + p3, 0f)
		}
		if ("H" == action) {
			path.lineTo(p0, current.getY())
			current = PathPoint(p0, current.getY(), 0f)
		} else if ("h" == action) {
			path.rLineTo(p0, 0f)
			current = PathPoint(current.getX() + p0, current.getY(), 0f)
		}
		if ("V" == action) {
			path.lineTo(current.getX(), p0)
			current = PathPoint(current.getX(), p0, 0f)
		} else if ("v" == action) {
			path.rLineTo(0f, p0)
			current = PathPoint(current.getX(), current.getY() + p0, 0f)
		}
		if ("Z" == action) {
			path.close()
			current = start
		} else if ("z" == action) {
			path.close()
			current = start
		}
	}
}
