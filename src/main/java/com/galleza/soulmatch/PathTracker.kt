/*
 * Keeps a list of visited pages, one PathEntry per activity in creation order. Each entry's second
 * slot holds the activity's current fragment or H5 dialog, and its third slot holds its bottom
 * dialog. PathTrackerLifecycleCallbacks, registered in onAppCreate, adds and trims activity
 * entries and attaches fragmentCallbacks, which fill and clear the two slots as fragments resume
 * and pause. Additions and fragment resumes call logCurrentPath, which joins the list into an
 * arrow-separated string, logs it and passes any non-blank result to PagePathTracker.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.galleza.soulmatch.discover.DiscoverFragment
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.SoulmatchWebViewDialog
import com.gyf.immersionbar.SupportRequestBarManagerFragment

/**
 * 用户访问路径跟踪
 */
object PathTracker : ApplicationModule() {
    // 路径记录
    internal var paths = mutableListOf<PathEntry<String, String, String>>()

    override fun onAppCreate(application: Application) {
        registerLifecycleCallbacks(application)
    }

    /**
     * 注册生命周期回调
     */
    private fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(PathTrackerLifecycleCallbacks())
    }

    /**
     * 路径条目类
     */
    class PathEntry<A: Any, B: Any, C : Any>(
        /**
         * 页面名称
         */
        val first: A,
        /**
         * Fragment名称
         */
        var second: B,
        /**
         * Dialog页面名称
         */
        var third: C
    ) {
        override fun toString(): String {
            return "($first, $second, $third)"
        }

        /**
         * Entries are equal while their page, fragment and dialog slots hold the same values.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PathEntry<*, *, *>) return false
            return first == other.first && second == other.second && third == other.third
        }

        /**
         * Combines the slots as first*31*31 + second*31 + third, so entries equal by equals hash
         * alike.
         */
        override fun hashCode(): Int {
            return first.hashCode() * 31 * 31 + second.hashCode() * 31 + third.hashCode()
        }
    }

    /**
     * Fragment生命周期回调
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            if (isIgnoredFragment(f)) {
                return
            }
            // Fragments without an activity are skipped; entry is the latest one for that
            // activity's name, or null, in which case the ?. calls below do nothing.
            val activityClass = f.activity?.localClassName ?: return
            val entry =
                paths.findLast { (it.first as String) == activityClass }

            // A web dialog's slot holds an H5Dialog(...) label that never equals its class name,
            // so it is cleared by type instead.
            if (entry?.second == f.javaClass.simpleName || f is SoulmatchWebViewDialog) {
                entry?.second = ""
            }
            if (f is BottomBaseDialog && entry?.third == f.javaClass.simpleName) {
                entry?.third = ""
            }
        }

        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstance: Bundle?
        ) {
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            if (isIgnoredFragment(f)) {
                return
            }
            val activityClass = f.activity?.localClassName ?: return
            val entry =
                paths.findLast { (it.first as String) == activityClass }
            // Bottom dialogs fill only the third slot and log with shouldTrack true, the only
            // caller that puts third slots in the output; the fragment slot keeps its value.
            if (f is BottomBaseDialog) {
                entry?.third = f.javaClass.simpleName
                logCurrentPath(true)
                return
            }
            if (f is SoulmatchWebViewDialog) {
                // For example, ".../invite?x=1" becomes "H5Dialog(invite)". animateExit() gives the
                // URL the dialog loaded.
                entry?.second = "H5Dialog(${parsePageName(f.animateExit())})"
            } else {
                // Callbacks are registered recursively, so nested fragments also overwrite this
                // slot and the last resumed fragment wins.
                entry?.second = f.javaClass.simpleName
            }
            logCurrentPath(false)
        }

    }

    /**
     * 添加Fragment页面回调
     */
    internal fun addFragmentCallbacks(activity: Activity) {
        if (activity is FragmentActivity) {
            val supportFragmentManager = activity.supportFragmentManager
            supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        }

    }

    /**
     * 注销Fragment页面回调
     */
    internal fun detachFragmentCallbacks(activity: Activity) {
        if (activity is FragmentActivity) {
            val supportFragmentManager = activity.supportFragmentManager
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        }
    }

    /**
     * 判断页面是否忽略
     */
    private fun isIgnoredFragment(fragment: Fragment) = when (fragment) {
        is SupportRequestBarManagerFragment,
        is NavHostFragment,
        is DiscoverFragment,
        is DateHolderFragment,
        is UserInfoFragment,
        is UserInfoEditFragment,
            -> true

        else -> false
    }

    /**
     * 判断是否有二级页面的场景（目前仅UserInfo）
     */
    private fun isUserInfoPair(path1: String, path2: String): Boolean {
        // True only for UserInfoActivity directly followed by UserInfoEditActivity, compared by
        // simple class name.
        return (path1 == UserInfoActivity::class.java.simpleName && path2 == UserInfoEditActivity::class.java.simpleName)
    }

    /**
     * 记录进入相机页面
     */
    fun addCameraPage() {
        // This entry is not in PathTrackerLifecycleCallbacks' map, so onActivityDestroyed never
        // removes it; it leaves only through a resume trim or a clear.
        paths.add(PathEntry("CameraXActivity", "", ""))
        logCurrentPath()
    }

    /**
     * 记录进入动态发布页面
     */
    fun addTimelinePostPage() {
        paths.add(PathEntry("TimelinePostContentActivity", "", ""))
        logCurrentPath()
    }

    /**
     * 打印完整的路径信息
     */
    internal fun logCurrentPath(shouldTrack: Boolean = false) {
        val fullPath = buildPathString(shouldTrack)
        AppLog.debugWithTag("PathTrack", fullPath)
        // An empty paths list yields an empty string, which is logged above but not tracked.
        if (fullPath.isBlank()) return
        PagePathTracker.trackPath(fullPath)
    }

    /**
     * 构建路径字符串
     */
    private fun buildPathString(shouldTrack: Boolean) = buildString {
        // Each entry prints its page name, then its fragment slot if set, then its dialog slot
        // when shouldTrack is true, with arrows between entries. A fragment slot is dropped when
        // UserInfoEditActivity follows UserInfoActivity; e.g. [(Main, Timeline, ""),
        // (UserInfoActivity, X, ""), (UserInfoEditActivity, "", "")] gives "Main -> Timeline ->
        // UserInfoActivity -> UserInfoEditActivity".
        paths.forEachIndexed { index, path ->
            append(path.first)
            if (path.second.isNotEmpty()) {
                if (index < paths.size - 1) {
                    if (!isUserInfoPair(path.first as String,
                            paths[index + 1].first as String)
                    ) append(" -> ").append(path.second)
                } else {
                    append(" -> ").append(path.second)
                }
            }
            if (shouldTrack && path.third.isNotEmpty()) {
                append(" -> ").append(path.third)
            }
            if (index < paths.size - 1) {
                append(" -> ")
            }
        }
    }

    /**
     * 解析H5页面名称
     */
    internal fun parsePageName(url: String): String {
        var pageName = ""
        val start = url.lastIndexOf("/")
        val end = url.lastIndexOf("?").let { if (it == -1) url.length else it }
        if (start != -1 && end != -1) {
            // A '?' before the last '/', a trailing '/' or a URL with no '/' all leave an empty
            // name; e.g. "a?b/c" has end 1 and start 3.
            if (end > start)
                pageName = url.substring(start + 1, end)
        }
        return pageName
    }

}
