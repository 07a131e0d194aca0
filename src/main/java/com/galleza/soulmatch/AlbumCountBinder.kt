/*
 * Observes a nullable count and writes it as text into the mediaPickAlbumNum TextView, so a null
 * count appears as "null".
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer

private class AlbumCountBinder(val view: View) : Observer<Int?> {

    override fun onChanged(album: Int?) {
        view.findViewById<TextView>(R.id.mediaPickAlbumNum).text = album.toString()
    }
}
