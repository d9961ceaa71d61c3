/*
 * Stacks child elements vertically in a LinearLayout, in the order addElement received them. Each
 * getView call builds a new layout and asks every child for its view.
 */
package cz.valnono.sapaapp.elements

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

open class LevelElementMulti: ILevelElement {
    private var viewId: Int? = null
    private val elements = ArrayList<ILevelElement>()

    fun addElement (element: ILevelElement){
        elements.add(element)
    }

    override fun getView(activity: Activity) = LinearLayout(activity).apply {
        viewId = View.generateViewId()
        id = viewId!!
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = LinearLayout.VERTICAL

        elements.forEach{ this.addView(it.getView(activity)) }
    }

    override fun destroyView(activity: Activity) {
        // Children are destroyed before removeAllViews, so they can still find their views through
        // findViewById.
        elements.forEach { it.destroyView(activity) }
        viewId?.apply {
            val linearLayout : LinearLayout? = activity.findViewById(viewId!!)
            linearLayout?.removeAllViews()
        }
        viewId = null
    }

}
