/*
 * Debug panel that records link-port state events from the event bus and lists them in a
 * RecyclerView. Each handled event is converted to an `EventItem` and appended to `allEvents`.
 * `refreshEvents` then rebuilds the filtered `showEvents` list, which is the only list the adapter
 * reads. Tapping a row shows a detail text built by `showEventDetails`, which swaps the list view
 * for the details view. Registration happens in the constructor, so `unregisterBus` must be called
 * to stop event delivery.
 */
package com.galleza.soulmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.link.model.HeartBeatBean
import com.galleza.soulmatch.link.model.HttpHeartBeat
import com.galleza.soulmatch.link.model.LinkChargeMessage
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.model.MatchResultMessage
import com.galleza.soulmatch.link.model.PortStateEvent
import com.galleza.soulmatch.link.model.RawStream
import com.galleza.soulmatch.link.model.SaLinkSuccess
import com.galleza.soulmatch.link.presenter.EventType
import torviNor.widget.SafeLinearLayoutManager
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EventInfoPanel(eventInfoRoot: View) {
    private val showText: TextView
    private val eventList: RecyclerView
    private val detailsView: View
    private val eventPage: View
    private val closeButton: View
    private val copyButton: View
    /**
     * Reads `showEvents` rather than `allEvents`, so a new event appears only after
     * `refreshEvents` runs.
     */
    private val adapter = EventAdapter()

    /**
     * Every received event, in arrival order; filtering never removes entries from here, only from
     * `showEvents`.
     */
    private val allEvents: ArrayList<EventItem> = ArrayList()
    /**
     * Replaced as a whole on each refresh; adapter positions and the index given to
     * `showEventDetails` refer to this list, so they shift when the filter changes.
     */
    private var showEvents: ArrayList<EventItem> = ArrayList()
    private var hideHeartbeat: Boolean = false
    private val excludeHeartbeatBox: CheckBox

    init {
        // Registers this instance so that `onEventMainThread` receives `PortStateEvent`s until
        // `unregisterBus` is called.
        EventBusManager.getInstance().register(this)
        eventInfoRoot.setVisibility(View.VISIBLE)
        showText = eventInfoRoot.findViewById(R.id.eventinfo_showtext)

        eventList = eventInfoRoot.findViewById(R.id.eventinfo_eventlist)
        eventList.setLayoutManager(SafeLinearLayoutManager(AppContextProvider.getAppContext()))
        eventList.setAdapter(adapter)
        detailsView = eventInfoRoot.findViewById(R.id.eventinfo_details)
        copyButton = eventInfoRoot.findViewById(R.id.eventinfo_copy)
        copyButton.enableAccessibilityClick()
        copyButton.setOnClickListener(CopyClickListener(this))

        val cleanButton = eventInfoRoot.findViewById<View>(R.id.eventinfo_clean)
        cleanButton.enableAccessibilityClick()
        cleanButton.setOnClickListener(ResetClickListener(this))
        eventPage = eventInfoRoot.findViewById(R.id.event_page)
        closeButton = eventInfoRoot.findViewById(R.id.btn_close)
        closeButton.enableAccessibilityClick()
        closeButton.setOnClickListener(CloseClickListener(this))

        excludeHeartbeatBox = eventInfoRoot.findViewById(R.id.eventInfo_exclude_heartbeat)
        excludeHeartbeatBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Toggling the box rebuilds the visible list at once, so it always matches the
                // checkbox state.
                hideHeartbeat = isChecked
                refreshEvents()
            }
        })
    }

    /**
     * Keeps every event while `hideHeartbeat` is false. Otherwise it drops raw stream messages
     * whose `b.ev` contains "lka" and all HTTP heartbeat events. Example: with the filter on,
     * [string, raw with ev "xlkay", http heartbeat] becomes [string].
     */
    private fun refreshEvents() {
        val events = ArrayList<EventItem>()
        allEvents.forEach {
            // 勾选后过滤心跳消息
            val isHeartbeat = { it.type == EventType.RAW_STREAM_MESSAGE && it.jsonObject?.optJSONObject("b")?.optString("ev", "")?.contains("lka") == true }
            val isHttpheartbeat = { it.type == EventType.HTTP_HEARTBEAT }
            if (!hideHeartbeat || !(isHeartbeat() || isHttpheartbeat())) {
                events.add(it)
            }
        }
        showEvents = events
        // A full data-set notification is used because the whole list was swapped, not edited item
        // by item.
        adapter.notifyDataSetChanged()
    }

    private fun showPage() {
        eventPage.setVisibility(View.VISIBLE)
    }

    private fun hidePage() {
        eventPage.setVisibility(View.INVISIBLE)
    }

    /**
     * Maps a payload to an item by its runtime type. Null and any unlisted type become `NOTHING`,
     * which the list shows as an error row.
     */
    private fun toEventItem(message: Any?): EventItem {
        return when (message) {
            is LinkMessage -> EventItem(type = EventType.LINK_MSG, message = message)
            is JSONObject -> EventItem(type = EventType.RAW_STREAM_MESSAGE, jsonObject = message)
            is String -> EventItem(type = EventType.STRING_MSG, text = message)
            is RspDataResponser -> EventItem(type = EventType.HTTP_HEARTBEAT, layout = message)
            else -> EventItem(type = EventType.NOTHING)
        }
    }

    /**
     * `i` is a position in `showEvents`. It fills the detail text for each type and then switches
     * to the details view. String and `NOTHING` events leave the text empty.
     */
    private fun showEventDetails(i: Int) {
        val eventItem = showEvents[i]
        var str = ""
        when (eventItem.type) {
            EventType.STRING_MSG -> {
            }
            EventType.LINK_MSG -> {
                val msg = eventItem.message
                str = when (msg) {
                    is MatchResultMessage -> {
                        val msgBuilder = StringBuilder()
                        // The result has the header line "liveId: … slot: … users:", then for each
                        // user a label line and the user's `toString()`.
                        msgBuilder.append("liveId: ").append(msg.getLive()).append(" slot: ").append(msg.getSlot()).append(" users: \n")
                        val users = msg.getUsers()
                        val usersBuilder = StringBuilder().apply {
                            users.forEach {
                                append("user " + msg.getUsers().indexOf(it) + " \n")
                                append(it.toString())
                                append("\n")
                            }
                        }.append('\n')
                        msgBuilder.append(usersBuilder).toString()
                    }
                    is LinkChargeMessage -> {
                        val msgBuilder = StringBuilder()
                        // Same layout as the match result, with version and remaining time in the
                        // header and one block per state entry.
                        msgBuilder.append("version: ").append(msg.getVersion()).append(" remainTime: ").append(msg.getTimer()).append(" stateList: \n")
                        val stateBuilder = StringBuilder().apply {
                            msg.getState().forEach {
                                append("state " + msg.getState().indexOf(it) + " \n")
                                append(it.toString())
                                append("\n")
                            }
                        }.append('\n')
                        msgBuilder.append(stateBuilder).toString()
                    }
                    else -> msg.toString()
                }
            }
            EventType.RAW_STREAM_MESSAGE -> {
                str = eventItem.jsonObject?.toString() ?: ""
            }
            EventType.HTTP_HEARTBEAT -> {
                // The failure text appears when `layout` is null or not successful. With a null
                // `layout`, the safe call puts "null" in place of the error code.
                str = if (null == eventItem.layout || !eventItem.layout!!.success) {
                    "http心跳请求失败 errorCode" + eventItem.layout?.errorCode()
                } else {
                    (eventItem.layout?.parsedValue as HeartBeatBean?)?.toString() ?: "数据为空"
                }
            }
            EventType.NOTHING -> {
            }
        }
        showText.text = str
        showDetailsView()
    }

    /**
     * This and `showListView` are exact mirrors. The heartbeat checkbox is hidden while details
     * are shown, so the filter cannot change under an open detail.
     */
    private fun showDetailsView() {
        detailsView.setVisibility(View.VISIBLE)
        eventList.setVisibility(View.INVISIBLE)
        copyButton.setVisibility(View.VISIBLE)
        excludeHeartbeatBox.setVisibility(View.INVISIBLE)
    }

    private fun showListView() {
        eventList.setVisibility(View.VISIBLE)
        detailsView.setVisibility(View.INVISIBLE)
        copyButton.setVisibility(View.INVISIBLE)
        excludeHeartbeatBox.setVisibility(View.VISIBLE)
    }

    /**
     * Every state is logged first. Only the three matched state types add a list entry, and each
     * one triggers a full refresh.
     */
    fun onEventMainThread(event: PortStateEvent) {
        DebugLogger.log(formatLogMessage(event.toString()))
        when (val state = event.getState()) {
            is SaLinkSuccess -> {
                // A successful link is recorded as a plain string event.
                allEvents.add(toEventItem("sa 已建立链接"))
                refreshEvents()
            }
            is RawStream -> {
                allEvents.add(toEventItem(state.getData()))
                refreshEvents()
            }
            is HttpHeartBeat -> {
                allEvents.add(toEventItem(state.getData()))
                refreshEvents()
            }
        }
    }

    fun unregisterBus() {
        EventBusManager.getInstance().unregister(this)
    }

    inner class EventAdapter : RecyclerView.Adapter<EventViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_eventinfo, parent, false)
            return EventViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return showEvents.size
        }

        override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
            val eventItem = showEvents[position]
            // Used as an expression with no `else`, so it must cover every `EventType`. Adding a
            // type requires a branch here.
            val content: String? = when (eventItem.type) {
                EventType.LINK_MSG -> {
                    var str = ""
                    // `!!` holds because `toEventItem` builds `LINK_MSG` items only from a
                    // non-null `LinkMessage`.
                    eventItem.message!!.let {
                        str += "event: ${it.getEvent()} type: ${it.getType()} success: ${it.success()}"
                    }
                    str
                }
                EventType.STRING_MSG -> eventItem.text
                EventType.RAW_STREAM_MESSAGE -> {
                    // Only `b.ev` is shown. If `b` or `ev` is missing, the template prints "null".
                    val json = eventItem.jsonObject?.opt("b")
                    val data = json as? JSONObject
                    "上行消息 event: ${data?.opt("ev")}"
                }
                EventType.NOTHING -> {
                    "异常数据"
                }
                EventType.HTTP_HEARTBEAT -> {
                    // Success requires a non-null `layout` whose `success` is true. Any other case
                    // shows the error code.
                    val stateStr = if (null != eventItem.layout && eventItem.layout!!.success) "成功" else "失败 errorcode: ${eventItem.layout?.errorCode()}"
                    val detail = eventItem.layout?.parsedValue as HeartBeatBean?
                    val status = detail?.isUnStability()?.let { if (it) "不稳定" else "稳定" } ?: "稳定"
                    "http心跳 $stateStr status: $status"
                }
            }
            holder.eventText.text = content
            holder.timeText.text = formatTime(eventItem.timestamp)
            // 点击事件
            holder.itemView.enableAccessibilityClick()
            // A fresh listener is set on every bind and captures the bound position, so it
            // replaces the listener from the holder's previous item.
            holder.itemView.setOnClickListener(ItemClickListener(this, position))
        }

        /**
         * Builds a new formatter on each call and renders the timestamp as hours, minutes and
         * seconds in the device's default locale and time zone.
         */
        private fun formatTime(timestamp: Long): String {
            val formatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
            return formatter.format(Date(timestamp))
        }
    }

    /**
     * Caches the two text views of one row so binding does not look them up again.
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val eventText: TextView = itemView.findViewById(R.id.itemEventInfo)
        val timeText: TextView = itemView.findViewById(R.id.itemEventTime)
    }
}
