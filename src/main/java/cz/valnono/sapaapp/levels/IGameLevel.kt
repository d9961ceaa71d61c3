/*
 * Contract for a game level: elements, task and help are added first, setViews renders them,
 * destroyView removes them, and startTimer records when play began.
 */
package cz.valnono.sapaapp.levels

import android.app.Activity
import android.view.View

import cz.valnono.sapaapp.elements.ILevelElement
import cz.valnono.sapaapp.tasks.LevelTask

interface IGameLevel
{
    val title: String
    val task: LevelTask?
    val positionInGame: Int
    fun addLevelElement(element: ILevelElement)
    fun setViews(parent: View, activity: Activity)
    fun setTask(taskType: LevelTask.Companion.TaskType, task: LevelTask)
    fun addHelpElement(element: ILevelElement, penaltyMinutes: Int)
    fun destroyView(activity: Activity)
    fun startTimer()
}
