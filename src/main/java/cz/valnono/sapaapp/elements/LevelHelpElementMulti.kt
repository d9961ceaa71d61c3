/*
 * Multi-part help element that reuses LevelElementMulti with no added behaviour.
 */
package cz.valnono.sapaapp.elements

@Suppress("unused")
class LevelHelpElementMulti : LevelElementMulti()
