/*
 * Implements the play DAO for the `play` table, which holds a record per game and team: last
 * position, an active flag, and optional start and finish times. The game id and team id are used
 * together as the match key by update, updatePosition, deleteAll and load. Whole-row insert and
 * update go through Room adapters, while updatePosition changes only last_position and leaves the
 * other columns untouched. Each write runs one statement in its own transaction on the shared
 * database, and load acquires and releases a pooled query per call.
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

import cz.valnono.sapaapp.database.entity.GamePlay;

@SuppressWarnings("unchecked")
public final class GamePlayDao_Impl implements GamePlayDao {
  /**
   * Database shared by the two adapters, the two reusable statements and load.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GamePlay> __insertionAdapterOfGamePlay;

  private final EntityDeletionOrUpdateAdapter<GamePlay> __updateAdapterOfGamePlay;

  /**
   * Reusable UPDATE touching only last_position, borrowed and released by updatePosition.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdatePosition;

  /**
   * Reusable DELETE for one game-team pair, borrowed and released by deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GamePlayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGamePlay = new EntityInsertionAdapter<GamePlay>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, an insert that breaks a constraint throws instead of replacing the
        // existing row.
        return "INSERT OR ABORT INTO `play` (`game_id`,`team_id`,`last_position`,`is_active`,`started_at`,`finished_at`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GamePlay value) {
        stmt.bindLong(1, value.getGameId());
        stmt.bindLong(2, value.getTeamId());
        stmt.bindLong(3, value.getLastPosition());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; load reads any nonzero
        // value back as true.
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Timestamps are nullable Longs; null is stored as SQL NULL.
        if (value.getStartedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartedAt());
        }
        if (value.getFinishedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFinishedAt());
        }
      }
    };
    this.__updateAdapterOfGamePlay = new EntityDeletionOrUpdateAdapter<GamePlay>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten on the row whose game_id and team_id equal the entity's own,
        // bound again at indexes 7 and 8.
        return "UPDATE OR ABORT `play` SET `game_id` = ?,`team_id` = ?,`last_position` = ?,`is_active` = ?,`started_at` = ?,`finished_at` = ? WHERE `game_id` = ? AND `team_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GamePlay value) {
        stmt.bindLong(1, value.getGameId());
        stmt.bindLong(2, value.getTeamId());
        stmt.bindLong(3, value.getLastPosition());
        final int _tmp;
        _tmp = value.isActive() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getStartedAt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getStartedAt());
        }
        if (value.getFinishedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFinishedAt());
        }
        stmt.bindLong(7, value.getGameId());
        // Both key parts must match, so an entity without a stored row updates nothing.
        stmt.bindLong(8, value.getTeamId());
      }
    };
    this.__preparedStmtOfUpdatePosition = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET placeholder comes before the two WHERE placeholders, which fixes the bind order
        // used in updatePosition.
        final String _query = "UPDATE play SET last_position = (?) WHERE game_id = (?) AND team_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM play WHERE game_id = (?) AND team_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final GamePlay gamePlay) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGamePlay.insert(gamePlay);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GamePlay gamePlay) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected row count, but it is dropped here, so a missing row goes
      // unnoticed.
      __updateAdapterOfGamePlay.handle(gamePlay);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePosition(final int gameId, final int teamId, final int newPosition) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePosition.acquire();
    int _argIndex = 1;
    // The new position binds at index 1 although it is the last parameter, because it fills the
    // SET slot. For example, updatePosition(2, 4, 9) sets last_position to 9 for game 2, team 4.
    _stmt.bindLong(_argIndex, newPosition);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, gameId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, teamId);
    __db.beginTransaction();
    try {
      // Only last_position changes; the flag and timestamps keep their stored values.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePosition.release(_stmt);
    }
  }

  @Override
  public void deleteAll(final int gameId, final int teamId) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared DELETE; release in finally returns it even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, teamId);
    __db.beginTransaction();
    try {
      // A pair with no row deletes nothing and does not throw.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public GamePlay load(final int gameId, final int teamId) {
    // LIMIT 1 stops at the first match, so at most one record is mapped.
    final String _sql = "SELECT * FROM play WHERE game_id = (?) AND team_id = (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, teamId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name; a missing column throws before any row is read.
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
      final int _cursorIndexOfLastPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "last_position");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at");
      final int _cursorIndexOfFinishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "finished_at");
      final GamePlay _result;
      if(_cursor.moveToFirst()) {
        final int _tmpGameId;
        _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        final int _tmpTeamId;
        _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
        final int _tmpLastPosition;
        _tmpLastPosition = _cursor.getInt(_cursorIndexOfLastPosition);
        final boolean _tmpIsActive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        // Any nonzero stored value becomes true, the inverse of the 1 or 0 written on insert and
        // update.
        _tmpIsActive = _tmp != 0;
        final Long _tmpStartedAt;
        // isNull is checked first so that an unset timestamp stays null instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfStartedAt)) {
          _tmpStartedAt = null;
        } else {
          _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
        }
        final Long _tmpFinishedAt;
        if (_cursor.isNull(_cursorIndexOfFinishedAt)) {
          _tmpFinishedAt = null;
        } else {
          _tmpFinishedAt = _cursor.getLong(_cursorIndexOfFinishedAt);
        }
        _result = new GamePlay(_tmpGameId,_tmpTeamId,_tmpLastPosition,_tmpIsActive,_tmpStartedAt,_tmpFinishedAt);
      } else {
        // No record for the pair returns null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query is returned to the pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
