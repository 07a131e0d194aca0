/*
 * Checks free storage on a background thread and, when space is low, shows one tips dialog on the
 * main thread. checkLowMemory starts an Rx chain: MemoryInfoOnSubscribe measures the data
 * partition and external storage on the io scheduler and emits one Boolean, and
 * MemoryCheckResultAction then shows or dismisses the dialog. The error action or ResetAction then
 * clears checkInProgress. The StorageCheck object keeps the flags and the dialog reference shared
 * by these nested classes, and LowMemoryDialogListener clears the dialog state when the dialog
 * reports back.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.os.Environment
import android.os.StatFs
import androidx.fragment.app.FragmentActivity
import com.galleza.soulmatch.lowmemory.LowMemoryTipsDialog
import java.text.DecimalFormat
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

class LowMemoryChecker {
    object StorageCheck {
        /**
         * 52,428,800 bytes (50 × 1024 × 1024); storage counts as low only when free space is at or
         * below this on both volumes.
         */
        private val STORAGE_LIMIT = 50 * 1024L * 1024L//  50M

        private val LOW_MEMORY_THRESHOLD: Long = 50 * 1024L * 1024L
        /**
         * Unit sizes used by formatSize: 1,024 bytes for K and 1,048,576 bytes for M.
         */
        private val KILOBYTE = 1024L
        private val MEGABYTE = KILOBYTE * KILOBYTE

        /**
         * True from the moment the dialog is shown until the listener sees action 1; the not-low
         * path dismisses only while this is true.
         */
        private var dialogShowing = false
        /**
         * Keeps at most one dialog at a time: a new one is built only while this is null, and the
         * listener sets it back to null.
         */
        private var lowMemoryDialog: LowMemoryTipsDialog? = null
        /**
         * Volatile because it is written on the io thread in checkMemory and on the main thread by
         * the error and completion actions.
         */
        @Volatile
        private var checkInProgress = false

        private val integerFormat = DecimalFormat("#0")
        /**
         * Keeps at most one fractional digit, so 1.5 stays 1.5 and 2.0 prints as 2.
         */
        private val decimalFormat = DecimalFormat("#0.#")

        /**
         * Returns without calling function while a check is running. The flag is set here before
         * the check starts and cleared by ResetAction or MemoryCheckErrorAction.
         */
        fun checkLowMemory(activity: Activity, function: ((Boolean) -> Unit)? = null) {
            if (checkInProgress) {
                return
            }
            checkInProgress = true
            // StatFs reads happen on Schedulers.io(), and the result comes back on the main thread
            // because the result action touches the dialog and the Activity.
            Observable.create(MemoryInfoOnSubscribe(activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    MemoryCheckResultAction(activity, function),
                    MemoryCheckErrorAction(function),
                    ResetAction
                )
        }
        class MemoryInfoOnSubscribe(
            private val activity: Activity
        ): Observable.OnSubscribe<Boolean>{
            override fun call(t: Subscriber<in Boolean>) {
                checkMemory(t)
            }

            private fun checkMemory(subscriber: Subscriber<in Boolean>) {
                checkInProgress = true
                val builder = StringBuilder()
                builder.append("LowMemoryChecker:========Memory info:\n")

                // Totals are only logged and take no part in the low-storage decision.
                val externalTotal = formatSize(externalTotalBytes())

                val externalAvailable = externalAvailableBytes()
                // externalAvailableBytes returns -1 when external storage is not mounted, so a
                // negative value means unknown.
                val checkExternalStorage = externalAvailable >= 0
                val externalAvailableSize = when {
                    checkExternalStorage -> formatSize(externalAvailable)
                    else -> "unknown size"
                }

                val internalTotal = formatSize(internalTotalBytes())
                val internalAvailable = internalAvailableBytes()
                val availableSize = when {
                    internalAvailable >= 0 -> formatSize(internalAvailable)
                    else -> "unknown size"
                }

                builder.append("External total = ")
                    .append(externalTotal)
                    .append(", External available = ")
                    .append(externalAvailableSize)
                    .append("\n")
                    .append("Internal total = ")
                    .append(internalTotal)
                    .append(", Internal available = ")
                    .append(availableSize)
                    .append("\n")

                AppLog.debug(formatLogMessage(builder.toString()))
                // A non-FragmentActivity always yields false, so no dialog is attempted for it.
                val isFragment = activity is FragmentActivity
                // Only low when both internal and external free space are known and at or below the limit
                if (internalAvailable >= 0 &&
                    checkExternalStorage &&
                    externalAvailable <= STORAGE_LIMIT &&
                    internalAvailable <= STORAGE_LIMIT &&
                    isFragment
                ) {
                    // Emits exactly one value and then completes; completion runs ResetAction.
                    subscriber.onNext(true)
                    subscriber.onCompleted()
                }else {
                    subscriber.onNext(false)
                    subscriber.onCompleted()
                }
            }
        }

        /**
         * Picks the unit by size: 500 gives 500B, 1,536 gives 1536 / 1024 = 1.5K, and 52,428,800
         * gives 50M. Zero and negative values skip the byte branch and are divided by 1,024 with a
         * K suffix. Every call here uses the default decimal format.
         */
        private fun formatSize(l: Long, onlyShowInteger:Boolean = false): String {
            val format = if (onlyShowInteger) integerFormat else decimalFormat
            return when {
                l < KILOBYTE && l > 0 -> {
                    format.format(l.toDouble()).toString() + "B"
                }
                l < MEGABYTE -> {
                    format.format(l.toDouble() / KILOBYTE).toString() + "K"
                }
                else -> {
                    format.format(l.toDouble() / MEGABYTE).toString() + "M"
                }
            }
        }

        private fun internalAvailableBytes(): Long {
            val dataDirectory = Environment.getDataDirectory()
            val statFs = StatFs(dataDirectory.path)
            val blockSizeLong = statFs.blockSizeLong
            // Free bytes equal block size × available blocks; for example, 4,096 × 12,800 =
            // 52,428,800, exactly the limit.
            return blockSizeLong * statFs.availableBlocksLong
        }

        private fun internalTotalBytes(): Long {
            val dataDirectory = Environment.getDataDirectory()
            val statFs = StatFs(dataDirectory.path)
            val blockSizeLong = statFs.blockSizeLong

            // Capacity uses the total block count instead of the available blocks.
            return blockSizeLong * statFs.blockCountLong
        }

        private fun externalAvailableBytes(): Long {
            // -1 marks unmounted external storage; callers test for a negative value.
            return if (isExternalStorageMounted()) {
                val dataDirectory = Environment.getExternalStorageDirectory()
                val statFs = StatFs(dataDirectory.path)
                val blockSizeLong = statFs.blockSizeLong
                blockSizeLong * statFs.availableBlocksLong
            } else -1
        }

        private fun externalTotalBytes(): Long {
            return if (isExternalStorageMounted()) {
                val dataDirectory = Environment.getExternalStorageDirectory()
                val statFs = StatFs(dataDirectory.path)
                val blockSizeLong = statFs.blockSizeLong
                blockSizeLong * statFs.blockCountLong
            } else -1
        }

        private fun isExternalStorageMounted(): Boolean {
            // Only the MEDIA_MOUNTED state counts; any other state makes both external figures -1.
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }
        /**
         * Receives the emitted flag on the main thread: true shows the tips dialog, and false
         * dismisses a showing dialog and calls the caller's callback. The callback is not called
         * on the path that shows the dialog.
         */
        class MemoryCheckResultAction(
            private val activity: Activity
            ,private val function: ((Boolean) -> Unit)?
        ): Action1<Boolean>{
            override fun call(t: Boolean) {
                onMemoryChecked(t)
            }
            private fun onMemoryChecked(shouldShow: Boolean) {
                AppLog.debug(formatLogMessage("LowMemory check complete shouldShow = $shouldShow"))
                if (shouldShow){
                    // Skips creation when a dialog already exists or the activity is going away,
                    // so repeated low results never stack dialogs.
                    if (activity is FragmentActivity && lowMemoryDialog == null &&
                        !activity.isDestroyed && !activity.isFinishing){
                        lowMemoryDialog = LowMemoryTipsDialog(
                            activity,
                            LowMemoryDialogListener()
                        )
                        // show() and the dialogShowing flag run only while the activity is still
                        // alive.
                        if (!activity.isDestroyed && !activity.isFinishing){
                            lowMemoryDialog!!.show()
                            dialogShowing = true
                        }
                    }
                }else {
                    // Dismisses only when dialogShowing is set; lowMemoryDialog itself is cleared
                    // only by the listener.
                    lowMemoryDialog?.run {
                        if (dialogShowing){
                            dismiss()
                        }
                    }
                    // shouldShow is false on this branch, so the callback always receives true.
                    function?.invoke(!shouldShow)
                }
            }
        }

        /**
         * On a failed measurement, calls the callback with true, the same value as the not-low
         * path, and clears the in-progress flag so the next call can run.
         */
        class MemoryCheckErrorAction(
            private val function: ((Boolean) -> Unit)?
        ):Action1<Throwable>{
            override fun call(t: Throwable?) {
                onError(t)
            }
            private fun onError(e: Throwable?) {
                checkInProgress = false
                function?.invoke(true)
                AppLog.debug(formatLogMessage("lowmemory check error = ${e?.message}"))
            }
        }

        /**
         * Completion handler that clears the flag after each successful emission, so a later
         * checkLowMemory call is not ignored.
         */
        object ResetAction: Action0{
            override fun call() {
                checkInProgress = false
            }
        }


        /**
         * Only action value 1 resets the dialog state; other values leave dialogShowing and
         * lowMemoryDialog unchanged.
         */
        class LowMemoryDialogListener : DialogCallback {
            override fun onStateChanged(action: Int) {
                if (1 == action){
                    dialogShowing = false
                    lowMemoryDialog = null
                }
            }

        }
    }
}
