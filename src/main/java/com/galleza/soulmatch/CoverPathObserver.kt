package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.Observer
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

private class CoverPathObserver(val view: View) : Observer<String?> {

    /**
     * The observed path gets a file scheme prefix before being loaded as the cover.
     */
    override fun onChanged(t: String?) {
        view.findViewById<SafetySimpleDraweeView>(R.id.mediaPickCover).setImageURI("file:///$t")
    }
}
