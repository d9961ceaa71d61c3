package cz.valnono.sapaapp.elements

import android.app.Activity
import android.view.View

import cz.valnono.sapaapp.R

interface ILevelElement {

    /**
     * Returns a prepared view with the element on it
     * @return Prepared view with element on it
     */
    fun getView(activity: Activity): View

    /**
     * Destroys the view and stops all resources
     */
    fun destroyView(activity: Activity)

    /**
     * These hold color resource ids rather than color values, so they must be resolved through a
     * context before use.
     */
    companion object {
        const val GAME_TEXT_DEFAULT_COLOR = R.color.gameTextDefaultColor
        const val GAME_TEXT_BOLD_COLOR = R.color.gameTextBoldColor
        const val GAME_TEXT_INFO_COLOR = R.color.gameTextInfoColor
        const val GAME_TEXT_SUCCESS_COLOR = R.color.gameTextSuccessColor
        const val GAME_TEXT_TRANSCRIPT_COLOR = R.color.gameTextTranscriptColor
        const val GAME_TEXT_SUBSTORY_COLOR = R.color.gameTextSubstoryColor
    }
}
