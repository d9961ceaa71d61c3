/*
 * Shows HTML-formatted text in a TextView with 18 sp text, 10 dp of bottom padding and a color
 * resource that defaults to gameTextDefaultColor. getView returns the existing view while the
 * stored ID still resolves in the activity, and creates one otherwise. destroyView only forgets
 * the ID, so the next getView builds a new TextView.
 */
package cz.valnono.sapaapp.elements

import android.app.Activity
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.helpers.DisplayHelper

open class LevelElementText(private val htmlText: String, private val color: Int = R.color.gameTextDefaultColor): ILevelElement {
    private var viewId: Int? = null

    /**
     * Declared final, so subclasses can only supply different text or a different color, not
     * change how the view is built.
     */
    final override fun getView(activity: Activity): View =
        viewId?.let { activity.findViewById<TextView>(it) } ?: View.generateViewId().let {
            viewId = it
            TextView(activity).apply {
                id = this@LevelElementText.viewId!!
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                text = getFormattedText()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setPadding(0, 0, 0, DisplayHelper.dpToPx(activity, 10))
                setTextColor(ContextCompat.getColor(activity, this@LevelElementText.color))
            }
        }

    final override fun destroyView(activity: Activity) {
        viewId = null
    }

    /**
     * On API 24 and newer, the compact HTML mode is used; older versions fall back to the
     * one-argument fromHtml.
     */
    private fun getFormattedText(): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(htmlText)
        }
    }


}
