package com.galleza.soulmatch

import android.view.View
import android.widget.TextView

/**
 * Writes the observed album count into the count text view.
 */
private class AlbumCountBinder(val view: View) : ValueObserver<Int?> {

    override fun onChanged(album: Int?) {
        view.findViewById<TextView>(R.id.mediaPickAlbumNum).text = album.toString()
    }
}
