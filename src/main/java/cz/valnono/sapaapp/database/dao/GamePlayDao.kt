/*
 * Room access to the play table, which holds one team's progress in a game. load returns only the
 * first matching row, and updatePosition rewrites just last_position, the level index that
 * GameAdapter saves after it adds a level.
 */
package cz.valnono.sapaapp.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import cz.valnono.sapaapp.database.entity.GamePlay

@Dao
interface GamePlayDao {

    @Query("SELECT * FROM play WHERE game_id = :gameId AND team_id = :teamId LIMIT 1")
    fun load(gameId: Int, teamId: Int): GamePlay?

    @Insert
    fun insert(gamePlay: GamePlay)

    @Update
    fun update(gamePlay: GamePlay)

    @Query("DELETE FROM play WHERE game_id = :gameId AND team_id = :teamId")
    fun deleteAll(gameId: Int, teamId: Int)

    @Query("UPDATE play SET last_position = :newPosition WHERE game_id = :gameId AND team_id = :teamId")
    fun updatePosition(gameId: Int, teamId: Int, newPosition: Int)
}
