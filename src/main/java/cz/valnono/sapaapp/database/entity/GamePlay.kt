/*
 * Room entity with one row per game and team pair, recording the team's last position, whether its
 * play is active, and optional start and finish times.
 */
package cz.valnono.sapaapp.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

/**
 * Class representing a game play
 */
@Entity(tableName = "game_play",
        primaryKeys = ["game_id", "team_id"],
        indices = [Index(value = ["game_id", "team_id"], name = "game_id_team_id")])
/**
 * The composite key on game_id and team_id allows at most one row per pair, and both timestamps
 * may be null.
 */
data class GamePlay (
        @ColumnInfo(name = "game_id")
        var gameId: Int,
        @ColumnInfo(name = "team_id")
        var teamId: Int,

        @ColumnInfo(name = "last_position")
        var lastPosition: Int,
        @ColumnInfo(name = "is_active")
        var isActive : Boolean,
        @ColumnInfo(name = "started_at")
        var startedAt: Long?,
        @ColumnInfo(name = "finished_at")
        var finishedAt: Long?
) { }
