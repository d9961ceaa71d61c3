/*
 * Image help element that reuses LevelElementImage with no added behaviour.
 */
package cz.valnono.sapaapp.elements

@Suppress("unused")
class LevelHelpElementImage (resourceId: Int): LevelElementImage(resourceId)
