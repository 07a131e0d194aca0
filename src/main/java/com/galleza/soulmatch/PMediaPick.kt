package com.galleza.soulmatch

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.soulmatch.util.AbsMediaBean
import com.galleza.soulmatch.util.VideoMediaBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The state of one media picker: the images and videos picked so far, in picking order, and the
 * adapters that show them. Images and videos are never picked together; at most [limit] images
 * or one video whose duration (seconds) lies in [videoRange] can be picked. The albums of the
 * device are shared by all pickers ([albums], [videoAlbums]).
 */
class PMediaPick(private val limit: Int = 9, private val videoRange: IntRange = 0..Int.MAX_VALUE) {

    private val images = Selection()
    private val videos = Selection()
    private val adapters = ArrayList<MediaAdapter>()
    private var loadJob: Job? = null

    fun imageAlbum(): Selection = images

    fun videoAlbum(): Selection = videos

    private fun selectionOf(bean: AbsMediaBean) = if (bean is VideoMediaBean) videos else images

    /**
     * Reads the device's images and videos into the shared albums, 50 at a time.
     */
    fun loadMedia(context: Context) {
        loadJob?.cancel()
        loadJob = MainScope().launch {
            launch { loadImageAlbums(context, 50).collect { albums.merge(it) } }
            launch { loadVideoAlbums(context, 50).collect { videoAlbums.merge(it) } }
        }
    }

    fun release() {
        loadJob?.cancel()
        loadJob = null
        adapters.toList().forEach { it.setAlbum(null) }
        adapters.clear()
        images.clear()
        videos.clear()
    }

    /**
     * Picks the bean or drops it from the picks; a pick that breaks the rules is refused.
     * Returns whether the picks changed.
     */
    fun toggle(bean: AbsMediaBean): Boolean {
        val selection = selectionOf(bean)
        if (selection.contains(bean)) {
            selection.change { remove(bean) }
        } else {
            val allowed = if (bean is VideoMediaBean) {
                images.isEmpty() && videos.isEmpty() && videoRange.contains(bean.duration)
            } else {
                videos.isEmpty() && images.size < limit
            }
            if (!allowed) return false
            selection.change { add(bean) }
        }
        adapters.forEach { it.notifyDataSetChanged() }
        return true
    }

    /**
     * The picked beans of one kind in picking order; selectNum follows their count.
     */
    class Selection : ArrayList<AbsMediaBean>() {
        val selectNum = SettableLiveData(0)

        fun change(block: Selection.() -> Unit) {
            block()
            selectNum.value = size
        }

        override fun clear() {
            super.clear()
            selectNum.postValue(0)
        }
    }

    /**
     * The albums of one media kind by album id. The album under [ALL_ALBUM_KEY] holds every item
     * and exists from the start; albumChangeLiveData gets each album that is new to the map,
     * before it is put in.
     */
    class AlbumMap(allAlbumName: String) {
        private val map = LinkedHashMap<String, AlbumState>()
        val albumChangeLiveData = SettableLiveData<AlbumState>()

        init {
            map[ALL_ALBUM_KEY] = AlbumState(ALL_ALBUM_KEY, mutableListOf()).apply { albumName = allAlbumName }
        }

        val values: Collection<AlbumState> get() = map.values

        operator fun get(id: String): AlbumState? = map[id]

        fun merge(list: List<AlbumState>) {
            for (state in list) {
                map[ALL_ALBUM_KEY]?.mergeFrom(state)
                val known = map[state.id]
                if (known != null) {
                    known.mergeFrom(state)
                } else {
                    albumChangeLiveData.value = state
                    map[state.id] = state
                }
            }
        }
    }

    /**
     * Shows the items of one album; every holder gets its bean and its place among the picks.
     * View type 2 is a video, 1 an image.
     */
    abstract class MediaAdapter(val pick: PMediaPick) : RecyclerView.Adapter<MediaHolder>() {
        private var album: AlbumState? = null
        private var items: List<AbsMediaBean> = emptyList()
        private var emptyView: View? = null
        private val listObserver = Observer<List<AbsMediaBean>> { list ->
            items = list?.toList() ?: emptyList()
            notifyDataSetChanged()
            updateEmptyView()
        }

        init {
            pick.adapters.add(this)
        }

        fun setAlbum(album: AlbumState?) {
            this.album?.mediaListLiveData?.removeObserver(listObserver)
            this.album = album
            if (album != null) {
                pick.adapters.takeIf { !it.contains(this) }?.add(this)
                album.mediaListLiveData.observeForever(listObserver)
            } else {
                items = emptyList()
                notifyDataSetChanged()
                updateEmptyView()
            }
        }

        fun getAlbum(): AlbumState? = album

        fun setEmptyView(view: View) {
            emptyView = view
        }

        private fun updateEmptyView() {
            emptyView?.visibility = if (items.isNotEmpty()) View.INVISIBLE else View.VISIBLE
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = if (items[position] is VideoMediaBean) 2 else 1

        override fun onBindViewHolder(holder: MediaHolder, position: Int) {
            val bean = items[position]
            holder.bind(bean)
            holder.setSelectIndex(pick.selectionOf(bean).indexOf(bean))
        }
    }

    /**
     * One cell or preview page; setSelectIndex gets the bean's place among the picks (0 based),
     * or -1 when it is not picked.
     */
    abstract class MediaHolder(itemView: View, private val pick: PMediaPick) : RecyclerView.ViewHolder(itemView) {
        private lateinit var item: AbsMediaBean

        fun getItem(): AbsMediaBean = item

        open fun bind(mediaBean: AbsMediaBean) {
            item = mediaBean
        }

        abstract fun setSelectIndex(index: Int)

        fun onSelectClick() {
            if (::item.isInitialized) pick.toggle(item)
        }
    }

    companion object {
        const val ALL_ALBUM_KEY = "all_album_key"

        val albums = AlbumMap("所有照片")

        val videoAlbums = AlbumMap("所有视频")
    }
}
