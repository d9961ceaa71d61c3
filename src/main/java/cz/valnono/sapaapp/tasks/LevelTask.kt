/*
 * Base for a level's task: subclasses build the task view in getView, judge completion in isDone
 * and tear the view down in destroyView, while this class holds the finished and unlocked flags
 * and the two penalty paths. Unlocking and a wrong answer each add a fixed amount to
 * GameActivity.gamePenaltySum at once and record a GamePenalty row in a coroutine on the Default
 * dispatcher. showFinalText appends finalElement's view into the layout whose id a subclass stored
 * in viewId.
 */
package cz.valnono.sapaapp.tasks

import android.app.Activity
import android.view.View
import android.widget.LinearLayout

import cz.valnono.sapaapp.GameActivity
import cz.valnono.sapaapp.database.entity.GamePenalty
import cz.valnono.sapaapp.elements.ILevelElement

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class LevelTask : CoroutineScope by CoroutineScope(Dispatchers.Default) {

    companion object {
        enum class TaskType {
            TASK_GPS_LOCATION,
            TASK_MULTI_ANSWER,
            TASK_TEXT_ANSWER,
            TASK_TAKE_PHOTO
        }
    }

    abstract val type: TaskType
    abstract var autoSwipeEnabled: Boolean
    var finalElement: ILevelElement? = null
    var isFinished = false
    var isUnlocked = false
    /**
     * Set by a subclass's getView to the id of its root layout; while it is null, showFinalText
     * has nowhere to add the final element.
     */
    protected var viewId: Int? = null
    var isPossibleToUnlock = true
    /**
     * These amounts are added to the penalty sum and stored in each GamePenalty row; unlocking
     * costs ten times a wrong answer (1800 against 180).
     */
    private val defaultUnlockPenaltyTime = 30*60L
    protected val defaultIncorrectAnswerPenaltyTime = 3*60L

    abstract fun getView(activity: Activity): View

    abstract fun isDone(activity: Activity, levelPositionInGame: Int): Boolean

    abstract fun destroyView(activity: Activity)

    /**
     * Charges the unlock penalty, marks the task unlocked and shows the final element; returns
     * autoSwipeEnabled so the caller can decide whether to move on.
     */
    fun unlock(activity: Activity, levelPositionInGame: Int): Boolean {
        GameActivity.gamePenaltySum += defaultUnlockPenaltyTime
        // The in-memory sum changes before this insert, which runs asynchronously and may finish
        // after the method has returned.
        launch {
            GameActivity.db.gamePenaltyDao().insert(
                GamePenalty(
                    GameActivity.gameId,
                    GameActivity.teamId,
                    defaultUnlockPenaltyTime,
                    levelPositionInGame,
                    GamePenalty.PenaltyType.UNLOCK.typeName,
                    null
                )
            )
        }

        isUnlocked = true
        showFinalText(activity)

        return autoSwipeEnabled
    }

    protected fun setIncorrectAnswerPenalty(levelPositionInGame: Int) {
        GameActivity.gamePenaltySum += defaultIncorrectAnswerPenaltyTime
        launch {
            GameActivity.db.gamePenaltyDao().insert(
                GamePenalty(
                    GameActivity.gameId,
                    GameActivity.teamId,
                    defaultIncorrectAnswerPenaltyTime,
                    levelPositionInGame,
                    GamePenalty.PenaltyType.INCORRECT_ANSWER.typeName,
                    null
                )
            )
        }
    }

    protected fun showFinalText(activity: Activity) {
        // Does nothing before getView has set viewId, without a final element, or when the layout
        // is not found in the activity.
        if (viewId != null && finalElement != null) {
            val layout = activity.findViewById<LinearLayout>(viewId!!)
            if(layout != null) {
                layout.addView(finalElement!!.getView(activity))
            }
        }
    }

}
