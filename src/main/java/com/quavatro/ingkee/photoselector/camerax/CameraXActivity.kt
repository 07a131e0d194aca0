package com.quavatro.ingkee.photoselector.camerax

import androidx.appcompat.app.AppCompatActivity

/**
 * The camera screen of the photo selector. The tree holds only its type: AppStateComponent gives
 * it the default bar style; nothing starts it.
 */
open class CameraXActivity : AppCompatActivity()
