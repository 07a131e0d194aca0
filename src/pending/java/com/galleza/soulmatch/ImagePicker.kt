/*
 * Subclasses pick an image in an Activity, given a target Uri and a Boolean consumer.
 */
package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri

abstract class ImagePicker {

    abstract fun pick(activity: Activity, consumer: Consumers<Boolean>, saveTo: Uri)

}
