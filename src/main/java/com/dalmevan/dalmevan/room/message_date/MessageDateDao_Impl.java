/*
 * Implements MessageDateDao against the RoomDatabase passed to the constructor. Each write binds
 * its arguments into a reusable compiled statement held by a SharedSQLiteStatement, runs it in a
 * transaction, and releases the statement in finally so the next call can reuse it. The two reads
 * bind into a pooled RoomSQLiteQuery, walk the cursor and copy each column into a new
 * MessageDateEntity, closing the cursor and releasing the query in finally. Arguments are bound in
 * the order the placeholders appear in each SQL string, which is not always the order of the
 * method parameters.
 */
package com.dalmevan.dalmevan.room.message_date;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDateDao_Impl implements MessageDateDao {
  // The database every statement and query runs on. The insertion adapter and the prepared
  // statements built in the constructor share it.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and binds each entity field to its placeholder.
  private final EntityInsertionAdapter<MessageDateEntity> __insertionAdapterOfMessageDateEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataBeforeDate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataBeforeDateWithUser;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTotal;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastMessage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFirstMessage;

  public MessageDateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageDateEntity = new EntityInsertionAdapter<MessageDateEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `dalmevan_message_date_list.db` (`time`,`total`,`user_id`,`server_id`,`last_event_id`,`first_event_id`,`time_zone`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageDateEntity value) {
        // A null time is bound as NULL. The time column is NOT NULL and has no default, so SQLite
        // aborts such an insert instead of storing it, even under REPLACE.
        if (value.getTime() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTime());
        }
        // Positions 2 to 7 follow the column list in createQuery: total, user_id, server_id,
        // last_event_id, first_event_id, time_zone.
        stmt.bindLong(2, value.getTotal());
        stmt.bindLong(3, value.getUser_id());
        stmt.bindLong(4, value.getServer_id());
        stmt.bindLong(5, value.getLast_event_id());
        stmt.bindLong(6, value.getFirst_event_id());
        stmt.bindLong(7, value.getTime_zone());
      }
    };
    // Each SharedSQLiteStatement keeps one compiled statement for its SQL and reuses it across
    // calls.
    this.__preparedStmtOfDeleteAllDataBeforeDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `dalmevan_message_date_list.db` where server_id = ? and time < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDataBeforeDateWithUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `dalmevan_message_date_list.db` where server_id = ? and time < ? and user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTotal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update `dalmevan_message_date_list.db` set total = ? where server_id = ? and time = ? and user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update `dalmevan_message_date_list.db` set last_event_id = ?, time_zone = ? where time = ? and server_id = ? and user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFirstMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update `dalmevan_message_date_list.db` set first_event_id = ?, time_zone = ? where time = ? and server_id = ? and user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<MessageDateEntity> studentList) {
    // Checks that no suspending transaction is in progress before this blocking call goes ahead.
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so either every entity is written or, on an
    // exception, none is. An empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageDateEntity.insert(studentList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllDataBeforeDate(String date, int server_id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding and released in the finally below, so it is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataBeforeDate.acquire();
    int _argIndex = 1;
    // Placeholder 1 is server_id and placeholder 2 is date, following the SQL rather than the
    // parameter order (date, server_id).
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 2;
    // A null date binds NULL, and time < NULL is never true, so nothing is deleted.
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDataBeforeDate.release(_stmt);
    }
  }

  @Override
  public void deleteAllDataBeforeDateWithUser(String date, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataBeforeDateWithUser.acquire();
    int _argIndex = 1;
    // Binds the same way as deleteAllDataBeforeDate, with user_id added as placeholder 3.
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 2;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDataBeforeDateWithUser.release(_stmt);
    }
  }

  @Override
  public void updateTotal(String date, int value, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTotal.acquire();
    int _argIndex = 1;
    // value binds first because set total = ? comes before the WHERE clause; for example,
    // updateTotal(d, 5, 2, 9) binds 5, 2, d, 9 in that order.
    _stmt.bindLong(_argIndex, value);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 3;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      // Changes at most one row, since server_id, time and user_id together form the primary key.
      // When no row matches, none is created.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTotal.release(_stmt);
    }
  }

  @Override
  public void updateLastMessage(String time, long event_id, int time_zone, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage.acquire();
    int _argIndex = 1;
    // event_id and time_zone fill the SET clause at positions 1 and 2, then time, server_id and
    // user_id fill the WHERE clause at 3 to 5.
    _stmt.bindLong(_argIndex, event_id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, time_zone);
    _argIndex = 3;
    // A null time matches no row, because time = NULL is never true.
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, time);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastMessage.release(_stmt);
    }
  }

  @Override
  public void updateFirstMessage(String time, long event_id, int time_zone, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFirstMessage.acquire();
    int _argIndex = 1;
    // Binds in the same order as updateLastMessage, but the event id lands in first_event_id.
    _stmt.bindLong(_argIndex, event_id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, time_zone);
    _argIndex = 3;
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, time);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFirstMessage.release(_stmt);
    }
  }

  @Override
  public MessageDateEntity getDateInfoByTime(String time, int server_id, long user_id) {
    final String _sql = "select * from `dalmevan_message_date_list.db` where server_id = ? and user_id = ? and time = ?";
    // The second argument is the placeholder count, 3 here. The query object comes from a pool and
    // is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    if (time == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, time);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once before any row is read. A missing column throws
      // instead of reading the wrong one.
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfLastEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_event_id");
      final int _cursorIndexOfFirstEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_event_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final MessageDateEntity _result;
      // Only the first row is read. Because the WHERE clause covers the whole primary key there is
      // at most one, and an empty cursor yields null.
      if(_cursor.moveToFirst()) {
        _result = new MessageDateEntity();
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final int _tmpTotal;
        // total and time_zone are read as int and the id columns as long, matching the entity's
        // field types.
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _result.setTotal(_tmpTotal);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUser_id(_tmpUser_id);
        final long _tmpServer_id;
        _tmpServer_id = _cursor.getLong(_cursorIndexOfServerId);
        _result.setServer_id(_tmpServer_id);
        final long _tmpLast_event_id;
        _tmpLast_event_id = _cursor.getLong(_cursorIndexOfLastEventId);
        _result.setLast_event_id(_tmpLast_event_id);
        final long _tmpFirst_event_id;
        _tmpFirst_event_id = _cursor.getLong(_cursorIndexOfFirstEventId);
        _result.setFirst_event_id(_tmpFirst_event_id);
        final int _tmpTime_zone;
        _tmpTime_zone = _cursor.getInt(_cursorIndexOfTimeZone);
        _result.setTime_zone(_tmpTime_zone);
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
  public List<MessageDateEntity> getAllDataByUserID(int server_id, long user_id) {
    final String _sql = "select * from `dalmevan_message_date_list.db` where server_id = ? and user_id = ? order by time asc";
    // Two placeholders: server_id, then user_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfLastEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_event_id");
      final int _cursorIndexOfFirstEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "first_event_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      // The list is sized from the row count up front. No rows gives an empty list, never null.
      final List<MessageDateEntity> _result = new ArrayList<MessageDateEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so each row is visited once, in the time order set
      // by the query.
      while(_cursor.moveToNext()) {
        final MessageDateEntity _item;
        _item = new MessageDateEntity();
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final int _tmpTotal;
        _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
        _item.setTotal(_tmpTotal);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final long _tmpServer_id;
        _tmpServer_id = _cursor.getLong(_cursorIndexOfServerId);
        _item.setServer_id(_tmpServer_id);
        final long _tmpLast_event_id;
        _tmpLast_event_id = _cursor.getLong(_cursorIndexOfLastEventId);
        _item.setLast_event_id(_tmpLast_event_id);
        final long _tmpFirst_event_id;
        _tmpFirst_event_id = _cursor.getLong(_cursorIndexOfFirstEventId);
        _item.setFirst_event_id(_tmpFirst_event_id);
        final int _tmpTime_zone;
        _tmpTime_zone = _cursor.getInt(_cursorIndexOfTimeZone);
        _item.setTime_zone(_tmpTime_zone);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The DAO needs no type converters, so MessageDateDB_Impl registers an empty list for it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
