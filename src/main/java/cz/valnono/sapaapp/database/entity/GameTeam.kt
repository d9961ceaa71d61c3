package cz.valnono.sapaapp.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Class representing a team
 */
@Entity(tableName = "game_team",
        foreignKeys = [ForeignKey(entity = GameData::class,
                parentColumns = arrayOf("game_id"),
                childColumns = arrayOf("game_id"),
                onDelete = ForeignKey.CASCADE)])
/**
 * Every game_id must exist in GameData's table, and deleting a game deletes its teams.
 */
data class GameTeam (
        @ColumnInfo(name = "game_id", index = true)
        var gameId: Int,
        @ColumnInfo(name = "team_name")
        var teamName: String,
        @ColumnInfo(name = "players_count")
        var playersCount: Byte
) {
    // Left at 0 so Room generates the id on insert. Declared outside the constructor, so
    // data-class equals and copy ignore it.
    @ColumnInfo(name = "team_id")
    @PrimaryKey(autoGenerate = true)
    var teamId: Int = 0
}
