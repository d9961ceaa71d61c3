/*
 * A location task that is done when the device is within gpsLocationDeviance metres of the point
 * gpsLocationLatitude/gpsLocationLongitude. getView builds a column of goal text, a seekbar that
 * ignores touch and a status text, then asks the activity for location updates. Each update enters
 * setCurrentLocation, which recomputes the distance, moves the seekbar thumb and rewrites the
 * status text. isDone checks the latest fix on demand and, when it is close enough, stops the
 * updates and shows the final element. destroyView clears the view ids, the cached locations and
 * the seekbar scale and stops updates if isActive, so the next getView starts fresh.
 */
package cz.valnono.sapaapp.tasks

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.location.Location
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cz.valnono.sapaapp.GameActivity
import cz.valnono.sapaapp.IGameActivity
import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.helpers.DisplayHelper
import cz.valnono.sapaapp.tasks.LevelTask.Companion.TaskType

import kotlin.math.round

class LevelTaskLocation(override var autoSwipeEnabled: Boolean): LevelTask() {

    override val type = TaskType.TASK_GPS_LOCATION
    /**
     * It copies the first fix it is built from and only swaps in the target coordinates; it is
     * kept until destroyView resets it.
     */
    private var targetLocation: Location? = null // computed from current location + gpsLocationLatitude + gpsLocationLongitude
    private var currentLocation: Location? = null
    var gpsLocationLatitude: Double = 0.0
    var gpsLocationLongitude: Double = 0.0
    var gpsLocationDeviance: Double = 0.0
    /**
     * 0.0 means no scale yet; the first far reading sets it, see setSeekbarThumbPosition.
     */
    private var seekbarStartDistance: Double = 0.0
    private var currentDistance: Double? = null
    private var seekbarID: Int? = null
    private var progressTextID: Int? = null
    /**
     * True while this task is subscribed to location updates; it guards against subscribing twice
     * and against stopping updates that were never started.
     */
    private var isActive = false


    override fun getView(activity: Activity): View {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        viewId = View.generateViewId()
        val layout = LinearLayout(activity)
        layout.id = viewId!!
        layout.layoutParams = LinearLayout.LayoutParams(layoutParams)
        layout.orientation = LinearLayout.VERTICAL

        // Each child takes its own copy of these LayoutParams, so each setMargins call sets only
        // the margin of the view that follows.
        layoutParams.setMargins(0, DisplayHelper.dpToPx(activity, 16), 0, 0)
        val text = TextView(activity)
        text.layoutParams = LinearLayout.LayoutParams(layoutParams)
        text.text = activity.getText(R.string.activity_game_message_gps_location_task_goal)
        text.textAlignment = View.TEXT_ALIGNMENT_CENTER
        text.setTextColor(ContextCompat.getColor(activity, R.color.gameTextBoldColor))
        layout.addView(text)

        seekbarID = View.generateViewId()
        layoutParams.setMargins(0, DisplayHelper.dpToPx(activity, 8), 0, 0)
        val seekbar = SeekBar(activity)
        seekbar.id = seekbarID!!
        seekbar.layoutParams = LinearLayout.LayoutParams(layoutParams)
        seekbar.max = 100
        // A task that is already finished or unlocked opens with a full bar.
        seekbar.progress =
            if (isFinished || isUnlocked) 100 else 0
        seekbar.isEnabled = true // this is needed in order to enable setOnTouchListener() callback (which is used for disabling the slide)
        seekbar.indeterminateDrawable?.setColorFilter(
            ContextCompat.getColor(activity, R.color.colorPrimaryDark),
            PorterDuff.Mode.MULTIPLY
        )
        seekbar.setOnTouchListener { _, _ -> // TouchListener is set because seekbar movement should be possible only by setting it programmatically.
            // Therefore it's not a listener, but just kind of event interceptor
            setSeekbarThumbPosition(activity)
            true
        }

        val unwrappedDrawable =
            ContextCompat.getDrawable(activity, R.drawable.ic_directions_walk_black_24dp)

        // The icon is drawn once onto a canvas backed by a new bitmap that is not kept, and the
        // drawable itself, with bounds at its intrinsic size, becomes the thumb; if the resource
        // is missing, the thumb is null.
        val wrappedDrawable = if (unwrappedDrawable != null) {
            unwrappedDrawable.setBounds(0, 0, unwrappedDrawable.intrinsicWidth, unwrappedDrawable.intrinsicHeight)
            Canvas()
                .also {
                    it.setBitmap(
                        Bitmap.createBitmap(
                            unwrappedDrawable.intrinsicWidth,
                            unwrappedDrawable.intrinsicHeight,
                            Bitmap.Config.ARGB_8888
                        )
                    )
                    unwrappedDrawable.draw(it)
                }
            unwrappedDrawable
        } else {
            null
        }

        seekbar.thumb = wrappedDrawable
        layout.addView(seekbar)

        progressTextID = View.generateViewId()
        layoutParams.setMargins(0, DisplayHelper.dpToPx(activity, 8), 0, 0)
        val progressText = TextView(activity)
        progressText.id = progressTextID!!
        progressText.layoutParams = LinearLayout.LayoutParams(layoutParams)
        progressText.text =
            activity.getText(if (!isFinished && !isUnlocked) R.string.activity_game_message_gps_waiting_for_signal else R.string.activity_game_message_task_is_done)
        progressText.textAlignment = View.TEXT_ALIGNMENT_CENTER
        progressText.setTextColor(ContextCompat.getColor(activity, R.color.gameTextInfoColor))
        layout.addView(progressText)

        // showFinalText runs only at the moment of completion, so a view rebuilt after completion
        // adds the final element here.
        if (finalElement != null && (isFinished || isUnlocked)) {
            layout.addView(finalElement!!.getView(activity))
        }

        // Runs after the layout is built; the activity must implement IGameActivity, and isDone
        // and destroyView also cast it to GameActivity.
        initialize(activity as IGameActivity)

        return layout
    }

    override fun isDone(activity: Activity, levelPositionInGame: Int): Boolean {
        var message: String = activity.getString(R.string.activity_game_message_gps_please_wait_for_signal)
        var isDone = false

        // Without a fix the wait message is shown and the result stays false; a toast appears on
        // every check of an unfinished task.
        if (!isFinished && !isUnlocked) {
            if (currentLocation != null) {
                setTargetLocation()

                val distance: Float? = currentLocation?.distanceTo(targetLocation)
                // For example, with a deviance of 20, a distance of 35.4 gives the far message and
                // 12.0 completes the task.
                if (distance != null && distance > gpsLocationDeviance) {
                    message = activity.getString(R.string.activity_game_message_gps_far_from_target_without_distance)
                } else if (distance != null && distance <= gpsLocationDeviance) {
                    (activity as GameActivity).stopRequestingLocationUpdates(this)
                    // Cleared here so destroyView does not stop the updates a second time.
                    isActive = false
                    message = activity.getString(R.string.activity_game_message_gps_correct_place)
                    isFinished = true
                    isDone = true
                    showFinalText(activity)
                }
            }

            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        } else {
            isDone = true
        }

        return isDone
    }

    override fun destroyView(activity: Activity) {
        seekbarID = null
        progressTextID = null
        currentLocation = null
        targetLocation = null
        seekbarStartDistance = 0.0
        currentDistance = null

        // The final element tears down its own view before the layout loses its children.
        finalElement?.destroyView(activity)

        viewId?.also {
            val layout = activity.findViewById<LinearLayout>(it)
            layout?.removeAllViews()
        }
        viewId = null

        if (isActive) {
            (activity as GameActivity).stopRequestingLocationUpdates(this)
            isActive = false
        }
    }

    fun setCurrentLocation(activity: Activity, location: Location?) {
        // An unlocked task keeps what it shows; its updates stop with its view.
        if (location != null && !isUnlocked) {
            currentLocation = location
            setTargetLocation() // must be after the currentLocation is correctly set as it's needed to create a proper targetLocation
            currentDistance = currentLocation?.distanceTo(targetLocation)?.toDouble()

            // For example, with a deviance of 10, 9.6 shows the correct-place text and 123.4 shows
            // the far text with 123. Being near here only changes the text; the task is finished
            // only in isDone.
            val message: String = if (currentDistance != null && currentDistance!! <= gpsLocationDeviance) {
                activity.getString(R.string.activity_game_message_gps_correct_place)
            } else {
                activity.getString(
                    R.string.activity_game_message_gps_far_from_target,
                    round(currentDistance!!).toInt().toString()
                )
            }

            setSeekbarThumbPosition(activity)

            // Relies on getView having set progressTextID; if the TextView is not found, the text
            // is skipped.
            val progressText = activity.findViewById<TextView>(progressTextID!!)
            progressText?.text = message
        }
    }


    private fun setTargetLocation() {
        // Built only once per view, from the first non-null current location.
        if (targetLocation == null) {
            val targetLocation = Location(currentLocation)
            targetLocation.latitude = gpsLocationLatitude
            targetLocation.longitude = gpsLocationLongitude
            this.targetLocation = targetLocation
        }
    }

    private fun initialize(activity: IGameActivity) {
        if (!isFinished && !isUnlocked && !isActive) {
            activity.startRequestingLocationUpdates(this)
            isActive = true
        }
    }

    /**
     * Called on each location update and on every touch, so a drag is answered by putting the
     * thumb back where the distance puts it.
     */
    private fun setSeekbarThumbPosition(activity: Activity) {
        val seekbarID = seekbarID
        if (seekbarID != null) {
            val seekbar = activity.findViewById<SeekBar>(seekbarID) ?: return
            val currentDistance = currentDistance
            // With no distance yet, inside the deviance, or once the task is done, the bar is
            // full.
            if (currentDistance == null || currentDistance <= gpsLocationDeviance || isFinished || isUnlocked) {
                seekbar.progress = 100
            } else {
                // The first far reading sets the scale to 125% of that distance, so the bar starts
                // at 20% instead of empty. Example: a first distance of 400 gives a scale of 500;
                // 400/500*100 = 80, shown as 20; at 250 it shows 50; beyond 500 it clamps to 0.
                if (seekbarStartDistance == 0.0) {
                    seekbarStartDistance = 1.25 * this.currentDistance!!
                }

                var progress = this.currentDistance!! / this.seekbarStartDistance * 100

                if (progress > 100) {
                    progress = 100.0
                } else if (progress < 0) {
                    progress = 0.0
                }

                // Inverted so the bar fills as the distance shrinks.
                progress = 100 - progress
                seekbar.progress = progress.toInt()
            }
        }
    }


}
