/*
 * Runs a free-text task: the player types an answer, which is accepted if it matches any entry in
 * answers. getView builds the question and an input layout wrapping an edit field, and stores both
 * generated ids. isDone uses those ids to find the views, reads the trimmed text and compares it
 * case-insensitively against each accepted answer. It then shows either a success toast with the
 * final text or an error on the input layout together with a penalty. destroyView removes the
 * views but keeps the two field ids, which the next getView replaces.
 */
package cz.valnono.sapaapp.tasks

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.elements.ILevelElement
import cz.valnono.sapaapp.tasks.LevelTask.Companion.TaskType

class LevelTaskTextAnswer(override var autoSwipeEnabled: Boolean) : LevelTask() {
    override val type: TaskType = TaskType.TASK_TEXT_ANSWER
    lateinit var question: ILevelElement
    lateinit var answers: List<String>
    /**
     * Generated in getView; isDone needs them to find the input views again.
     */
    private var textInputLayoutId : Int? = null
    private var editTextFieldId: Int? = null

    override fun getView(activity: Activity): View {
        viewId = View.generateViewId()
        val task = LinearLayout(activity).apply {
            id = viewId!!
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }

        task.addView(question.getView(activity))
        textInputLayoutId = View.generateViewId()
        task.addView(
            TextInputLayout(activity).apply {
                id = textInputLayoutId!!
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                editTextFieldId = View.generateViewId()
                addView(
                    TextInputEditText(activity).apply {
                        id = editTextFieldId!!
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        hint = activity.getString(R.string.activity_game_message_level_task_text_answer_edittext_hint)
                    }
                )
            }
        )
        finalElement?.apply {
            if (isFinished || isUnlocked) task.addView(getView(activity))
        }

        return task
    }

    override fun isDone(activity: Activity, levelPositionInGame: Int): Boolean {
        if (isFinished || isUnlocked) return true
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Closes the soft keyboard before feedback is shown; currentFocus may be null, in which
        // case a null token is passed.
        imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)

        var done = false
        // The text is trimmed and compared ignoring case, so " Paris " matches "paris". An empty
        // answers list, a missing id or a view that isn't found all leave done false.
        editTextFieldId?.let {
            activity.findViewById<TextInputEditText>(it)?.let { editText ->
                val text = editText.text?.trim().toString()
                for (answer in answers) {
                    if (answer.equals(text, ignoreCase = true)) {
                        done = true
                    }
                }
            }
        }
        // Feedback and the penalty depend on finding the input layout; if it isn't found, nothing
        // is shown, but the match result is still returned.
        textInputLayoutId?.let { id ->
            activity.findViewById<TextInputLayout>(id)?.let { textInputLayout ->
                if (done) {
                    // Clearing the error text and disabling the error removes any message left by
                    // an earlier wrong attempt.
                    textInputLayout.error = ""
                    textInputLayout.isErrorEnabled = false
                    if (!isFinished) {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.activity_game_message_great),
                            Toast.LENGTH_LONG
                        ).show()
                        showFinalText(activity)
                    }
                    isFinished = true
                } else {
                    // A wrong answer applies the penalty for this level position, shows the error
                    // under the field and leaves the task unfinished.
                    setIncorrectAnswerPenalty(levelPositionInGame)
                    textInputLayout.error =
                        activity.getString(R.string.activity_game_message_answer_is_wrong)
                    textInputLayout.isErrorEnabled = true
                    isFinished = false
                }
            }
        }
        return done
    }

    override fun destroyView(activity: Activity) {
        question.destroyView(activity)
        finalElement?.destroyView(activity)
        // The view is not fully cleared here; only the container's children are removed and viewId
        // is reset.
        viewId?.let { activity.findViewById<LinearLayout>(it)?.removeAllViews() }
        viewId = null
    }
}
