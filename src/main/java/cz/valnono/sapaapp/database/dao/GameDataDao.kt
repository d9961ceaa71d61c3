/*
 * Room queries that read, insert, update and delete rows of the games table by game_id; load and
 * getGameTitle return null when no row matches.
 */
package cz.valnono.sapaapp.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import cz.valnono.sapaapp.database.entity.GameData

@Dao
interface GameDataDao {

    @Query("SELECT * FROM games WHERE game_id = :gameId")
    fun load(gameId: Int): GameData?

    @Query("SELECT gametitle FROM games WHERE game_id = :gameId")
    fun getGameTitle(gameId: Int): String?

    @Insert
    fun insert(game: GameData)

    @Update
    fun update(game: GameData)

    @Query("DELETE FROM games WHERE game_id = :gameId")
    fun deleteGame(gameId: Int)
}
