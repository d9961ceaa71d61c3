/*
 * Builds the SQLite layer behind GameDatabase. createOpenHelper wraps a RoomOpenHelper delegate
 * that creates or drops the four tables data, team, play and penalty. On each open, the delegate
 * also switches on foreign keys and then starts the invalidation tracker.
 * createInvalidationTracker names the same four tables so that Room can tell observers which ones
 * a write touched. clearAllTables empties them in one transaction, and the four DAO getters each
 * build their DAO once and share this database with it.
 */
package cz.valnono.sapaapp.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cz.valnono.sapaapp.database.dao.GameDataDao;
import cz.valnono.sapaapp.database.dao.GameDataDao_Impl;
import cz.valnono.sapaapp.database.dao.GamePenaltyDao;
import cz.valnono.sapaapp.database.dao.GamePenaltyDao_Impl;
import cz.valnono.sapaapp.database.dao.GamePlayDao;
import cz.valnono.sapaapp.database.dao.GamePlayDao_Impl;
import cz.valnono.sapaapp.database.dao.GameTeamDao;
import cz.valnono.sapaapp.database.dao.GameTeamDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * The database Room.databaseBuilder loads by name. It creates the tables the Dao_Impl classes
 * read and write, and hands out one instance of each of them.
 */
@SuppressWarnings("unchecked")
public final class GameDatabase_Impl extends GameDatabase {
  /**
   * Each DAO is built at most once per database object. volatile lets a getter's unlocked null
   * check see an instance that another thread stored under the lock.
   */
  private volatile GameDataDao _gameDataDao;

  private volatile GameTeamDao _gameTeamDao;

  private volatile GamePlayDao _gamePlayDao;

  private volatile GamePenaltyDao _gamePenaltyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version is Constants.DATABASE_VERSION, and both identity strings are
    // "cz.valnono.sapaapp." plus that version, for example "cz.valnono.sapaapp.1" for version 1.
    // Room stores this string with the schema and matches it when it opens the file again.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(Constants.DATABASE_VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `picture` TEXT NOT NULL, `description` TEXT NOT NULL, `location` TEXT NOT NULL, `play_time` TEXT NOT NULL, `distance` TEXT NOT NULL, `players` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Deleting a game deletes its teams.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `team` (`game_id` INTEGER NOT NULL, `team_name` TEXT NOT NULL, `players_count` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`game_id`) REFERENCES `data`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_team_game_id` ON `team` (`game_id`)");
        // The composite key allows at most one play row per game and team pair. started_at and
        // finished_at stay null until they are set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `play` (`game_id` INTEGER NOT NULL, `team_id` INTEGER NOT NULL, `last_position` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `started_at` INTEGER, `finished_at` INTEGER, PRIMARY KEY(`game_id`, `team_id`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `game_id_team_id` ON `play` (`game_id`, `team_id`)");
        // Each penalty has its own autoincremented id, so one team can collect many penalties of
        // the same type. Neither this table nor play has a foreign key to data, so a cascade from
        // a deleted game does not reach them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `penalty` (`game_id` INTEGER NOT NULL, `team_id` INTEGER NOT NULL, `penalty` INTEGER NOT NULL, `level_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `source_id` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `data`");
        _db.execSQL("DROP TABLE IF EXISTS `team`");
        _db.execSQL("DROP TABLE IF EXISTS `play`");
        _db.execSQL("DROP TABLE IF EXISTS `penalty`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite checks foreign keys only when asked, and the cascade needs them.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Every existing file is reported as valid without its tables being read, so an opened
        // schema is never checked against createAllTables.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cz.valnono.sapaapp." + Constants.DATABASE_VERSION, "cz.valnono.sapaapp." + Constants.DATABASE_VERSION);
    // The file name comes from the builder's configuration, and the callback above decides what
    // happens on create, open and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables created above, because Room notifies observers only about
    // tables listed here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "data", "team", "play", "penalty");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, where Room does not run this work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together or not at all, because endTransaction in finally rolls
      // back unless setTransactionSuccessful was reached.
      super.beginTransaction();
      // Teams go before their game, so the foreign key holds throughout.
      _db.execSQL("DELETE FROM `penalty`");
      _db.execSQL("DELETE FROM `play`");
      _db.execSQL("DELETE FROM `team`");
      _db.execSQL("DELETE FROM `data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public GameDataDao gameDataDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // check under the lock stops two threads that both saw null from building two instances.
    if (_gameDataDao != null) {
      return _gameDataDao;
    } else {
      synchronized(this) {
        if(_gameDataDao == null) {
          _gameDataDao = new GameDataDao_Impl(this);
        }
        return _gameDataDao;
      }
    }
  }

  @Override
  public GameTeamDao gameTeamDao() {
    // Same once-only lazy creation as gameDataDao.
    if (_gameTeamDao != null) {
      return _gameTeamDao;
    } else {
      synchronized(this) {
        if(_gameTeamDao == null) {
          _gameTeamDao = new GameTeamDao_Impl(this);
        }
        return _gameTeamDao;
      }
    }
  }

  @Override
  public GamePlayDao gamePlayDao() {
    // Same once-only lazy creation as gameDataDao.
    if (_gamePlayDao != null) {
      return _gamePlayDao;
    } else {
      synchronized(this) {
        if(_gamePlayDao == null) {
          _gamePlayDao = new GamePlayDao_Impl(this);
        }
        return _gamePlayDao;
      }
    }
  }

  @Override
  public GamePenaltyDao gamePenaltyDao() {
    // Same once-only lazy creation as gameDataDao.
    if (_gamePenaltyDao != null) {
      return _gamePenaltyDao;
    } else {
      synchronized(this) {
        if(_gamePenaltyDao == null) {
          _gamePenaltyDao = new GamePenaltyDao_Impl(this);
        }
        return _gamePenaltyDao;
      }
    }
  }
}
