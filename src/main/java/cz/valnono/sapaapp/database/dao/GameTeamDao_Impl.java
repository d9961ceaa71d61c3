/*
 * Maps GameTeam objects to and from the `team` table of a Room database. Insert and update go
 * through adapters built once in the constructor, and delete goes through a pooled shared
 * statement; each write runs in its own transaction that commits only if no exception escapes.
 * Reads bind an id into a pooled RoomSQLiteQuery, turn the first cursor row (if any) into a
 * GameTeam, and release the cursor and query in finally. Every method first asserts it is not
 * inside a suspending transaction, so callers use it from blocking code.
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

import cz.valnono.sapaapp.database.entity.GameTeam;

@SuppressWarnings( {"CastCanBeRemovedNarrowingVariableType","unchecked"} )
public final class GameTeamDao_Impl implements GameTeamDao {
  private final RoomDatabase __db;

  // Holds the insert SQL and its bind logic; built once so every insert reuses the same statement
  // text.
  private final EntityInsertionAdapter<GameTeam> __insertionAdapterOfGameTeam;

  private final EntityDeletionOrUpdateAdapter<GameTeam> __updateAdapterOfGameTeam;

  // Shared statement reused across deleteTeam calls; it must be acquired and released around each
  // use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteTeam;

  public GameTeamDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameTeam = new EntityInsertionAdapter<GameTeam>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a teamId of 0 into NULL, so a team that has not been saved yet does not
        // write id 0 and the database chooses the id itself. OR ABORT makes a constraint conflict
        // throw instead of replacing a row.
        return "INSERT OR ABORT INTO `team` (`game_id`,`team_name`,`players_count`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameTeam value) {
        stmt.bindLong(1, value.getGameId());
        // A null name is bound as SQL NULL explicitly rather than passed to bindString.
        if (value.getTeamName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTeamName());
        }
        stmt.bindLong(3, value.getPlayersCount());
        stmt.bindLong(4, value.getTeamId());
      }
    };
    this.__updateAdapterOfGameTeam = new EntityDeletionOrUpdateAdapter<GameTeam>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its current id, and that same id is written back as the new value.
        // This means update cannot change a team's id.
        return "UPDATE OR ABORT `team` SET `game_id` = ?,`team_name` = ?,`players_count` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameTeam value) {
        stmt.bindLong(1, value.getGameId());
        if (value.getTeamName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTeamName());
        }
        stmt.bindLong(3, value.getPlayersCount());
        stmt.bindLong(4, value.getTeamId());
        // Fifth parameter is the WHERE key; it matches slot 4, so both carry the same id.
        stmt.bindLong(5, value.getTeamId());
      }
    };
    this.__preparedStmtOfDeleteTeam = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both ids must match; a team id from another game deletes nothing and raises no error.
        final String _query = "DELETE FROM team WHERE game_id = (?) AND id = (?)";
        return _query;
      }
    };
  }

  @Override
  public long insert(final GameTeam team) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned, which callers can store back as the team's id.
      final long _result = __insertionAdapterOfGameTeam.insertAndReturnId(team);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GameTeam team) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGameTeam.handle(team);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTeam(final int gameId, final int teamId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTeam.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, gameId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, teamId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the pool only after the transaction ends, whether the delete
      // succeeded or threw.
      __preparedStmtOfDeleteTeam.release(_stmt);
    }
  }

  @Override
  public GameTeam loadByGame(final int gameId) {
    // Without ORDER BY, a game with several teams yields an arbitrary one of them. The method
    // returns null when the game has none.
    final String _sql = "SELECT * FROM team WHERE game_id = (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_name");
      final int _cursorIndexOfPlayersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "players_count");
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final GameTeam _result;
      if(_cursor.moveToFirst()) {
        final int _tmpGameId;
        _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        final String _tmpTeamName;
        _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName);
        final byte _tmpPlayersCount;
        // The column is read as a short and narrowed to byte, so values outside -128..127 wrap;
        // for example, 200 comes back as -56.
        _tmpPlayersCount = (byte)_cursor.getShort(_cursorIndexOfPlayersCount);
        // The constructor takes no id, so the id is set on the object afterwards from the `id`
        // column.
        _result = new GameTeam(_tmpGameId,_tmpTeamName,_tmpPlayersCount);
        final int _tmpTeamId;
        _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
        _result.setTeamId(_tmpTeamId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int loadTeamId(final int gameId) {
    final String _sql = "SELECT id FROM team WHERE game_id = (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gameId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // 0 stands for "no team for this game", the same value insert treats as an unassigned id.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GameTeam load(final int teamId) {
    // Looks up a team by primary id and returns null when no row matches.
    final String _sql = "SELECT * FROM team WHERE id = (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, teamId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGameId = CursorUtil.getColumnIndexOrThrow(_cursor, "game_id");
      final int _cursorIndexOfTeamName = CursorUtil.getColumnIndexOrThrow(_cursor, "team_name");
      final int _cursorIndexOfPlayersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "players_count");
      final int _cursorIndexOfTeamId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final GameTeam _result;
      if(_cursor.moveToFirst()) {
        final int _tmpGameId;
        _tmpGameId = _cursor.getInt(_cursorIndexOfGameId);
        final String _tmpTeamName;
        _tmpTeamName = _cursor.getString(_cursorIndexOfTeamName);
        final byte _tmpPlayersCount;
        _tmpPlayersCount = (byte)_cursor.getShort(_cursorIndexOfPlayersCount);
        _result = new GameTeam(_tmpGameId,_tmpTeamName,_tmpPlayersCount);
        final int _tmpTeamId;
        _tmpTeamId = _cursor.getInt(_cursorIndexOfTeamId);
        _result.setTeamId(_tmpTeamId);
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
