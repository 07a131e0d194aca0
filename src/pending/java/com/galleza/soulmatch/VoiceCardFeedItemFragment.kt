package com.galleza.soulmatch

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.dialog.CommonShareDialog
import com.galleza.soulmatch.http.CardRelationLikeParam
import com.galleza.soulmatch.track.ChatClickHomeTrack
import com.galleza.soulmatch.track.PictureClickTrack
import com.galleza.soulmatch.voicecard.CardPlayHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * View and position are ignored. Only the bound card is tracked.
 */
private class ChatClickTrackAction(private val feedBean: VoiceCardFeedBean) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        ChatClickHomeTrack().apply {
            bind(feedBean)
        }.send()
    }
}

class VoiceCardFeedItemFragment : Fragment() {

    inner class CardViewHolder(itemView: View) {

        private inner class ProfileClickListener(
            private val bean: VoiceCardFeedBean
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                // A repeated tap is dropped here before any coroutine starts.
                if (ImageUtil.isDoubleClick(view)) return
                // The work runs on the main thread because it opens UI.
                val job = GlobalScope.launch(Dispatchers.Main) { openProfile(bean) }
                createOwnerLifecycleJob(job, view)
            }
        }


        private inner class PictureClickListener(
            private val position: Int,
            private val bean: VoiceCardFeedBean
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // This runs only while the fragment is attached, because requireActivity
                    // throws otherwise. The screen opens before the click is tracked.
                    UserInfoActivity.Builder(requireActivity(), position).start()
                    PictureClickTrack().apply {
                        bind(bean)
                    }.send()
                }
                createOwnerLifecycleJob(job, view)
            }
        }

        private inner class ShareClickListener(
            private val bean: VoiceCardFeedBean,
            private val targetUrl: String,
            private val shareFlags: Int
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // The dialog needs a live window, so nothing is shown when the fragment has no
                    // activity or the activity is finishing or destroyed.
                    activity?.let { it1 ->
                        if (!it1.isFinishing && !it1.isDestroyed) {
                            CommonShareDialog(it1).apply {
                                setShareData(ShareData().apply {
                                    appId = 1001
                                    // A missing card id is sent as 0, and a missing background or
                                    // drama id as an empty string.
                                    requestId = bean.id ?: 0
                                    this.targetUrl = targetUrl
                                    this.shareFlags = shareFlags
                                    summary = bean.backgroundId?.toString() ?: ""
                                    dramaId = bean.dramaId?.toString() ?: ""
                                })
                            }.show()
                        }
                    }
                }
                createOwnerLifecycleJob(job, view)
            }
        }

        private inner class PlayStateClickListener(
            private val holder: CardPlayHolder
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                if (ImageUtil.isDoubleClick(view)) return
                val job = GlobalScope.launch(Dispatchers.Main) {
                    updatePlayState(holder.stateProvider())
                }
                createOwnerLifecycleJob(job, view)
            }
        }
    }

    /**
     * A missing uid is sent as 0.
     */
    private suspend fun heartbeat(api: SoulmatchApi, data: VoiceCardFeedBean) =
        api.sendHeartbeat(data.uid ?: 0)

    private fun updatePlayState(state: CardPlayHolder.PlayState) {
    }

    /**
     * Discards every exception it receives.
     */
    private object IgnoreErrorHandler : (Exception) -> Unit {
        override fun invoke(it: Exception) {
        }
    }

    private suspend fun likeCard(api: SoulmatchApi, data: VoiceCardFeedBean) =
        api.cardRelationLike(CardRelationLikeParam(data.uid ?: 0, data.id ?: 0))
}
