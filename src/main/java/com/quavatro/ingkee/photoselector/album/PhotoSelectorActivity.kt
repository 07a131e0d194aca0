package com.quavatro.ingkee.photoselector.album

import androidx.appcompat.app.AppCompatActivity

/**
 * The album picker screen. The tree holds only its type: AppStateComponent gives it the light
 * bar style; nothing starts it.
 */
open class PhotoSelectorActivity : AppCompatActivity()
