// Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry here
// serves: an ImageView that enlarges its picture when tapped and returns on the next tap.
package com.github.chrisbanes.photoview

import android.content.Context
import android.widget.ImageView

class PhotoView(context: Context) : ImageView(context) {
    init {
        setOnClickListener {
            val scale = if (scaleX > 1f) 1f else 2f
            scaleX = scale
            scaleY = scale
        }
    }
}
