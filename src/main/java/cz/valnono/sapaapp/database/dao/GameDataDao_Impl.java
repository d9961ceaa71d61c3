/*
 * Implements the game-data DAO against a Room database for the `data` table: one row per game
 * keyed by an integer id, with seven nullable text columns. Callers can insert, update or delete a
 * game row, and read back the whole row or only its title. Each write runs one statement inside
 * its own transaction on the shared RoomDatabase, so a statement that throws is rolled back,
 * because setTransactionSuccessful is never reached. The insert, update and delete statements are
 * built once in the constructor and reused on every call. Each read acquires a pooled
 * RoomSQLiteQuery and releases it, together with its cursor, in a finally block.
 */
package cz.valnono.sapaapp.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cz.valnono.sapaapp.database.entity.GameData;

@SuppressWarnings("unchecked")
public final class GameDataDao_Impl implements GameDataDao {
  /**
   * Database shared by the three statement holders built in the constructor and by every
   * transaction and query below.
   */
  private final RoomDatabase __db;

  /**
   * Writes all eight columns; with OR ABORT, an insert that breaks a constraint, such as a
   * duplicate id, throws instead of replacing the row.
   */
  private final EntityInsertionAdapter<GameData> __insertionAdapterOfGameData;

  /**
   * Rewrites every column of the row matched by the entity's id; a missing row is left alone and
   * nothing is inserted.
   */
  private final EntityDeletionOrUpdateAdapter<GameData> __updateAdapterOfGameData;

  /**
   * One compiled DELETE that deleteGame borrows with acquire and hands back with release, instead
   * of recompiling it on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteGame;

  public GameDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameData = new EntityInsertionAdapter<GameData>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here fixes the bind indexes below: 1 is id, then title through players
        // as 2 to 8.
        return "INSERT OR ABORT INTO `data` (`id`,`title`,`picture`,`description`,`location`,`play_time`,`distance`,`players`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameData value) {
        // The id is a primitive, so it is always bound; each nullable string after it becomes SQL
        // NULL through bindNull rather than being passed to bindString.
        stmt.bindLong(1, value.getGameId());
        if (value.getGameTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGameTitle());
        }
        if (value.getGamePicture() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGamePicture());
        }
        if (value.getGameDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGameDescription());
        }
        if (value.getGameLocation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGameLocation());
        }
        if (value.getGamePlayTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGamePlayTime());
        }
        if (value.getGameDistance() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGameDistance());
        }
        if (value.getGamePlayers() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGamePlayers());
        }
      }
    };
    this.__updateAdapterOfGameData = new EntityDeletionOrUpdateAdapter<GameData>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: once in SET at index 1 and once in WHERE at index 9.
        return "UPDATE OR ABORT `data` SET `id` = ?,`title` = ?,`picture` = ?,`description` = ?,`location` = ?,`play_time` = ?,`distance` = ?,`players` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameData value) {
        stmt.bindLong(1, value.getGameId());
        if (value.getGameTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGameTitle());
        }
        if (value.getGamePicture() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGamePicture());
        }
        if (value.getGameDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGameDescription());
        }
        if (value.getGameLocation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getGameLocation());
        }
        if (value.getGamePlayTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGamePlayTime());
        }
        if (value.getGameDistance() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getGameDistance());
        }
        if (value.getGamePlayers() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGamePlayers());
        }
        // Index 9 locates the row. For example, an entity with id 5 overwrites the row whose id is
        // 5, writing 5 back into id as well.
        stmt.bindLong(9, value.getGameId());
      }
    };
    this.__preparedStmtOfDeleteGame = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM data WHERE id = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final GameData game) {
    // Blocking call; Room rejects it while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGameData.insert(game);
      // Marked successful only after the insert returns, so the endTransaction in finally commits;
      // if the insert throws, the same endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GameData game) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected row count, but it is dropped here, so updating an id with no
      // row gives no signal to the caller.
      __updateAdapterOfGameData.handle(game);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGame(final int gameId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement, or a fresh one if another call is using it; the release in
    // finally hands it back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGame.acquire();
    int _argIndex = 1;
    // Binding on a reused statement replaces the previous call's value at index 1.
    _stmt.bindLong(_argIndex, gameId);
    __db.beginTransaction();
    try {
      // An id with no row deletes nothing and does not throw.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGame.release(_stmt);
    }
  }

  @Override
  public GameData load(final int gameId) {
    // LIMIT 1 stops at the first match, so at most one row is mapped.
    final String _sql = "SELECT * FROM data WHERE id = (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name because SELECT * follows the table layout; a missing column
      // throws here, before any row is read.
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGameTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfGamePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfGameDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGameLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfGamePlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "play_time");
      final int _cursorIndexOfGameDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfGamePlayers = CursorUtil.getColumnIndexOrThrow(_cursor, "players");
      final GameData _result;
      // No row for the id returns null rather than throwing, so callers must check for it.
      if(_cursor.moveToFirst()) {
        final int _tmpGameId;
        _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        final String _tmpGameTitle;
        // getString returns null for a NULL column, so absent text fields reach the GameData
        // unchanged.
        _tmpGameTitle = _cursor.getString(_cursorIndexOfGameTitle);
        final String _tmpGamePicture;
        _tmpGamePicture = _cursor.getString(_cursorIndexOfGamePicture);
        final String _tmpGameDescription;
        _tmpGameDescription = _cursor.getString(_cursorIndexOfGameDescription);
        final String _tmpGameLocation;
        _tmpGameLocation = _cursor.getString(_cursorIndexOfGameLocation);
        final String _tmpGamePlayTime;
        _tmpGamePlayTime = _cursor.getString(_cursorIndexOfGamePlayTime);
        final String _tmpGameDistance;
        _tmpGameDistance = _cursor.getString(_cursorIndexOfGameDistance);
        final String _tmpGamePlayers;
        _tmpGamePlayers = _cursor.getString(_cursorIndexOfGamePlayers);
        _result = new GameData(_tmpGameId,_tmpGameTitle,_tmpGamePicture,_tmpGameDescription,_tmpGameLocation,_tmpGamePlayTime,_tmpGameDistance,_tmpGamePlayers);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool; both run even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getGameTitle(final int gameId) {
    final String _sql = "SELECT title FROM data WHERE id = (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Only title is selected, so column 0 is read directly. The result is null both when no
        // row matches and when the row's title is NULL.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
