/*
 * Opens a nearby user's profile when their item is tapped, then records the tap. After a
 * repeat-tap check, a main-thread coroutine starts UserInfoActivity with a MiddleGroundParam built
 * from the view holder's user id, position, token and expr under the scene "discNear". An IO
 * coroutine then sends a picture-click track and a sayHello behavior report. The main job is tied
 * to the clicked view through createOwnerLifecycleJob.
 */
package com.galleza.soulmatch.discover

import android.view.View
import com.galleza.soulmatch.BehaviorReporter
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import com.galleza.soulmatch.sendTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemClickListener(
    private val message: DiscoverNearByFragment.DiscoverViewHolder,
    private val itemView: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ImageUtil.isDoubleClick(view)) return

        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
            UserInfoActivity.Builder(itemView.context, message.userId, MiddleGroundParam(
                    sceneId = "discNear",
                    itemId = message.userId.toString(),
                    position = message.adapterPosition,
                    token = message.token,
                    expr = message.expr
            )).start()

            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Both reports share one try block. If the track call throws, sayHello is
                    // skipped and the exception is dropped.
                    DiscoverItemPictureClickTrack(message.userId.toString(), 1).sendTrack()
                    BehaviorReporter.sayHello(
                            "discNear",
                            message.userId.toString(),
                            message.adapterPosition,
                            token = message.token,
                            expr = message.expr
                    )
                } catch (ignore: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) {

                }
            }
        }, view)

    }
}
