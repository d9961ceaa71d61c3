/*
 * Contract for a game: a title, a level limit, and levels added and fetched by position.
 */
package cz.valnono.sapaapp.games

import cz.valnono.sapaapp.levels.IGameLevel

/**
 * Generic Game object
 */
interface IGame {
	var title : String
	var maxLevels : Int

	fun loadedLevels() : Int
	fun addLevel(position: Int)
	fun getLevel(position: Int) : IGameLevel?
}
