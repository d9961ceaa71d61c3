/*
 * Builds and checks a multiple-choice task in which every answer text becomes a checkbox that must
 * be ticked exactly when its Boolean in answers is true. getView lays out the question, then one
 * checkbox per answer, and records each generated checkbox id with its expected state in
 * answersIds. isDone later looks those checkboxes up by id in the activity, so getView must have
 * run and its layout must be attached before isDone is called. destroyView removes the views and
 * empties answersIds, so the next getView starts from fresh ids.
 */
package cz.valnono.sapaapp.tasks

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.elements.ILevelElement
import cz.valnono.sapaapp.tasks.LevelTask.Companion.TaskType

class LevelTaskMultiAnswer(override var autoSwipeEnabled: Boolean) : LevelTask() {
    override val type: TaskType = TaskType.TASK_MULTI_ANSWER
    lateinit var question: ILevelElement
    lateinit var answers: Map<String, Boolean>
    /**
     * Maps a generated checkbox view id to whether that box must be checked; getView fills it and
     * destroyView clears it.
     */
    private val answersIds: MutableMap<Int, Boolean> = mutableMapOf()

    override fun getView(activity: Activity): View {
        viewId = View.generateViewId()
        val layout = LinearLayout(activity).apply {
            id = viewId!!
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }
        layout.addView(question.getView(activity))

        if (answers.isNotEmpty()) {
            for ((key, value) in answers) {
                val id = View.generateViewId()
                answersIds[id] = value
                layout.addView(
                    CheckBox(activity).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                        text = key
                        this.id = id
                    }
                )
            }
        }
        // The final element is only shown once the task is solved or unlocked.
        finalElement?.apply {
            if (isFinished || isUnlocked) layout.addView(getView(activity))
        }

        return layout
    }

    override fun isDone(activity: Activity, levelPositionInGame: Int): Boolean {
        // A solved or unlocked task passes without the boxes being checked again.
        if (isFinished || isUnlocked) return true
        var done = true
        for ((key, value) in answersIds) {
            val checkBox = activity.findViewById<CheckBox>(key)
            // This holds only when value equals isChecked. For example, an entry expected true
            // whose box is unchecked makes done false and ends the loop. With no entries, done
            // stays true.
            done = done && ((value && checkBox.isChecked) || (!value && !checkBox.isChecked))
            if (!done) break
        }
        if (done) {
            Toast.makeText(
                activity,
                activity.getString(R.string.activity_game_message_great),
                Toast.LENGTH_LONG
            ).show()
            showFinalText(activity)
            isFinished = true
        } else {
            // A wrong result applies the penalty for this level position, then shows an indefinite
            // snackbar whose OK action unticks every box so the player starts over.
            setIncorrectAnswerPenalty(levelPositionInGame)
            Snackbar.make(
                activity.findViewById(viewId!!),
                R.string.activity_game_message_one_or_more_answers_are_incorrect,
                Snackbar.LENGTH_INDEFINITE
            ).apply {
                setAction(R.string.default_string_ok) {
                    for (key in answersIds.keys) {
                        activity.findViewById<CheckBox>(key).isChecked = false
                    }
                }
                show()
            }
        }
        return done
    }

    override fun destroyView(activity: Activity) {
        question.destroyView(activity)
        finalElement?.destroyView(activity)
        viewId?.let { id -> activity.findViewById<LinearLayout>(id)?.removeAllViews() }
        viewId = null
        answersIds.clear()
    }
}
