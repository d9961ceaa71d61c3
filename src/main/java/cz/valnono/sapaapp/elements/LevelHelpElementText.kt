/*
 * Text help element that defaults to the help text colour resource.
 */
package cz.valnono.sapaapp.elements

import cz.valnono.sapaapp.R

@Suppress("unused")
class LevelHelpElementText (htmlText: String, color: Int = R.color.gameHelpTextColor): LevelElementText(htmlText, color)
