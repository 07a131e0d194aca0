package com.galleza.soulmatch

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.reflect.KClass

/**
 * A group of runtime permissions that one feature needs.
 */
abstract class IkPermission(vararg val permissions: String)

class WriteExternalStoragePermission : IkPermission(
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

class CameraPermission : IkPermission(Manifest.permission.CAMERA)

/**
 * Asks for a permission group and tells the caller the outcome: callback(granted, denied), where
 * granted is true when every permission of the group is held and denied lists the ones that are
 * not. Permissions already held are not asked for again.
 */
object IkPermissions {

    fun checkWithFragmentActivity(
        activity: FragmentActivity,
        permission: KClass<out IkPermission>,
        callback: (Boolean, List<String>) -> Unit
    ) {
        val wanted = permission.java.newInstance().permissions
        val missing = wanted.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback(true, emptyList())
            return
        }
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) {
            callback(false, missing)
            return
        }
        val fragment = PermissionFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, "IkPermissions").commitNowAllowingStateLoss()
    }

    /**
     * Asks when added and removes itself when the answer came.
     */
    class PermissionFragment : Fragment() {
        internal var permissions: Array<String>? = null
        internal var callback: ((Boolean, List<String>) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val wanted = permissions
            if (wanted == null) {
                finish(false, emptyList())
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(wanted, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode != REQUEST_CODE) return
            val denied = permissions.filterIndexed { i, _ ->
                i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED
            }
            finish(permissions.isNotEmpty() && denied.isEmpty(), denied)
        }

        private fun finish(granted: Boolean, denied: List<String>) {
            val cb = callback
            callback = null
            if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            cb?.invoke(granted, denied)
        }
    }

    private const val REQUEST_CODE = 0x7f2
}
