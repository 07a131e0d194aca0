/*
 * Collects app-wide helpers: zodiac lookup, cache clearing and file-size math, one-shot LiveData
 * and lifecycle observers, guarded zip extraction, minimal query and JSON parsing, gift sending,
 * and the photo capture, pick and crop hand-off. Most functions stand alone. observeOnce and
 * observeUntil are reused by sendGiftWithAnim and getCurrentFragmentActivity, safeDismiss backs
 * dismissDialog and the gift flow, and isInsideDir guards unzipFile. The photo helpers form a
 * chain: takePhoto or pickPhoto starts an activity, its result goes to handleCameraPhoto or
 * selectImage, and both end in finishImageCrop, which copies the image and posts its path as a
 * message.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.facebook.drawee.backends.pipeline.Fresco
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.quavatro.ingkee.business.login.ui.PhoneInfoEditActivity
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.view.GiftAnimDialog
import com.galleza.soulmatch.view.MessageChargeDialog
import com.quavatro.ingkee.base.utils.concurrent.AsyncTask
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream

/**
 * @param birthday: Calendar.
 * @return 根据生日计算星座
 */
fun getZodiacSign(birthday: Calendar): String {
    // Calendar.MONTH counts from 0, so one is added; a birthday of March 21 gives month 3, day 21
    // and the first branch.
    val month = birthday.get(Calendar.MONTH) + 1
    val day = birthday.get(Calendar.DAY_OF_MONTH)

    // Every day of the year falls into exactly one branch, so the empty string is only a fallback.
    return when {
        (month == 3 && day >= 21) || (month == 4 && day <= 19) -> "白羊座"
        (month == 4 && day >= 20) || (month == 5 && day <= 20) -> "金牛座"
        (month == 5 && day >= 21) || (month == 6 && day <= 21) -> "双子座"
        (month == 6 && day >= 22) || (month == 7 && day <= 22) -> "巨蟹座"
        (month == 7 && day >= 23) || (month == 8 && day <= 22) -> "狮子座"
        (month == 8 && day >= 23) || (month == 9 && day <= 22) -> "处女座"
        (month == 9 && day >= 23) || (month == 10 && day <= 23) -> "天秤座"
        (month == 10 && day >= 24) || (month == 11 && day <= 22) -> "天蝎座"
        (month == 11 && day >= 23) || (month == 12 && day <= 21) -> "射手座"
        (month == 12 && day >= 22) || (month == 1 && day <= 19) -> "摩羯座"
        (month == 1 && day >= 20) || (month == 2 && day <= 18) -> "水瓶座"
        (month == 2 && day >= 19) || (month == 3 && day <= 20) -> "双鱼座"
        else -> ""
    }
}

/**
 * onStart is called from onPreExecute before the deletions, and onSelected from onPostExecute once
 * they have finished.
 */
fun clearCache(cacheClearListener: CacheClearListener) {
    object : AsyncTask<Void, Any, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            // Both directories are removed whole, and the resource directory is then made to exist
            // again.
            IOUtil.deleteDir(StoragePaths.getCacheDir())
            IOUtil.deleteDir(StoragePaths.getV2ResourceDownDir())
            IOUtil.ensureDir(StoragePaths.getResourceDir())

            IOUtil.clearCacheFiles()
            // Fresco drops its memory and disk image caches in the same background pass.
            Fresco.getImagePipeline().clearCaches()
            
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            cacheClearListener.onSelected()
        }

        override fun onPreExecute() {
            super.onPreExecute()
            cacheClearListener.onStart()
        }
    }.apply {
        // The shared IO pool is used when the flag allows it; otherwise plain execute runs the
        // task.
        if (SdkVersions.supportsApi11Compat) {
            executeOnExecutor(SharedExecutors.IO_POOL.get())
        } else {
            execute()
        }
    }

}

/**
 * Keeps only tasks whose base activity belongs to this app's package; null entries and other
 * packages' tasks are dropped.
 */
fun listRunningAppTasks(maxNum:Int): List<ActivityManager.RunningTaskInfo> {
    val activityManager = GlobalContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningTasks = activityManager.getRunningTasks(maxNum)
    val appList = mutableListOf<ActivityManager.RunningTaskInfo>()
    runningTasks.forEach {
        it?.apply {
            if(baseActivity?.packageName==GlobalContext.getApplication().packageName){
                appList.add(it)
            }
        }

    }
    return appList
}

/**
 * A directory counts its own length() plus each child's recursive total; a null file gives 0, and
 * an unlistable directory adds only its own length.
 */
fun fileSize(file:File?):Long{
    if(file == null){
        return 0
    }
    var total:Long = file.length()
    if(file.isDirectory){
        file.listFiles()?.run {
            if(!isNullOrEmpty()){
                forEach {
                    total+=fileSize(it)
                }
            }
        }
    }
    return total
}

/**
 * Uses the largest unit the size strictly exceeds, with one decimal: 1536 gives "1.5K", 3145728
 * gives "3.0M", exactly 1048576 stays "1024.0K", and 512 gives "0.5K". The default locale may
 * print a comma as the decimal mark.
 */
fun formatFileSize(size:Long):String{
    var total = size.toDouble()
    var result:String = when {
        total > 1024 * 1024 * 1024 -> {
            total /= 1024.0 * 1024.0 * 1024.0
            String.format(Locale.getDefault(), "%.1f", total) + "G"
        }
        total > 1024 * 1024 -> {
            total /= 1024.0 * 1024.0
            String.format(Locale.getDefault(), "%.1f", total) + "M"
        }
        else -> {
            total /= 1024.0
            String.format(Locale.getDefault(), "%.1f", total) + "K"
        }
    }
    return result


}


/**
 * observeForever ties this to no lifecycle: block runs for the first non-null value, including one
 * already set, and the observer then removes itself. Nulls are skipped and leave it attached; a
 * null receiver does nothing.
 */
fun <T> LiveData<T>?.observeOnce(block: (T) -> Unit) {
    if (this == null) return
    val liveData = this
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            if (t != null) {
                block(t)
                liveData.removeObserver(this)
            }
        }
    })
}

/**
 * The observer stays attached until block returns true for a non-null value; block never sees
 * nulls.
 */
fun <T> LiveData<T>?.observeUntil(block: (T) -> Boolean) {
    if (this == null) return
    val liveData = this
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            if (t != null && block(t)) {
                liveData.removeObserver(this)
            }
        }
    })
}

// 跳过注册时的首次回调，只处理下一次数据变化
fun <T> LiveData<T>?.observeSkipInitial(block: (T) -> Unit) {
    // Read before registering because observeForever delivers an already-set value at once, and
    // that delivery is the one skipped. With no value yet, the first change is handled. Unlike
    // observeOnce, nulls reach block.
    var skipInitial = this?.value != null
    if (this == null) return
    val liveData = this
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            if (skipInitial) {
                skipInitial = false
            } else {
                block(t)
                liveData.removeObserver(this)
            }
        }
    })
}

/**
 * Each source value is mapped on Dispatchers.IO in GlobalScope and posted. MediatorLiveData
 * observes its source only while the result has active observers.
 */
fun <X, Y> mapAsync(source: LiveData<X>, mapFunction: suspend (X) -> Y): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    result.addSource(source) {
        GlobalScope.launch(Dispatchers.IO) {
            result.postValue(mapFunction.invoke(it))
        }
    }
    return result
}

/**
 * call runs on the first matching event, then the observer is removed. The standard Lifecycle
 * implementation replays events up to the owner's current state when an observer is added, so
 * asking for ON_START on an already started owner fires call at once.
 */
fun once(owner: LifecycleOwner, request: Lifecycle.Event, call: () -> Unit) {
    owner.lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == request) {
                call()
                owner.lifecycle.removeObserver(this)
            }
        }
    })
}

/**
 * Deletes depth-first. The result reflects only the final delete of file itself, which fails on a
 * directory that still holds children. A missing file gives false.
 */
fun deleteFile(file: File): Boolean {
    if (!file.exists()) return false
    if (file.isFile) {
        return file.delete()
    } else if (file.isDirectory) {
        for (oneFile in file.listFiles() ?: arrayOf()) {
            if (oneFile.isFile) {
                oneFile.delete()
            } else if (oneFile.isDirectory) {
                deleteFile(oneFile)
            }
        }
        return file.delete()
    }
    return false
}

/***
 * 解压缩到指定目录
 * @param unZip 是否删除原始zip文件
 */
fun unzipFile(sZipPathFile: String, sDestPath: String, unZip: Boolean = false): Boolean {
    // Any exception, such as a missing archive or a write error, is printed and returns false;
    // entries written before it stay on disk.
    try {
        BufferedInputStream(FileInputStream(sZipPathFile)).use { bis ->
            ZipArchiveInputStream(bis).use { its ->
                var buffer = ByteArray(2048)
                while (true) {
                    // nextZipEntry returns null after the last entry, which ends the loop.
                    var entry = its.nextZipEntry ?: break
                    var temp = "$sDestPath//" + entry.name
                    var temp1 = File(temp)
                    // Entries whose canonical path leaves sDestPath, such as names with "../", are
                    // skipped rather than written.
                    if (!isInsideDir(File("$sDestPath//"), temp1))
                        continue
                    var parentPath = temp1.parentFile?.path
                    if (parentPath == null)
                        parentPath = sDestPath
                    var fileDirectory = File(parentPath)
                    when (entry.isDirectory) {
                        true -> {
                            if (!temp1.exists())
                                temp1.mkdirs()
                        }
                        else -> {
                            // The parent folder is created first, so file entries listed without
                            // their own directory entry still land in place.
                            if (!fileDirectory.exists())
                                fileDirectory.mkdirs()

                            BufferedOutputStream(FileOutputStream(temp1)).use { file_bis ->

                                var sTempName = temp1.absolutePath
                                var count: Int = -1
                                // Copies in 2048-byte chunks; read returns -1 at the end of the
                                // current entry, not of the archive.
                                while (its.read(buffer).also { count = it } != -1) {
                                    file_bis.write(buffer, 0, count)
                                }

                                file_bis.flush()
                                file_bis.close()
                                // 嵌套的zip文件继续解压到同名目录
                                if (sTempName.endsWith(".zip")) {
                                    val sTempPath = sTempName.substring(0, sTempName.lastIndexOf(".zip"))
                                    unzipFile(sTempName, sTempPath)
                                }
                            }
                        }
                    }

                }
            }
            // The source archive is removed only after every entry went through without an
            // exception.
            if (unZip) {
                val file = File(sZipPathFile)
                file.delete()
            }
        }

    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }

    return true
}

/**
 * Canonical paths resolve "..", symlinks and doubled separators. The separator is appended so
 * /data/out2/x does not count as inside /data/out; the base itself counts as inside.
 */
private fun isInsideDir(baseDir: File, target: File): Boolean {
    val basePath = baseDir.canonicalPath
    val targetPath = target.canonicalPath
    if (targetPath == basePath) return true
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    return targetPath.startsWith(prefix)
}

// 从json文本中按属性名截取到下一个逗号之前的值
fun extractJsonValue(json: String?, property: String): String? {
    if (json == null) return null
    // Lazily matches up to the first comma and returns the raw text with quotes: for
    // {"a":"x","b":2}, a gives "x" quoted, while b gives null because no comma follows it. Only
    // the first match is returned.
    val pattern = "\"${Pattern.quote(property)}\":(.*?),"
    val regEx = Pattern.compile(pattern)
    val matcher = regEx.matcher(json)
    while (matcher.find()) {
        val value = matcher.group(1)
        return value
    }
    return null
}

/**
 * With a reference present, its target, or currentActivity when that is gone, resumes at once.
 * Otherwise it waits on the main thread for the first non-null reference and prefers
 * currentActivity. Anything not a FragmentActivity comes back as null.
 */
suspend fun getCurrentFragmentActivity(): FragmentActivity? {
    return suspendCoroutine { cont ->
        val reference = FunctionRunnable.AppStateComponent.homeActivityRef.value
        if (reference == null) {
            CoroutineScope(cont.context + Dispatchers.Main).launch {
                // observeUntil skips nulls, and returning true removes the observer after one
                // delivery, so the continuation resumes once.
                FunctionRunnable.AppStateComponent.homeActivityRef.observeUntil {
                    val activity = FunctionRunnable.AppStateComponent.currentActivity ?: it?.get()
                    cont.resume(activity as? FragmentActivity)
                    true
                }
            }
        } else {
            val activity = reference.get() ?: FunctionRunnable.AppStateComponent.currentActivity
            cont.resume(activity as? FragmentActivity)
        }
    }
}

/**
 * "a=1&b" gives a to "1" and b to null. With two or more parts, transform gets all of them; if it
 * is absent or returns null, the first two parts form the pair, so "k=v=w" gives k to "v".
 * Duplicate keys keep the last value, and nothing is URL-decoded.
 */
fun parseQueryParams(query: String, transform: ((List<String>) -> kotlin.Pair<String, Any?>?)? = null): Map<String, Any?> {
    return query.split("&")
        .map {
            val split = it.split("=")
            when (split.size) {
                0 -> null
                1 -> {
                    split[0] to null
                }
                else -> {
                    transform?.invoke(split) ?: (split[0] to split[1])
                }
            }
        }
        .filterNotNull()
        .toMap()
}

/**
 * Each view's own window token is used; HIDE_NOT_ALWAYS leaves a keyboard the user explicitly
 * opened on screen.
 */
fun hideSoftInput(context:Context,viewList:List<View>){
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    viewList.forEach {
        imm.hideSoftInputFromWindow( // 自动隐藏软键盘
                it.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

}

/**
 * Nothing happens unless the view's context is a live BaseActivity. In the 0 branch action waits
 * for the animation dialog's callback; other branches call it right away with the code.
 */
fun sendGiftWithAnim(view:View,toId:Int,isAnim:Boolean,chatSource: Int,action:(View,Int)->Unit){
    val activity = view.context
    if(activity !is BaseActivity){
        return
    }
    if (activity.isFinishing || activity.isDestroyed) {
        return
    }

    val loadingDialog = LoadingDialog.Builder(activity).build()

    sendTeaseGift(toId, isAnim,chatSource).observeOnce {
        // Dismissed whatever the reply's code.
        loadingDialog.safeDismiss()

        // The reply comes later, so the activity is checked again; if it is gone, action is not
        // called.
        if (activity.isFinishing || activity.isDestroyed)
            return@observeOnce

        // 5003 opens MaleLimitDialogActivity with the server message or a built-in text, 1024 the
        // charge dialog, 1025 the message list for toId, 0 the gift animation; other codes show
        // the server message or a fallback as a toast.
        when (it.errorCode) {
            5003 -> {
                val msg = it.errorMsg ?: ""
                val errorMsg = if(msg.isBlank()){
                    "主动搭讪需先进行真人认证，认证后赚钱翻倍!"
                }else{
                    msg
                }
                MaleLimitDialogActivity.Launcher(activity, errorMsg).launch()
                action(view,5003)
            }
            1024 -> {
                showChargeDialog(activity, "7")
                action(view,1024)
            }
            1025 -> {
                IMMessageListActivity.ActivityLauncher(activity, toId).start()
                action(view,1025)
            }
            0 -> {
                GiftAnimDialog(activity,it.sendGiftAnimate){
                    action(view,0)
                }.show()
            }
            else -> {
                val errorMsg = if(it.errorMsg.isNullOrBlank()){
                    "服务异常，请再试试吧"
                }else{
                    it.errorMsg
                }
                toast(errorMsg)
                action(view, it.errorCode)
            }
        }
    }
}

fun showChargeDialog(activity: FragmentActivity, from: String, tips: String = "") {
    MessageChargeDialog(activity, tips).show()
}

/**
 * Dismisses the dialog if it shows; a window that is already gone (its activity finished) is
 * ignored.
 */
fun Dialog.safeDismiss() {
    try {
        if (isShowing) dismiss()
    } catch (e: IllegalArgumentException) {
        AppLog.debug(formatLogMessage("safeDismiss: $e"))
    }
}

/**
 * Shows the text as a toast from any thread; a blank text shows nothing.
 */
fun toast(msg: String?) {
    ToastHelper.showDelayed(msg)
}

/**
 * Width of one thumbnail in the local image picker's grid of four columns.
 */
fun getThumbnailWidth(activity: Activity?): Int {
    // A null activity falls back to the application's resources; a 1080-pixel-wide screen gives
    // 270, with integer division dropping remainders.
    val resources = activity?.resources ?: GlobalContext.getAppContext().resources
    return resources.displayMetrics.widthPixels / 4
}

/**
 * A read-only mount reports a different state and counts as not mounted.
 */
fun isSdcardMounted(): Boolean = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

/**
 * Opens the camera for requestCode. The shot goes to a new file in the cache; its uri is kept in
 * PhoneInfoEditActivity.photoUri, where the screens' onActivityResult read it.
 */
fun takePhoto(activity: Activity, requestCode: Int) {
    val dir = File(activity.cacheDir, "photo_pick").apply { mkdirs() }
    val file = File(dir, "camera_${System.currentTimeMillis()}.jpg")
    // The file must lie under a path declared for this FileProvider authority, or getUriForFile
    // throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
    PhoneInfoEditActivity.photoUri = uri
    // The grant flags let the camera app write the shot to the content uri.
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    try {
        // Without a matching app the error is only logged and no result comes back.
        activity.startActivityForResult(intent, requestCode)
    } catch (e: ActivityNotFoundException) {
        AppLog.error("takePhoto: $e")
    }
}

/**
 * Opens the gallery for requestCode; the picked image's uri comes back as the result's data.
 */
fun pickPhoto(activity: Activity, requestCode: Int) {
    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    try {
        activity.startActivityForResult(intent, requestCode)
    } catch (e: ActivityNotFoundException) {
        AppLog.error("pickPhoto: $e")
    }
}

fun dismissDialog(dialog: Dialog?) {
    dialog?.safeDismiss()
}

/**
 * Hands a taken photo on to the crop step of cropType (see selectImage).
 */
fun handleCameraPhoto(context: Context, photo: Uri?, cropType: Int) {
    // A null uri ends the flow with no message posted.
    if (photo == null) return
    finishImageCrop(context, photo, cropType)
}

/**
 * Hands a picked image on to the crop step of cropType (see finishImageCrop).
 */
fun selectImage(context: Context, image: File, cropType: Int) {
    // Uri.fromFile gives a file uri, which the content resolver in finishImageCrop can open.
    finishImageCrop(context, Uri.fromFile(image), cropType)
}

/**
 * Ends the crop step the way the crop screen (CropBaseView) ends it, with the whole image: the
 * image is copied into the cache and its path goes out as cropType's message (3, a portrait, is
 * 2070; 5 is 2078, 11 is 2097, 12 is 2098, 13 is 2099, 15 is 2101; other types notify nobody).
 * The crop screen itself is out of the build: its CropImageView is not in the tree.
 */
fun finishImageCrop(context: Context, image: Uri, cropType: Int) {
    // Unknown types return before any file is created.
    val what = when (cropType) {
        3 -> 2070
        5 -> 2078
        11 -> 2097
        12 -> 2098
        13 -> 2099
        15 -> 2101
        else -> return
    }
    val dir = File(context.cacheDir, "crop").apply { mkdirs() }
    val file = File(dir, "t_bak${System.currentTimeMillis()}.jpg")
    try {
        // A null stream returns with neither toast nor message; an exception shows the retry toast
        // instead.
        context.contentResolver.openInputStream(image)?.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        } ?: return
    } catch (e: Exception) {
        AppLog.error("finishImageCrop: $e")
        toast(GlobalContext.getString3(R.string.login_operfail_retry))
        return
    }
    // Posted only after the copy finishes; both integer arguments are 0.
    MessageDispatcher.getInstance().post(what, 0, 0, file.path)
}
