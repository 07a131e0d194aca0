/*
 * Receives an index into a post's content. An index below real opens the content viewer at that
 * index and sends a report in the background. Any other index falls back to a normal click on the
 * post's item view.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PostContentClickCallback(
    private val holder: TimelineFragment.TimelineAdapter.PostViewHolder,
    private val real: Int,
    private val post: TimelinePostBean,
    private val bean: TimelinePost
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // With real = 3, indices 0 to 2 open the viewer, and index 3 or above clicks the item
        // instead.
        if (index < real) {
            holder.itemView.context.run {
                TimelinePostContentActivity.Launcher(
                    this,
                    post.content,
                    index
                ).launch()
            }
            GlobalScope.launch(Dispatchers.IO) {
                // Any exception from building the JSON or sending the report is ignored.
                try {
                    val json = toJsonString(holder.reportPayload)
                    ReportSender.sendReport(
                        "momentsRec", bean.post.postId,
                        holder.adapterPosition, json, bean.token, bean.expr
                    )
                } catch (ignored: Exception) {
                }
                // Empty completion step back on the main thread
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        } else {
            holder.itemView.performClick()
        }
    }

}
