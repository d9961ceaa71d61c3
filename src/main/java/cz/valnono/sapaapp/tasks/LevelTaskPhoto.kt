/*
 * Runs a photo task: it shows the question and a button that asks the camera app for a picture
 * through ACTION_IMAGE_CAPTURE. Before launching, it stores this task's position in
 * GameActivity.onActivityResultStepCallback, which identifies the step that asked for the photo.
 * isDone passes only when photoWasTaken is true, and nothing in this class sets it to true. If no
 * photo exists, isDone offers the camera again in a dialog. destroyView clears the shown bitmap,
 * removes the views and resets photoWasTaken, so a rebuilt view asks for a new photo.
 */
package cz.valnono.sapaapp.tasks

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import cz.valnono.sapaapp.GameActivity
import cz.valnono.sapaapp.R
import cz.valnono.sapaapp.elements.ILevelElement
import cz.valnono.sapaapp.tasks.LevelTask.Companion.TaskType
import cz.valnono.sapaapp.helpers.DialogHelper

/**
 * Request code passed to startActivityForResult so the camera result can be recognised as coming
 * from a photo task.
 */
const val LEVEL_PHOTO_TASK = 2048

class LevelTaskPhoto(override var autoSwipeEnabled: Boolean, val position: Int) : LevelTask() {
    override val type: TaskType = TaskType.TASK_TAKE_PHOTO
    lateinit var question: ILevelElement
    /**
     * The only condition isDone checks; destroyView resets it to false.
     */
    var photoWasTaken = false
    /**
     * Id of the ImageView holding the photo; destroyView uses it to drop the bitmap.
     */
    var bitmapViewId: Int? = null

    override fun getView(activity: Activity): View {
        viewId = View.generateViewId()
        val task = LinearLayout(activity).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            id = viewId!!
        }
        task.addView(question.getView(activity))
        task.addView(
            Button(activity).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                gravity = Gravity.CENTER
                text = activity.getString(R.string.activity_game_string_take_photo)
                setOnClickListener {
                    // The camera is launched only if some app can handle the intent; otherwise the
                    // click does nothing. The position is stored first so the callback knows which
                    // step to update.
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                            (activity as GameActivity).onActivityResultStepCallback = position
                            activity.startActivityForResult(takePictureIntent, LEVEL_PHOTO_TASK)
                        }
                    }
                }
            }
        )
        // The final element appears only after the task is finished or unlocked.
        if (finalElement != null && (isFinished || isUnlocked)) {
            task.addView(finalElement!!.getView(activity))
        }

        return task
    }

    override fun isDone(activity: Activity, levelPositionInGame: Int): Boolean {
        // A finished or unlocked task passes without needing a photo.
        if (isFinished || isUnlocked) return true

        // Without a photo, isDone returns false and shows a dialog. Its OK button launches the
        // camera the same way as the task button, and Cancel only dismisses it. Unlike the answer
        // tasks, no penalty is applied.
        if (!photoWasTaken) {
            DialogHelper.getAlertDialog(
                activity,
                activity.getString(R.string.activity_game_message_missing_photo_title),
                activity.getString(R.string.activity_game_message_missing_photo_text)
            ).apply {
                setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    activity.getString(R.string.default_string_ok)
                ) { _, _ ->
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                            (activity as GameActivity).onActivityResultStepCallback = position
                            activity.startActivityForResult(takePictureIntent, LEVEL_PHOTO_TASK)
                        }
                    }
                }
                setButton(
                    AlertDialog.BUTTON_NEUTRAL,
                    activity.getString(R.string.default_string_cancel)
                ) { _, _ -> }
                show()
            }
        } else {
            // With a photo, the final text is revealed and the task is marked finished.
            showFinalText(activity)
            isFinished = true
        }
        return photoWasTaken
    }

    override fun destroyView(activity: Activity) {
        question.destroyView(activity)
        finalElement?.destroyView(activity)
        // The bitmap is released before the container's views are removed.
        bitmapViewId?.let { activity.findViewById<ImageView>(it)?.setImageBitmap(null) }
        bitmapViewId = null
        viewId?.let { activity.findViewById<LinearLayout>(it)?.removeAllViews() }
        viewId = null
        photoWasTaken = false
    }

    /**
     * Exposes the container id so code outside the class can find this task's layout.
     */
    fun getLayoutViewID(): Int? {
        return viewId
    }
}
