/*
 * Records and reads penalty rows for one game and team. It is an abstract class rather than an
 * interface, so the public helpers can fill in the type string from GamePenalty.PenaltyType while
 * the raw queries filtered by type stay protected. Totals come from SUM and counts from COUNT over
 * the same gameId and teamId pair.
 */
package cz.valnono.sapaapp.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import cz.valnono.sapaapp.database.entity.GamePenalty

@Dao
abstract class GamePenaltyDao {

    @Query("SELECT * FROM penalties WHERE gameId = :gameId AND teamId = :teamId")
    abstract fun loadAll(gameId: Int, teamId: Int): List<GamePenalty>?

    @Query("SELECT SUM (penalty) FROM penalties WHERE gameId = :gameId AND teamId = :teamId")
    abstract fun getTotalPenalty(gameId: Int, teamId: Int): Long

    @Insert
    abstract fun insert(penalty: GamePenalty)

    @Query("SELECT * FROM penalties WHERE gameId = :gameId AND teamId = :teamId AND levelId = :levelId AND type = :type ORDER BY id DESC LIMIT 1")
    protected abstract fun loadLatestPenaltyOfLevelByType(
        gameId: Int,
        teamId: Int,
        levelId: Int,
        type: String
    ): GamePenalty?

    fun loadLatestLevelHelp(gameId: Int, teamId: Int, levelId: Int): GamePenalty? = loadLatestPenaltyOfLevelByType(
        gameId,
        teamId,
        levelId,
        GamePenalty.PenaltyType.HELP.typeName
    )

    /**
     * Counts rows, not penalty amounts: three help rows give 3 whatever their penalty values are.
     */
    @Query("SELECT COUNT(*) FROM penalties WHERE gameId = :gameId AND teamId = :teamId AND type = :type")
    protected abstract fun getTypeCount(gameId: Int, teamId: Int, type: String): Int

    fun getUnlockCount(gameId: Int, teamId: Int): Int =
        getTypeCount(gameId, teamId, GamePenalty.PenaltyType.UNLOCK.typeName)

    fun getHelpCount(gameId: Int, teamId: Int): Int =
        getTypeCount(gameId, teamId, GamePenalty.PenaltyType.HELP.typeName)

    fun getIncorrectAnswerCount(gameId: Int, teamId: Int): Int =
        getTypeCount(gameId, teamId, GamePenalty.PenaltyType.INCORRECT_ANSWER.typeName)

    /**
     * Clears every penalty type for the pair, whatever the level.
     */
    @Query("DELETE FROM penalties WHERE gameId = :gameId AND teamId = :teamId")
    abstract fun deleteAll(gameId: Int, teamId: Int)
}
