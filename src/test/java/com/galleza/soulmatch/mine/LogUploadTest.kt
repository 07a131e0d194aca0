/*
 * Checks that shaking the phone on the account settings screen uploads the logs. It writes a log
 * file, registers a shadow accelerometer before the activity is set up, feeds it a burst of strong
 * readings, and then waits for the server's upload row and for the upload dialog.
 */
package com.galleza.soulmatch.mine

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.galleza.soulmatch.StoragePaths
import com.galleza.soulmatch.UserAccountSettingActivity
import com.quavatro.ingkee.log.upload.ui.IKLogUploadDialog
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor

/** A shake on the account settings opens the log upload dialog, and the logs reach the server. */
@RunWith(RobolectricTestRunner::class)
class LogUploadTest {
    @get:Rule
    val mine = MineServer()

    @Test
    fun aShakeUploadsTheLogs() {
        // A log file must exist in the log directory so the upload has something to send.
        File(StoragePaths.getLogDir()).apply { mkdirs() }.resolve("app.log").writeText("a line of log")
        // The activity is only built here; setup() is called after the accelerometer is added, so
        // the sensor is there when the screen looks for it.
        val activity = Robolectric.buildActivity(UserAccountSettingActivity::class.java)
        val sensors = activity.get().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        activity.setup()
        // half a second of strong shaking, a sample every 50 ms
        for (step in 0..10) {
            // 11 samples, for steps 0 to 10, with timestamps in nanoseconds (50_000_000 ns is 50
            // ms), each with 20 on the x axis and 0 on the others.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(floatArrayOf(20f, 0f, 0f)).setTimestamp(step * 50_000_000L).build())
        }
        // The server sets uploaded on log_uploads row 1 once the files arrive; the dialog is
        // checked afterwards.
        mine.runUntil { mine.row("log_uploads", "1")?.has("uploaded") == true }
        mine.runUntil { (ShadowDialog.getLatestDialog() as? IKLogUploadDialog)?.isShowing == true }
    }
}
