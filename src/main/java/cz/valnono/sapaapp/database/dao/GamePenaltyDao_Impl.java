/*
 * Implements the penalty DAO for the `penalty` table. Each row holds a numeric penalty for one
 * team in one game, with a level id, a type string, an optional source id and a row id. Rows are
 * inserted one at a time. Per game-team pair they can be deleted together, listed, summed or
 * counted by type, and the row with the highest id for a given level and type can be fetched. The
 * class extends the abstract GamePenaltyDao and fills in its protected queries as well as the
 * public ones. Writes run in their own transaction, and reads acquire and release a pooled query
 * per call.
 */
package cz.valnono.sapaapp.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cz.valnono.sapaapp.database.entity.GamePenalty;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class GamePenaltyDao_Impl extends GamePenaltyDao {
  /**
   * Database used by the insert adapter, the delete statement and each query.
   */
  private final RoomDatabase __db;

  /**
   * Seven-column insert whose id placeholder goes through nullif, so unsaved entities get an id
   * from the database.
   */
  private final EntityInsertionAdapter<GamePenalty> __insertionAdapterOfGamePenalty;

  /**
   * Reused DELETE that deleteAll borrows and releases around each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GamePenaltyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGamePenalty = new EntityInsertionAdapter<GamePenalty>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so the database assigns the id. For example, an id of
        // 0 is stored as NULL before assignment, while an id of 7 is written as 7.
        return "INSERT OR ABORT INTO `penalty` (`game_id`,`team_id`,`penalty`,`level_id`,`type`,`source_id`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GamePenalty value) {
        // The game, team, penalty and level values are primitives, so they are bound without null
        // checks.
        stmt.bindLong(1, value.getGameId());
        stmt.bindLong(2, value.getTeamId());
        stmt.bindLong(3, value.getPenalty());
        stmt.bindLong(4, value.getLevelId());
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        // Source id is a nullable Integer; null becomes SQL NULL.
        if (value.getSourceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSourceId());
        }
        // The id comes last in the column list, so it binds at index 7 and passes through the
        // nullif above.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM penalty WHERE game_id = (?) AND team_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final GamePenalty penalty) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter's insert returns nothing, so the id the database assigns is not written back
      // to the entity passed in.
      __insertionAdapterOfGamePenalty.insert(penalty);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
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
    // Game id binds to the first placeholder and team id to the second, matching the WHERE order.
    _stmt.bindLong(_argIndex, teamId);
    __db.beginTransaction();
    try {
      // Removes every penalty of the pair; a pair with no rows is a no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<GamePenalty> loadAll(final int gameId, final int teamId) {
    final String _sql = "SELECT * FROM penalty WHERE game_id = (?) AND team_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, teamId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the database with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
      final int _cursorIndexOfPenalty = CursorUtil.getColumnIndexOrThrow(_cursor, "penalty");
      final int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized from the row count; an unmatched pair yields an empty list, not null.
      final List<GamePenalty> _result = new ArrayList<GamePenalty>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GamePenalty _item;
        final int _tmpGameId;
        _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        final int _tmpTeamId;
        _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
        final long _tmpPenalty;
        // The penalty column is read as a long, matching the long the entity takes.
        _tmpPenalty = _cursor.getLong(_cursorIndexOfPenalty);
        final int _tmpLevelId;
        _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Integer _tmpSourceId;
        // isNull is checked first so that a NULL source id stays null instead of being read as a
        // number.
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        }
        // The constructor takes no id, so the row id is applied afterwards through setId.
        _item = new GamePenalty(_tmpGameId,_tmpTeamId,_tmpPenalty,_tmpLevelId,_tmpType,_tmpSourceId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected GamePenalty loadLatestPenaltyOfLevelByType(final int gameId, final int teamId,
      final int levelId, final String type) {
    // ORDER BY id DESC LIMIT 1 keeps only the match with the highest id. For example, matching
    // rows with ids 3, 8 and 5 return the one with id 8.
    final String _sql = "SELECT * FROM penalty WHERE game_id = (?) AND team_id = (?) AND level_id = (?) AND type = (?) ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, teamId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, levelId);
    _argIndex = 4;
    // A null type is bound as NULL, and in SQL `type = NULL` matches nothing, so a null type
    // always leads to a null result.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "team_id");
      final int _cursorIndexOfPenalty = CursorUtil.getColumnIndexOrThrow(_cursor, "penalty");
      final int _cursorIndexOfLevelId = CursorUtil.getColumnIndexOrThrow(_cursor, "level_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final GamePenalty _result;
      if(_cursor.moveToFirst()) {
        final int _tmpGameId;
        _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        final int _tmpTeamId;
        _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
        final long _tmpPenalty;
        _tmpPenalty = _cursor.getLong(_cursorIndexOfPenalty);
        final int _tmpLevelId;
        _tmpLevelId = _cursor.getInt(_cursorIndexOfLevelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final Integer _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getInt(_cursorIndexOfSourceId);
        }
        _result = new GamePenalty(_tmpGameId,_tmpTeamId,_tmpPenalty,_tmpLevelId,_tmpType,_tmpSourceId);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        // No matching penalty returns null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getTotalPenalty(final int gameId, final int teamId) {
    // An aggregate always returns one row, so moveToFirst succeeds even when nothing matches. In
    // that case SUM yields NULL, which getLong then reads. For example, penalties 10 and 25 give
    // 35.
    final String _sql = "SELECT SUM(penalty) FROM penalty WHERE game_id = (?) AND team_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, teamId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // The single aggregate value sits in column 0.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected int getTypeCount(final int gameId, final int teamId, final String type) {
    // COUNT(*) gives 0 over no rows; with a null type the equality matches nothing, so the count
    // is 0.
    final String _sql = "SELECT COUNT(*) FROM penalty WHERE game_id = (?) AND team_id = (?) AND type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, teamId);
    _argIndex = 3;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // The count is read from column 0 of the single result row.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
