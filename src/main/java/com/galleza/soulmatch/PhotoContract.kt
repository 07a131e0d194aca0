package com.galleza.soulmatch

/**
 * The full-screen photo viewer: a view that pages through images and the presenter
 * (IKPhotoPresent) that shows it in its own window.
 */
interface PhotoContract {
    interface View2 {
        fun setPresent(present: PhotoPresenter)

        fun setData(imgList: List<ImageMediaItem>, showWhich: Int)
    }

    /**
     * One image: key is its url or local path, value names its saved copy.
     */
    class ImageMediaItem(var key: String = "", var value: String = "") {
        val imageUrl: String
            get() = key
    }
}
