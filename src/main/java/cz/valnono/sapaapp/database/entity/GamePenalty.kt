/*
 * Room entity for one penalty given to a team in a game, tied to a level and tagged by type.
 */
package cz.valnono.sapaapp.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "penalties")
data class GamePenalty(
    @ColumnInfo(name = "gameId") var gameId: Int,
    @ColumnInfo(name = "teamId") var teamId: Int,
    @ColumnInfo(name = "penalty") var penalty: Long,
    @ColumnInfo(name = "levelId") var levelId: Int,
    @ColumnInfo(name = "type") var type: String,
    @ColumnInfo(name = "source") var sourceId: Int?
) {
    /**
     * typeName is the text written to and matched against the type column, so changing a typeName
     * leaves older rows outside the type-based queries.
     */
    enum class PenaltyType(val typeName: String) {
        HELP("help"),
        UNLOCK("unlock"),
        INCORRECT_ANSWER("answer")
    }

    /**
     * Declared in the body rather than the constructor; while it is 0, Room assigns the next id on
     * insert.
     */
    @PrimaryKey(autoGenerate = true) var id = 0
}
