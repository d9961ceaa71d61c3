/*
 * Converts density-independent pixels to pixels with the activity's display metrics and drops the
 * fraction, so 3 dp at density 1.5 gives 4.
 */
package cz.valnono.sapaapp.helpers

import android.app.Activity
import android.util.TypedValue

class DisplayHelper {
	companion object {
		fun dpToPx(activity: Activity, valueInDp: Int) : Int {
			val metrics = activity.resources.displayMetrics
			val result: Float = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				valueInDp.toFloat(), metrics
			)

			return result.toInt()
		}
	}
}
