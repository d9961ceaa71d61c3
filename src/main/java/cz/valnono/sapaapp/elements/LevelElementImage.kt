/*
 * Wraps a drawable resource in a zoomable PhotoView that fills its parent. getView returns the
 * view already found in the activity under the stored ID and builds a new one only when none is
 * found. destroyView clears the image and forgets the ID, so the next call builds a fresh view.
 */
package cz.valnono.sapaapp.elements

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.github.chrisbanes.photoview.PhotoView

open class LevelElementImage(private val resourceId: Int): ILevelElement {
    private var viewId: Int? = null

    override fun getView(activity: Activity): View =
        viewId?.let { activity.findViewById<PhotoView>(it) } ?: View.generateViewId().let {
            viewId = it
            PhotoView(activity).apply {
                id = it
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setImageResource(this@LevelElementImage.resourceId)
                adjustViewBounds = true
            }
        }


    override fun destroyView(activity: Activity) {
        viewId?.apply {
            val imageView : PhotoView? = activity.findViewById(this)
            imageView?.setImageResource(0)
        }
        viewId = null
    }
}
