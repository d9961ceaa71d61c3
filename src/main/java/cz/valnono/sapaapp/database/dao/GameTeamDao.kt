/*
 * Room access to the teams table. Because of LIMIT 1, loadByGame and loadTeamId return only the
 * first matching team of a game, and insert returns the row id of the new team.
 */
package cz.valnono.sapaapp.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import cz.valnono.sapaapp.database.entity.GameTeam

@Dao
interface GameTeamDao {

    @Query("SELECT * FROM teams WHERE teamId = :teamId LIMIT 1")
    fun load(teamId: Int): GameTeam?

    @Query("SELECT * FROM teams WHERE gameId = :gameId LIMIT 1")
    fun loadByGame(gameId: Int): GameTeam?

    @Query("SELECT teamId FROM teams WHERE gameId = :gameId LIMIT 1")
    fun loadTeamId(gameId: Int): Int

    @Insert
    fun insert(team: GameTeam): Long

    @Update
    fun update(team: GameTeam)

    /**
     * Deletes a row only when both the game and the team id match.
     */
    @Query("DELETE FROM teams WHERE gameId = :gameId AND teamId = :teamId")
    fun deleteTeam(gameId: Int, teamId: Int)
}
