/*
 * Helpers for display formatting, Fresco image loading into drawee views and text spans, per-view
 * coroutine scopes, face detection on image files, touch-area expansion and cached image
 * optimization. Shared state is the lazily created Gson, the high-contrast flag read once on first
 * use, and the scope each view keeps in a tag, so repeated viewCoroutineScope reads on one view
 * return the same scope.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.FaceDetector
import android.net.Uri
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.soulmatch.track.DetectFaceByGoogleTrack
import com.google.gson.Gson
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.tencent.bugly.crashreport.CrashReport

import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.math.roundToInt


/**
 * One Gson instance, created on first use and then reused.
 */
val G: Gson by lazy { Gson() }

/**
 * Read once on first access; a later change to the setting is not seen.
 */
private val highTextContrast by lazy { isHighTextContrastEnabled(GlobalContext.getAppContext()) }

// Android log tags are limited to 23 characters
val Any.TAG: String
	get() {
		// A 30-character class name keeps only its first 23 characters.
		var simpleName = javaClass.simpleName
		if (simpleName.length > 23) {
			simpleName = simpleName.substring(0, 23)
		}
		return simpleName
	}


/**
 * Removes tabs, carriage returns and newlines but keeps spaces, so "a\tb c\n" becomes "ab c".
 */
fun String.trimSpecial(): String = Regex("[\\t\\r\\n]").replace(this, "")

/**
 * Looks up the platform status_bar_height dimension by name and returns 0 when the resource is not
 * found.
 */
fun View.getStatusBarHeight() = resources.getIdentifier("status_bar_height", "dimen", "android").let {
	return@let if (it > 0) resources.getDimensionPixelOffset(it) else 0
}

fun Activity.getStatusBarHeight() = resources.getIdentifier("status_bar_height", "dimen", "android").let {
	return@let if (it > 0) resources.getDimensionPixelOffset(it) else 0
}

// 图片加载
fun SafetySimpleDraweeView.setImage(avatarUrl: String, gender: Int, circle: Boolean = false, radius: Float = 3f.dpToPx()) {
	// Only gender 1 gets the male placeholder. Any other value gets the female one.
	image(avatarUrl, if (gender == 1) R.mipmap.ic_avatar_default_male else R.mipmap.ic_avatar_default_female,
			circle, radius)
}

/**
 * Builds a fresh hierarchy on every call, so earlier rounding or placeholder settings are
 * replaced. needCycle crops to a circle; otherwise corners round by conner. The placeholder is
 * stretched with FIT_XY while url loads.
 */
fun SafetySimpleDraweeView.image(url: String, placeholder: Int, needCycle: Boolean = false, conner: Float = 3f.dpToPx()) {
	if (needCycle) {
		hierarchy = GenericDraweeHierarchyBuilder(resources)
				.setPlaceholderImage(placeholder)
				.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
				.setRoundingParams(RoundingParams.asCircle())
				.build()
	} else {
		hierarchy = GenericDraweeHierarchyBuilder(resources)
				.setPlaceholderImage(placeholder)
				.setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
				.setRoundingParams(RoundingParams.fromCornersRadius(conner))
				.build()
	}
	setImageURI(url)
}

/**
 * Setting the listener replaces any click listener the view already had.
 */
fun View.tease(tease: Int, teaseFlag: Boolean = false, teaseIndex: Int = 0, action: (View, Int) -> Unit) {
	"tease=$tease".formatLogMessage().logd()
	enableAccessibilityClick()
	setOnClickListener(TeaseClickListener(tease, teaseFlag, teaseIndex, action))
}

/**
 * Strings of at most max chars return unchanged; longer ones normally keep max - 1 chars, so a
 * 20-char name with max 12 becomes 11 chars plus "...". For a longer string max must be at least
 * 1, since index max - 1 is read.
 */
fun String.ellipsizeWith(max: Int = 12, pattern: String = "..."): String {
	if (length <= max) {
		return this
	}
	// keep a trailing surrogate pair whole
	return if (Character.isLowSurrogate(this[max - 1])) {
		substring(0, max) + pattern
	} else {
		substring(0, max - 1) + pattern
	}
}

/**
 * Only values above 3600 show hours: 3725 gives "01:02:05", while 3600 itself gives "60:00".
 */
fun formatDuration(seconds: Int): String {
	return if (seconds > 3600) {
		String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
	} else {
		String.format("%02d:%02d", seconds / 60, seconds % 60)
	}
}

/**
 * 0 to 9999 print as is. 10000 to 9999999 become rounded ten-thousands, 12345 giving 1.2345 and so
 * "1万". Larger values become rounded ten-millions with a leading space, 23000000 giving " 2千万".
 */
fun formatCount(count: Int): String {
	return if (count < 0 || 9999 < count) {
		if (10000 > count || 9999999 < count) " " + (count / 1E7f).roundToInt() + "千万"
		else (count / 10000f).roundToInt().toString() + "万"
	} else {
		count.toString()
	}
}

/**
 * Suspends until the Fresco pipeline answers. It resumes with null on failure or a null bitmap,
 * else with a CenterImageSpan whose bounds become a size-by-size square only when size is
 * positive. The subscriber runs on whichever thread delivers the result.
 */
suspend fun loadImageSpan(url: String, size: Int): ImageSpan? = suspendCancellableCoroutine { continuation ->
	val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
	Fresco.getImagePipeline().fetchDecodedImage(request, url).subscribe(object : BaseBitmapDataSubscriber() {
		override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
			continuation.resume(null)
		}

		override fun onNewResultImpl(bitmap: Bitmap?) {
			if (bitmap != null) {
				// the pipeline recycles its bitmap, so keep a copy
				val copy = bitmap.copy(bitmap.config, bitmap.isMutable)
				val drawable = BitmapDrawable(GlobalContext.getResources2(), copy)
				if (size > 0) {
					drawable.setBounds(0, 0, size, size)
				}
				continuation.resume(CenterImageSpan(drawable, 2))
				return
			}
			continuation.resume(null)
		}
	}, CallerThreadExecutor.getInstance())
}

// the scope is cached on the view under this tag key
val View.viewCoroutineScope: CoroutineScope
	get() {
		val tag = getTag(-1073741824)
		if (tag is CoroutineScope) {
			return tag
		}
		// SupervisorJob keeps one failed child from cancelling its siblings, and Main.immediate
		// starts launches at once when already on the main thread. ViewCoroutineScope cancels this
		// context when the view detaches.
		val context = SupervisorJob() + Dispatchers.Main.immediate
		val scope = ViewCoroutineScope(this, context)
		setTag(-1073741824, scope)
		return scope
	}

/**
 * Returns false only for a missing file or a clean run that finds no face; a failed decode or any
 * exception returns true. RGB_565 is the format FaceDetector accepts, and inSampleSize 4 decodes a
 * quarter of the width and height.
 */
fun detectFaceByGoogleAPI(path: String, which: Int, resize: Boolean = true): Boolean {
	if (!FileChecker.exists(path)) {
		return false
	}
	var bitmap: Bitmap? = null
	try {
		val options = BitmapFactory.Options()
		options.inPreferredConfig = Bitmap.Config.RGB_565
		if (resize) {
			options.inSampleSize = 4
		}
		"detectFaceByGoogleAPI#which=$which, resize=$resize".formatLogMessage().logd()
		bitmap = BitmapFactory.decodeFile(path, options) ?: return true
		// FaceDetector needs an even width
		if (bitmap.width % 2 != 0) {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width - 1, bitmap.height)
		}
		if (bitmap == null) {
			return true
		}
		"detectFaceByGoogleAPI#width=${bitmap.width}, height=${bitmap.height}".formatLogMessage().logd()
		val detector = FaceDetector(bitmap.width, bitmap.height, 1)
		val faces = arrayOfNulls<FaceDetector.Face>(1)
		detector.findFaces(bitmap, faces)
		"detectFaceByGoogleAPI#result=${faces[0]}".formatLogMessage().logd()
		return if (faces[0] != null) {
			DetectFaceByGoogleTrack.sendTrack(which, true)
			true
		} else {
			DetectFaceByGoogleTrack.sendTrack(which, false)
			false
		}
	} catch (e: Exception) {
		CrashReport.postCatchedException(Exception("detectFaceByGoogleAPI#detect face by google api error.", e))
		return true
	} finally {
		if (bitmap != null && !bitmap.isRecycled) {
			bitmap.recycle()
		}
	}
}

/**
 * The rect starts at 0, 0, 0, 0, so it ends as exactly left, top, right, bottom. It is installed
 * through ExpandTouchDelegate on the parent, replacing any delegate the parent had; nothing is set
 * when the parent is not a View.
 */
fun expandTouchArea(view: View, left: Int, top: Int, right: Int, bottom: Int) {
	val rect = Rect()
	rect.left += left
	rect.top += top
	rect.right += right
	rect.bottom += bottom
	val delegate = ExpandTouchDelegate(rect, view)
	(view.parent as? View)?.touchDelegate = delegate
}

fun TextView.setUserNameColor(isVip: Boolean) {
	setTextColor(resources.getColor(if (isVip) R.color.soul_match_vip_name_color else R.color.soul_match_fort_color_333))
}

/**
 * Reuses a non-empty temp file named from source. Otherwise it optimizes into that file, and falls
 * back to source when optimizeFile reports failure.
 */
fun ImageOptimizer.optimizeEasy(source: String): String {
	val temp = File(AppFileDirs.tempDir(), FileNames.tempName(source))
	return if (temp.exists() && temp.length() > 0L) {
		temp.absolutePath
	} else {
		if (ImageOptimizer.optimizeFile(source, temp.absolutePath)) {
			temp.absolutePath
		} else {
			source
		}
	}
}

// reads the hidden high-contrast-text flag of the accessibility manager
private fun isHighTextContrastEnabled(context: Context): Boolean {
	// Any field value other than a Boolean true gives false.
	val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
	val field = AccessibilityManager::class.java.getDeclaredField("mIsHighTextContrastEnabled") ?: return false
	field.isAccessible = true
	val value = field.get(manager)
	return value is Boolean && value
}
