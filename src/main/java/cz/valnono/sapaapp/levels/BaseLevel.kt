/*
 * Builds and runs one game level. Elements, an optional task and an optional help are collected
 * first. Then setViews renders them into the game screen's body and control bar, and destroyView
 * tears them down. The level also records the team's play in the database: startTimer inserts the
 * start row once, and on the last level the finish button's handler closes that row before opening
 * the summary screen. View ids generated while rendering are kept in fields so click handlers and
 * cleanup can find those views later.
 */
package cz.valnono.sapaapp.levels

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cz.valnono.sapaapp.GameActivity
import cz.valnono.sapaapp.GameSummaryActivity
import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.database.entity.GamePlay
import cz.valnono.sapaapp.elements.ILevelElement
import cz.valnono.sapaapp.elements.ILevelHelp
import cz.valnono.sapaapp.elements.LevelHelpBase
import cz.valnono.sapaapp.helpers.DialogHelper
import cz.valnono.sapaapp.helpers.DisplayHelper
import cz.valnono.sapaapp.tasks.LevelTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Database work runs in coroutines launched on Dispatchers.Default through the delegated scope, so
 * startTimer and stopTimer return before the row is written.
 */
class BaseLevel(
    override val title: String,
    override val positionInGame: Int
) : IGameLevel, CoroutineScope by CoroutineScope(Dispatchers.Default)
{
    /**
     * Set only through setTask. When it is null the level has no task, and the finish button lets
     * the player continue without any check.
     */
    override var task: LevelTask? = null
        private set

    /**
     * Kept in insertion order, which is the order their views are stacked in the level layout.
     */
    private val elements = mutableListOf<ILevelElement>()

    /**
     * Created on the first addHelpElement call. While it is null, the level shows no help button
     * and adds no help views to the body.
     */
    private var help: ILevelHelp? = null


    override fun addLevelElement(element: ILevelElement)
    {
        elements.add(element)
    }

    /**
     * The body must be built before the controls so that levelLayoutId exists for the help button.
     * The activity must be a GameActivity, or the cast throws ClassCastException.
     */
    override fun setViews(parent: View, activity: Activity)
    {
        setLevelBodyView(parent, activity)
        setLevelControlsView(parent, activity as GameActivity)
    }

    override fun setTask(taskType: LevelTask.Companion.TaskType, task: LevelTask)
    {
        when(taskType)
        {
            LevelTask.Companion.TaskType.TASK_TAKE_PHOTO -> this.task = task
            else -> this.task = task
        }
    }

    /**
     * Every call hands its element and penalty to the same lazily created help object.
     */
    override fun addHelpElement(element: ILevelElement, penaltyMinutes: Int)
    {
        if (help == null)
            help = LevelHelpBase()

        help?.setHelpElement(element, penaltyMinutes)
    }

    /**
     * Inserts a GamePlay row with this level's position and the start time in whole seconds, but
     * only when none exists for the current game and team. Calling it again on a later level keeps
     * the first start time, and gameStartTime is set only when the row is inserted.
     */
    override fun startTimer()
    {
        launch {
            if (GameActivity.db.gamePlayDao().load(GameActivity.gameId, GameActivity.teamId) == null)
            {
                val startedAt = System.currentTimeMillis() / 1000
                GameActivity.db.gamePlayDao().insert(GamePlay(GameActivity.gameId, GameActivity.teamId, positionInGame, true, startedAt, null))
                GameActivity.gameStartTime = startedAt
            }
        }
    }

    /**
     * Stamps finishedAt in seconds on the existing row. If no row was ever inserted, nothing is
     * written.
     */
    private fun stopTimer()
    {
        launch {
            val play = GameActivity.db.gamePlayDao().load(GameActivity.gameId, GameActivity.teamId)
            play?.let {
                play.finishedAt = System.currentTimeMillis() / 1000
                GameActivity.db.gamePlayDao().update(play)
            }
        }
    }


    /// View's helpers region
    private var levelLayoutId: Int? = null
    /**
     * These ids stay null until the matching button is created and become null again after
     * destroyView, which makes removeButtonsFromView skip them.
     */
    private var unlockBtnId: Int? = null
    private var helpBtnId: Int? = null

    /**
     * levelLayoutId is generated even when the screen has no gameBodyWrapper, in which case
     * nothing is added. Views are stacked as elements first, then the task, then whatever the help
     * object adds.
     */
    private fun setLevelBodyView(parent: View, activity: Activity)
    {
        levelLayoutId = View.generateViewId()
        val body = parent.findViewById<ScrollView>(R.id.gameBodyWrapper)
        if (body != null)
        {
            val levelLayout = LinearLayout(activity)
            levelLayout.id = levelLayoutId!!
            levelLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            levelLayout.orientation = LinearLayout.VERTICAL
            levelLayout.gravity = Gravity.CENTER_HORIZONTAL
            levelLayout.setPadding(DisplayHelper.dpToPx(activity,10),
                DisplayHelper.dpToPx(activity,10),
                DisplayHelper.dpToPx(activity,10),
                DisplayHelper.dpToPx(activity,10))

            for (element in elements)
            {
                levelLayout.addView(element.getView(activity))
            }

            task?.let {
                levelLayout.addView(it.getView(activity))
            }

            help?.showTakenHelps(activity, levelLayout, positionInGame)

            body.addView(levelLayout)
        }
    }

    private fun setLevelControlsView(parent: View, activity: Activity)
    {
        val controllers = parent.findViewById<RelativeLayout>(R.id.gameControllersWrapper)
        if (controllers != null)
        {
            if (help != null)
            {
                helpBtnId = View.generateViewId()
                val helpButton = ImageButton(activity)
                helpButton.id = helpBtnId!!

                val hbLayoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                hbLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                hbLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

                helpButton.layoutParams = hbLayoutParams
                helpButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
                helpButton.setImageResource(R.drawable.ic_help_black_24dp)


                // The layout id is read at click time, so after destroyView resets it a click does
                // nothing.
                helpButton.setOnClickListener {
                    levelLayoutId?.let { id ->
                        help?.helpButtonPressed(activity, id, positionInGame)
                    }
                }

                controllers.addView(helpButton)
            }

            val nextLevelButton = ImageButton(activity)

            val nextLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            nextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            nextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

            nextLevelButton.layoutParams = nextLayoutParams
            nextLevelButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
            nextLevelButton.setImageResource(R.drawable.ic_check_circle_black_24dp)

            // A non-null task blocks progress until isDone returns true. With no task, the
            // comparison with false fails and the press continues.
            nextLevelButton.setOnClickListener {
                if (task?.isDone(activity, positionInGame)==false)
                    return@setOnClickListener

                removeButtonsFromView(activity)

                // This is true only on the final level. With maxLevels 5 the positions run 0 to 4:
                // position 4 gives 5 > 4 and opens the summary, while position 3 gives 4 > 4,
                // which is false, so level 4 is added instead.
                if (positionInGame+1 > GameActivity.runningGame.maxLevels-1)
                {
                    stopTimer()
                    val intent = Intent(activity, GameSummaryActivity::class.java)
                    intent.putExtra("gameId", GameActivity.gameId)
                    intent.putExtra("teamId", GameActivity.teamId)
                    activity.startActivity(intent)
                    // Closes the game screen so only the summary remains.
                    activity.finish()
                }
                else {
                    (activity as GameActivity).let {
                        it.adapter.addLevelView(positionInGame + 1)
                        // A task with autoSwipeEnabled, or no task at all, moves the pager. A task
                        // with the flag off stays on this page but has the flag turned on below,
                        // so the next successful press swipes.
                        if (task?.autoSwipeEnabled == true)
                            it.pager.setCurrentItem(positionInGame + 1, true)
                        else
                            if (task == null)
                                it.pager.setCurrentItem(positionInGame + 1, true)

                        if (task?.autoSwipeEnabled == false)
                            task?.autoSwipeEnabled = true
                    }
                }
            }

            controllers.addView(nextLevelButton)

            // The unlock button appears only for a task that can be unlocked and is neither
            // unlocked nor finished yet.
            task?.let { t ->
                if (t.isPossibleToUnlock && !t.isUnlocked && !t.isFinished)
                {
                    unlockBtnId = View.generateViewId()
                    val unlockTaskButton = ImageButton(activity)
                    unlockTaskButton.id = unlockBtnId!!
                    val unlockTaskBtnLayoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    unlockTaskBtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    unlockTaskBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

                    unlockTaskButton.layoutParams = unlockTaskBtnLayoutParams
                    unlockTaskButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    unlockTaskButton.setImageResource(R.drawable.ic_lock_open_black_24dp)

                    unlockTaskButton.setOnClickListener {
                        val title = activity.getString(R.string.activity_game_message_task_unlocking_dialog_title)
                        val msg = activity.getString(R.string.activity_game_message_task_unlocking_dialog)
                        val dialog = DialogHelper.getAlertDialog(activity, title, msg)
                        // On yes, the next level view is added first, and the pager moves only if
                        // unlock returns true. Either way, auto swipe is then enabled and the help
                        // and unlock buttons are hidden.
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.default_string_yes)) { _,_ ->
                            (activity as GameActivity).let {
                                it.adapter.addLevelView(positionInGame + 1)
                                if (t.unlock(activity, positionInGame))
                                    it.pager.setCurrentItem(positionInGame + 1, true)
                            }
                            t.autoSwipeEnabled = true
                            removeButtonsFromView(activity)
                        }
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.default_string_no)) { _,_ ->
                        }
                        dialog.show()
                    }
                    controllers.addView(unlockTaskButton)
                }
            }

        }
    }

    /**
     * The layout lookup runs only after setViews generated an id. If the layout is not found, the
     * removal is skipped but each element is still destroyed. Clearing the ids afterwards disables
     * the help click handler and the button hiding.
     */
    override fun destroyView(activity: Activity)
    {
        levelLayoutId?.let {
            val v = activity.findViewById<LinearLayout>(it)
            for (element in elements)
            {
                v?.removeView(element.getView(activity))
                element.destroyView(activity)
            }
        }
        levelLayoutId = null
        unlockBtnId = null
        helpBtnId = null

        task?.destroyView(activity)
        help?.destroyView(activity)
    }

    /**
     * Hides the help and unlock buttons rather than removing them, leaving the finish button
     * visible. An id that is still null because its button was never created is skipped.
     */
    private fun removeButtonsFromView(activity: Activity)
    {
        unlockBtnId?.let {
            val button = activity.findViewById<ImageButton>(it)
            button.visibility = View.GONE
        }

        helpBtnId?.let {
            val button = activity.findViewById<ImageButton>(it)
            button.visibility = View.GONE
        }
    }
}
