/*
 * Room entity for one row of the games table. Its game_id key is supplied by the caller, not
 * generated, and every descriptive field, including play time, distance and player count, is
 * stored as text.
 */
package cz.valnono.sapaapp.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "games")
data class GameData(
    @PrimaryKey @ColumnInfo(name = "game_id") var gameId: Int,
    @ColumnInfo(name = "gametitle") var gameTitle: String,
    @ColumnInfo(name = "gamepicture") var gamePicture: String,
    @ColumnInfo(name = "gamedescription") var gameDescription: String,
    @ColumnInfo(name = "gamelocation") var gameLocation: String,
    @ColumnInfo(name = "gameplaytime") var gamePlayTime: String,
    @ColumnInfo(name = "gamedistance") var gameDistance: String,
    @ColumnInfo(name = "gameplayers") var gamePlayers: String
)
