/*
 * Declares the Room database that holds games, teams, play progress and penalties, and hands out
 * one shared instance per process. getInstance uses double-checked locking. The @Volatile field is
 * first read without a lock. Only when it is empty is it checked again inside synchronized before
 * the database is built, so callers that arrive at the same time on first use build at most one
 * database.
 */
package cz.valnono.sapaapp.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import cz.valnono.sapaapp.database.dao.GameDataDao
import cz.valnono.sapaapp.database.dao.GamePenaltyDao
import cz.valnono.sapaapp.database.dao.GamePlayDao
import cz.valnono.sapaapp.database.dao.GameTeamDao
import cz.valnono.sapaapp.database.entity.GameData
import cz.valnono.sapaapp.database.entity.GamePenalty
import cz.valnono.sapaapp.database.entity.GamePlay
import cz.valnono.sapaapp.database.entity.GameTeam

@Database(
    entities = [GameData::class, GameTeam::class, GamePlay::class, GamePenalty::class],
    version = Constants.DATABASE_VERSION
)
abstract class GameDatabase : RoomDatabase() {

    abstract fun gameDataDao(): GameDataDao

    abstract fun gameTeamDao(): GameTeamDao

    abstract fun gamePlayDao(): GamePlayDao

    abstract fun gamePenaltyDao(): GamePenaltyDao

    companion object {

        /**
         * Volatile makes an instance assigned by one thread visible to the others, including those
         * that read it outside the lock.
         */
        @Volatile
        private var INSTANCE: GameDatabase? = null

        fun getInstance(context: Context): GameDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE
                    ?: buildDatabase(
                        context
                    )
                        .also { INSTANCE = it }
            }

        /**
         * Uses the application context so that the long-lived singleton does not keep an Activity
         * alive.
         */
        private fun buildDatabase(context: Context) =
            Room.databaseBuilder(
                context.applicationContext,
                GameDatabase::class.java, "questworldczsapaapp.db"
            )
                .build()
    }
}
