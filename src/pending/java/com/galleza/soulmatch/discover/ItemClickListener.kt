package com.galleza.soulmatch.discover

import android.view.View
import com.galleza.soulmatch.DiscoverReporter
import com.galleza.soulmatch.ImageUtil
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.TrackSender
import com.galleza.soulmatch.UserInfoActivity
import com.galleza.soulmatch.createOwnerLifecycleJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ItemClickListener(
    private val message: DiscoverNearByFragment.NearByViewHolder,
    private val itemView: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Repeated taps within the guard window return here, so no second profile screen or
        // duplicate report is started.
        if (ImageUtil.isDoubleClick(view)) return

        createOwnerLifecycleJob(GlobalScope.launch(Dispatchers.Main) {
            // The profile opens first on Main; tracking and reporting follow on IO so they never
            // delay navigation.
            UserInfoActivity.Builder(itemView.context, message.userId, MiddleGroundParam(
                    tab = "discNear",
                    page = message.userId.toString(),
                    position = message.adapterPosition,
                    uid = message.uid,
                    ssid = message.ssid
            )).start()

            GlobalScope.launch(Dispatchers.IO) {
                // Any failure in tracking or reporting is swallowed; if sendTrack throws, sayHello
                // is skipped.
                try {
                    TrackSender.sendTrack(DiscoverItemPictureClickTrack(message.userId.toString(), 1))
                    DiscoverReporter.sayHello(
                            tab = "discNear",
                            page = message.userId.toString(),
                            position = message.adapterPosition,
                            uid = message.uid,
                            ssid = message.ssid
                    )
                } catch (ignore: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) {

                }
            }
        }, view)

    }
}
