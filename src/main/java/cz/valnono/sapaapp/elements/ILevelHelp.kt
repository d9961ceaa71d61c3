package cz.valnono.sapaapp.elements

import android.app.Activity
import android.view.View

import cz.valnono.sapaapp.R

/**
 * A help is itself a level element, so it must also provide getView and destroyView.
 */
interface ILevelHelp : ILevelElement {

    /**
     * Sets element to show when the corresponding help button is pressed
     * @param helpElement Element to show
     */
    fun setHelpElement(helpElement: ILevelElement, penaltyInMinutes: Int)

    /**
     * Shows the help report with taken helps for given level
     * @param activity Calling activity
     * @param levelId Identity of level
     */
    fun showTakenHelps(activity: Activity, parentView: View, levelId: Int)

    /**
     * Handles the press of the help button.
     * @param activity Calling activity
     * @param parentViewId Identity of the parent view
     * @param levelId Identity of level where helps occur
     */
    fun helpButtonPressed(activity: Activity, parentViewId: Int, levelId: Int)

    /**
     * The color constants are resource ids and must be resolved through a context.
     */
    companion object {
        const val GAME_HELP_BACKGROUND_COLOR = R.color.gameHelpBackgroundColor
        const val GAME_HELP_HEADLINE_COLOR = R.color.gameHelpHeadlineColor
        const val GAME_HELP_TEXT_COLOR = R.color.gameHelpTextColor

        // These are plain Ints, and setHelpElement accepts any Int, so nothing restricts callers
        // to these values.
        const val GAME_HELP_PENALTY_ZERO = 0
        const val GAME_HELP_PENALTY_ONE = 1
        const val GAME_HELP_PENALTY_THREE = 3
        const val GAME_HELP_PENALTY_FIVE = 5
        const val GAME_HELP_PENALTY_TEN = 10
        const val GAME_HELP_PENALTY_FIFTEEN = 15
    }
}
