/*
 * Keeps an ordered list of help elements for one level, each paired with a penalty in minutes, and
 * reveals them one at a time. When the help button is pressed, a confirmation dialog states the
 * cost of the next help. Accepting it appends a headline and that help's view to a container
 * created lazily inside the level layout. It also adds the penalty to GameActivity.gamePenaltySum
 * and inserts a GamePenalty record in a background coroutine. showTakenHelps rebuilds helps
 * already taken from the latest stored record. The shared cursor nextHelp drives all of this, and
 * levelViewId must be set before getView is called.
 */
package cz.valnono.sapaapp.elements

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import cz.valnono.sapaapp.GameActivity
import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.database.entity.GamePenalty
import cz.valnono.sapaapp.helpers.DialogHelper
import cz.valnono.sapaapp.helpers.DisplayHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Database work runs in coroutines launched on this object's own Dispatchers.Default scope.
 */
class LevelHelpBase: ILevelHelp, CoroutineScope by CoroutineScope(Dispatchers.Default) {

    /**
     * helpList and helpPenalties are parallel lists filled together by setHelpElement, so index i
     * pairs a help with its penalty.
     */
    internal var helpList: MutableList<ILevelElement> = mutableListOf()
    private val helpPenalties: MutableList<Int> = mutableListOf()
    /**
     * Holds the id of the generated help container; it is null until createHelpLayoutView runs and
     * is cleared by destroyView.
     */
    private var helpViewId: Int? = null
    /**
     * The value 0 means no level layout is known yet, and getView throws in that state.
     */
    private var levelViewId = 0

    internal var nextHelp = 0 // The index of the next help that will be shown

    /**
     * An index with no penalty yields 0; for example, 5 minutes gives 300 seconds.
     */
    private fun getPenaltyInSeconds(helpElementKey: Int) =
        (helpPenalties.getOrNull(helpElementKey) ?: 0) * 60L

    // Set helpElement to this level
    @Suppress("unused")
    override fun setHelpElement(helpElement: ILevelElement, penaltyInMinutes: Int) {
        helpList.add(helpElement)
        helpPenalties.add(penaltyInMinutes)
    }

    // Get the view of the help layout or create it
    override fun getView(activity: Activity) : View {
        // An existing container is found by its id and reused; otherwise a new one is created and
        // appended to the level layout.
        if (levelViewId != 0) {
            helpViewId?.let {
                return activity.findViewById<View>(it) as LinearLayout
            } ?: run {
                return createHelpLayoutView(activity).also {
                    activity.findViewById<LinearLayout>(levelViewId).addView(it)
                }
            }
        } else {
            throw Exception("Neplatné ID layoutu levelu! Nelze zobrazit nápovědu.")
        }
    }

    // Create Help Layout view
    internal fun createHelpLayoutView(activity: Activity): LinearLayout {
        val helpLayout = LinearLayout(activity).also {
            // The generated id lets later getView calls find this same container again.
            it.id = View.generateViewId()
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { params ->
                params.topMargin = DisplayHelper.dpToPx(activity, 16)
            }
            it.setBackgroundColor(ContextCompat.getColor(activity, R.color.gameHelpBackgroundColor))
            it.orientation = LinearLayout.VERTICAL
            it.setPadding(
                DisplayHelper.dpToPx(activity, 8),
                DisplayHelper.dpToPx(activity, 8),
                DisplayHelper.dpToPx(activity, 8),
                DisplayHelper.dpToPx(activity, 8)
            )
        }

        return helpLayout.also {
            // Records the id as a side effect, so each call replaces the container that getView
            // will return.
            helpViewId = it.id
        }
    }

    override fun helpButtonPressed(activity: Activity, parentViewId: Int, levelId: Int) {
        // Stored so that showNextHelp's getView call can attach the container to this parent.
        levelViewId = parentViewId

        // Once every help has been shown, only a toast appears and no penalty is charged.
        if (nextHelp >= helpList.size) {
            Toast.makeText(activity, activity.getString(R.string.activity_game_message_no_more_help_in_level), Toast.LENGTH_LONG)
            .show()
        } else {
            val penaltySeconds = getPenaltyInSeconds(nextHelp)

            val penaltyMessage = if (penaltySeconds > 0) {
                // The message shows whole minutes, so 300 seconds is displayed as 5.
                activity.getString(R.string.activity_game_message_help_is_under_penalty, (penaltySeconds / 60).toInt())
            } else {
                activity.getString(R.string.activity_game_message_help_is_free)
            }

            DialogHelper.getAlertDialog(activity, activity.getString(R.string.activity_game_string_help_taking_dialog), penaltyMessage).also {
                // Only the positive button reveals the help and charges its penalty.
                it.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.default_string_showhint)) { _, _ ->
                    showNextHelp(activity, levelId)
                }
                it.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.default_string_cancelhint)) { _, _ ->
                    // Nothing to do
                }
            }.show()
        }
    }

    private fun showNextHelp(activity: Activity, levelId: Int) {
        (getView(activity) as LinearLayout).also {
            // The headline is built before nextHelp advances, so it shows the 1-based number of
            // this help.
            it.addView(getHelpHeadlineView(activity))
            it.addView(helpList[nextHelp].getView(activity))
        }

        // Add penalty
        GameActivity.gamePenaltySum += getPenaltyInSeconds(nextHelp)

        // Store penalty to Database and move to the next help. nextHelp advances at once, and
        // the insert stores the index of the help just shown as the record's sourceId.
        val shownHelp = nextHelp++
        launch {
            // The coroutine uses the captured shownHelp rather than nextHelp, which has already
            // moved on.
            GameActivity.db.gamePenaltyDao().insert(
                GamePenalty(
                    GameActivity.gameId,
                    GameActivity.teamId,
                    getPenaltyInSeconds(shownHelp),
                    levelId,
                    GamePenalty.PenaltyType.HELP.typeName,
                    shownHelp
                )
            )
        }
    }

    // Show any taken helps
    override fun showTakenHelps(activity: Activity, parentView: View, levelId: Int) {

        // The parent id becomes the level layout for any later getView calls.
        levelViewId = parentView.id

        launch {
            // Only the latest help record is read, and its sourceId is the index of the last help
            // taken.
            val loadedPenalty = GameActivity.db.gamePenaltyDao().loadLatestLevelHelp(
                GameActivity.gameId,
                GameActivity.teamId,
                levelId
            )

            // Show all helps loaded from database
            loadedPenalty?.sourceId?.let { penaltySourceId ->
                withContext(Dispatchers.Main) {
                    // Replays helps 0..sourceId, so sourceId 2 restores three helps and leaves
                    // nextHelp at 3 if it started at 0. This runs on Main because views are
                    // changed here.
                    for (i in 0..penaltySourceId) {

                        (parentView as LinearLayout).also {
                            // Each replayed help gets its own container, which is appended
                            // directly to the parent.
                            createHelpLayoutView(activity).also { layout ->
                                layout.addView(getHelpHeadlineView(activity))
                                layout.addView(helpList[nextHelp].getView(activity))
                                it.addView(layout)
                            }
                        }

                        nextHelp++
                    }
                }
            }
        }
    }

    override fun destroyView(activity: Activity) {
        // Each help element's view is released before the container is emptied.
        helpList.forEach {
            it.destroyView(activity)
        }

        helpViewId?.let {
            // The safe call means nothing is removed when the container is no longer found.
            activity.findViewById<LinearLayout>(it)?.removeAllViews()
        }

        helpViewId = null

        // Cleared so that getView throws until a level layout is supplied again.
        levelViewId = 0

        // Reset nextHelp to initial value
        nextHelp = 0
    }

    // Helper method for getting view of help headline
    internal fun getHelpHeadlineView(activity: Activity) : TextView {
        return TextView(activity).also {
            it.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Shows nextHelp+1, so callers must build this view before advancing nextHelp.
            it.text = activity.getString(R.string.activity_game_string_help, nextHelp+1)
            it.textAlignment = View.TEXT_ALIGNMENT_CENTER
            it.setPadding(0, 0, 0, DisplayHelper.dpToPx(activity, 8))
            it.setTextColor(ContextCompat.getColor(activity, R.color.gameHelpHeadlineColor))
        }
    }

}
