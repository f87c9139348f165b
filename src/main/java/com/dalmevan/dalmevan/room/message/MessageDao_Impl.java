/*
 * Turns MessageDao calls into SQLite work through Room: writes go through the insertion or update
 * adapter or through one of six reusable statements, each inside its own transaction, while reads
 * bind arguments by position into a pooled RoomSQLiteQuery, map the cursor into MessageEntity
 * objects and close the cursor and release the query in finally. Each interface method checks,
 * before touching the database, that it is not running inside a suspending transaction. Range
 * reads compare the numeric time_stamp with bounds that are strict or inclusive depending on the
 * method, and the raw-query read alone maps columns leniently.
 */
package com.dalmevan.dalmevan.room.message;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * MessageDao over the table that MessageDB_Impl creates (21 columns, primary key server_id, user_id,
 * id). Every query is limited to one server (and, except the purge queries, one user). A "date" is
 * the local calendar day of time_stamp (seconds), the same day that TimeZoneUtils.getDayStartTime and
 * getDayEndTime bound, so the stored text of time (UTC) is never compared with a date.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // The database that runs every statement; each write opens and ends one of its transactions
  // around the work.
  private final RoomDatabase __db;

  // Writes whole MessageEntity rows with INSERT OR REPLACE; both insert overloads use it.
  private final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessageEntity;

  // Rewrites one row matched by its primary key; both update overloads use it.
  private final EntityDeletionOrUpdateAdapter<MessageEntity> __updateAdapterOfMessageEntity;

  // Reusable compiled statements, one per single-purpose write; each is acquired at the start of
  // its method and released in finally, so the next call can use it again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVideoSize;

  private final SharedSQLiteStatement __preparedStmtOfUpdateRemarks;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLocalRemarks;

  // Age purge across all users of one server, with no user filter.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeTimeStamp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeTimeStampWithUser;

  // Single-row delete by the full primary key.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeleteDataById;

  // Only builds the adapters and statements; no SQL runs until a method is called.
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order follows the CREATE TABLE in MessageDB_Impl. An incoming row with an existing
    // (server_id, user_id, id) replaces the stored row, so a page fetched twice is stored once.
    this.__insertionAdapterOfMessageEntity = new EntityInsertionAdapter<MessageEntity>(__db) {
      // The column list and the 21 placeholders must keep the same order as the bind indices
      // below, so adding a column means changing the list, the VALUES count and bind together.
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `dalmevan_message_list.db` (`id`,`uid`,`event_guid`,`time`,`type`,`img`,`video_status`,`endtime`,`starttime`,`width`,`height`,`info`,`time_stamp`,`name`,`event_user_id`,`member_type`,`remarks`,`video_size`,`user_id`,`server_id`,`db_data_mark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // Index 1 is id, one part of the primary key; it is a primitive long, so it is bound with
        // no NULL check.
        stmt.bindLong(1, value.getId());
        // Every String field is checked for null first and bound as SQL NULL in that case, so
        // bindString never receives null; uid, event_guid, time, type, img, info, name,
        // event_user_id and remarks all follow this pattern.
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getEvent_guid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEvent_guid());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getImg() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImg());
        }
        // Indices 7 to 11 take video_status, endtime, starttime, width and height; these are
        // primitives and cannot be null, so they are bound directly.
        stmt.bindLong(7, value.getVideo_status());
        stmt.bindLong(8, value.getEndtime());
        stmt.bindLong(9, value.getStarttime());
        stmt.bindLong(10, value.getWidth());
        stmt.bindLong(11, value.getHeight());
        if (value.getInfo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getInfo());
        }
        // time_stamp at index 13 is the column that every range, order and date filter in this
        // class reads.
        stmt.bindLong(13, value.getTime_stamp());
        if (value.getName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getName());
        }
        if (value.getEvent_user_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEvent_user_id());
        }
        stmt.bindLong(16, value.getMember_type());
        // remarks is written exactly as the entity holds it, so replacing a row whose remark was
        // set through updateRemarks overwrites that remark with the incoming value, null included.
        if (value.getRemarks() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRemarks());
        }
        stmt.bindLong(18, value.getVideo_size());
        // user_id, server_id and db_data_mark fill indices 19 to 21; user_id and server_id,
        // together with id at index 1, form the key that decides whether OR REPLACE removes an
        // existing row first.
        stmt.bindLong(19, value.getUser_id());
        stmt.bindLong(20, value.getServer_id());
        stmt.bindLong(21, value.getDb_data_mark());
      }
    };
    // Matches the row by its full primary key; a row with no stored match changes nothing.
    this.__updateAdapterOfMessageEntity = new EntityDeletionOrUpdateAdapter<MessageEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure stop this statement and throw; the exception passes
        // out of update before setTransactionSuccessful, so the whole transaction rolls back.
        return "UPDATE OR ABORT `dalmevan_message_list.db` SET `id` = ?,`uid` = ?,`event_guid` = ?,`time` = ?,`type` = ?,`img` = ?,`video_status` = ?,`endtime` = ?,`starttime` = ?,`width` = ?,`height` = ?,`info` = ?,`time_stamp` = ?,`name` = ?,`event_user_id` = ?,`member_type` = ?,`remarks` = ?,`video_size` = ?,`user_id` = ?,`server_id` = ?,`db_data_mark` = ? WHERE `server_id` = ? AND `user_id` = ? AND `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageEntity value) {
        // Indices 1 to 21 bind the same fields in the same order as the insertion adapter, so the
        // two bind methods must change together.
        stmt.bindLong(1, value.getId());
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getEvent_guid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEvent_guid());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getImg() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImg());
        }
        stmt.bindLong(7, value.getVideo_status());
        stmt.bindLong(8, value.getEndtime());
        stmt.bindLong(9, value.getStarttime());
        stmt.bindLong(10, value.getWidth());
        stmt.bindLong(11, value.getHeight());
        if (value.getInfo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getInfo());
        }
        stmt.bindLong(13, value.getTime_stamp());
        if (value.getName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getName());
        }
        if (value.getEvent_user_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getEvent_user_id());
        }
        stmt.bindLong(16, value.getMember_type());
        if (value.getRemarks() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getRemarks());
        }
        stmt.bindLong(18, value.getVideo_size());
        stmt.bindLong(19, value.getUser_id());
        stmt.bindLong(20, value.getServer_id());
        stmt.bindLong(21, value.getDb_data_mark());
        // The WHERE part reads server_id, user_id and id at indices 22 to 24, in the order of the
        // WHERE clause and not the id-first order of the SET part; binding them in another order
        // would match the wrong row or no row.
        stmt.bindLong(22, value.getServer_id());
        stmt.bindLong(23, value.getUser_id());
        stmt.bindLong(24, value.getId());
      }
    };
    // Placeholders in order: the new video_size, then id, server_id and user_id; updateVideoSize
    // binds in that order even though its parameters list id first.
    this.__preparedStmtOfUpdateVideoSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update `dalmevan_message_list.db` set video_size = ? where id = ? and server_id = ? and user_id = ?";
        return _query;
      }
    };
    // Placeholders in order: remarks, uid, event_user_id, member_type, server_id and user_id.
    this.__preparedStmtOfUpdateRemarks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update `dalmevan_message_list.db` set remarks = ? where uid = ? and event_user_id = ? and member_type = ? and server_id = ? and user_id = ?";
        return _query;
      }
    };
    // Argument order is remarks, uid, event_user_id, member_type, server_id and user_id;
    // updateLocalRemarks takes remarks as its third parameter and moves it to the first slot when
    // binding.
    this.__preparedStmtOfUpdateLocalRemarks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update `dalmevan_message_list.db` set remarks = ? where uid = ? and event_user_id = ? and member_type = ? and server_id = ? and user_id = ?";
        return _query;
      }
    };
    // Rows with time_stamp strictly below the bound are removed; a row exactly at the bound stays.
    this.__preparedStmtOfDeleteBeforeTimeStamp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `dalmevan_message_list.db` where server_id = ? and time_stamp < ?";
        return _query;
      }
    };
    // The same strict age bound, limited to one user of the server.
    this.__preparedStmtOfDeleteBeforeTimeStampWithUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `dalmevan_message_list.db` where server_id = ? and user_id = ? and time_stamp < ?";
        return _query;
      }
    };
    // Removes at most one row, because server_id, user_id and id together form the whole key.
    this.__preparedStmtOfDeleteDeleteDataById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from `dalmevan_message_list.db` where server_id = ? and user_id = ? and id = ?";
        return _query;
      }
    };
  }

  // One entity in one transaction; if the adapter throws, setTransactionSuccessful is skipped and
  // endTransaction in finally rolls back.
  @Override
  public void insert(MessageEntity messageEntity) {
    // Room does not allow a blocking DAO call inside a suspending transaction; this throws in that
    // case before any work begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageEntity.insert(messageEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list goes in within one transaction, so a failure on any row keeps none of the
  // batch; an empty list commits nothing.
  @Override
  public void insert(List<MessageEntity> messageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageEntity.insert(messageEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handle returns the number of rows changed, which is dropped here; an entity whose key matches
  // no row changes nothing and raises no error.
  @Override
  public void update(MessageEntity messageEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMessageEntity.handle(messageEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the update once per entity inside this single transaction, so one failure
  // rolls back the whole batch.
  @Override
  public void update(List<MessageEntity> messageEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMessageEntity.handleMultiple(messageEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The count of changed rows is discarded, so a call that matches no row finishes silently.
  @Override
  public void updateVideoSize(long id, long videoSize, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement, or a new one if another call is using it; release in
    // finally hands it back, and every path, including exceptions, passes through that finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoSize.acquire();
    int _argIndex = 1;
    // videoSize goes to placeholder 1 (the SET value) even though it is the second parameter; id
    // follows at 2.
    _stmt.bindLong(_argIndex, videoSize);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      // Runs inside the transaction opened just above; endTransaction commits only if
      // setTransactionSuccessful was reached.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVideoSize.release(_stmt);
    }
  }

  // Returns how many rows took the new remark, 0 when no cached event matches; bindType fills the
  // member_type placeholder.
  @Override
  public int updateRemarks(String uid, String event_user_id, int bindType, String remarks, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRemarks.acquire();
    // Every cached event of this person on this device (uid, event_user_id, member_type) gets the remark.
    int _argIndex = 1;
    // A null remarks binds SQL NULL, which clears the stored remark on every matching row.
    if (remarks == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, remarks);
    }
    _argIndex = 2;
    // A null uid or event_user_id binds NULL, and in SQL "uid = NULL" is never true, so such a
    // call changes no rows and returns 0.
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    _argIndex = 3;
    if (event_user_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, event_user_id);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, bindType);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      // The count is taken before the commit; finally then ends the transaction and releases the
      // statement after the return value is fixed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRemarks.release(_stmt);
    }
  }

  // Runs the same statement text as updateRemarks, but takes the parameters in the order uid,
  // event_user_id, remarks, bindType and returns no count; the binding below puts them back into
  // the SQL order.
  @Override
  public void updateLocalRemarks(String uid, String event_user_id, String remarks, int bindType, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLocalRemarks.acquire();
    int _argIndex = 1;
    if (remarks == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, remarks);
    }
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    _argIndex = 3;
    if (event_user_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, event_user_id);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, bindType);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 6;
    _stmt.bindLong(_argIndex, user_id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLocalRemarks.release(_stmt);
    }
  }

  // Returns the remark of one row matching the person and device filter, or null both when no row
  // matches and when that row's remarks is NULL, so a caller cannot tell those two cases apart.
  @Override
  public String getLocalRemarks(String uid, String event_user_id, int bindType, int server_id, long user_id) {
    final String _sql = "select remarks from `dalmevan_message_list.db` where uid = ? and event_user_id = ? and member_type = ? and server_id = ? and user_id = ? limit 1";
    // 5 is the number of placeholders; acquire takes a pooled query object, which release in
    // finally returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // A null uid binds NULL, which matches nothing, so the result is then null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 2;
    if (event_user_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, event_user_id);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, bindType);
    _argIndex = 4;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 5;
    _statement.bindLong(_argIndex, user_id);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as SQLite returns it rather than a copy, and null passes no
    // cancellation signal; this read opens no explicit transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // The SQL has limit 1 but no order by, so when several rows match, SQLite picks which remark
      // is read.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Worked example: with rows at 999, 1000, 1500, 2000 and 2001, start 1000, end 2000 and a page
  // size of 20, the result is 2000, 1500, 1000, because both bounds are inclusive and the order is
  // descending.
  @Override
  public List<MessageEntity> getDataByTimeStampRegion(int server_id, long user_id, long startTimeStamp, long endTimeStamp, int mark) {
    // Both ends included, newest first. The last argument is the page size (callers pass
    // EventsModel.LOAD_SIZE): at most that many rows, the newest ones of the region.
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and time_stamp >= ? and time_stamp <= ? order by time_stamp desc limit ?";
    // Placeholders in order: server_id, user_id, start, end, then the page size; the parameters
    // are bound in that same order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTimeStamp);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTimeStamp);
    _argIndex = 5;
    _statement.bindLong(_argIndex, mark);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are found by name once, before the loop; getColumnIndexOrThrow throws if
      // the table lacks a column, so the table and MessageEntity must stay in step.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      // Capacity comes from the cursor's row count, which the limit keeps at or below the page
      // size.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      // Rows come out newest first, and the list keeps that order.
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        // Each row becomes a new entity filled through its setters; nothing is shared between
        // rows.
        _item = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        // Text columns are read only after an isNull check, so NULL stays a Java null; numeric
        // columns are read with getInt or getLong without that check.
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _item.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _item.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _item.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _item.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        // time_stamp is read as a long, the same type it was bound with in the adapters.
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _item.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _item.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _item.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        // server_id is read with getInt, matching the int type of the server_id parameters in this
        // class, while user_id is read as a long.
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _item.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _item.setDb_data_mark(_tmpDb_data_mark);
        // Added in cursor order, so the first element holds the largest time_stamp.
        _result.add(_item);
      }
      // A range with no rows returns an empty list, never null.
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Worked example: for the same rows as in getDataByTimeStampRegion, start 1000 and end 2000 give
  // 1500, 1000; the row at 2000 is left out because the upper bound is strict.
  @Override
  public List<MessageEntity> getDataByTimeStampRegionNoEnd(int server_id, long user_id, long startTimeStamp, long endTimeStamp, int mark) {
    // Like getDataByTimeStampRegion without the end itself (the row already shown); the last
    // argument is again the page size.
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and time_stamp >= ? and time_stamp < ? order by time_stamp desc limit ?";
    // Placeholder order matches getDataByTimeStampRegion: server_id, user_id, start, end, page
    // size.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTimeStamp);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTimeStamp);
    _argIndex = 5;
    _statement.bindLong(_argIndex, mark);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      // Each row is mapped field by field the same way as in getDataByTimeStampRegion; a change to
      // one mapping must be copied to every read method here.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        _item = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _item.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _item.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _item.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _item.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _item.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _item.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _item.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _item.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _item.setDb_data_mark(_tmpDb_data_mark);
        _result.add(_item);
      }
      // An empty result gives an empty list; the caller can use its size to decide whether older
      // rows remain.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads across every user of the server with no order and no limit, so the row order is whatever
  // SQLite returns and the list can hold the whole older part of the cache; it uses the same
  // strict bound as deleteBeforeTimeStamp, so it lists what that delete would remove if nothing
  // changes between the two calls.
  @Override
  public List<MessageEntity> getDataListBeforeTimeStamp(long startTimeStamp, int server_id) {
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and time_stamp < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // server_id takes placeholder 1 and startTimeStamp placeholder 2, the reverse of the parameter
    // order.
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimeStamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      // No limit applies, so the list is as large as the number of older rows.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        _item = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _item.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _item.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _item.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _item.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _item.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _item.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _item.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _item.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _item.setDb_data_mark(_tmpDb_data_mark);
        _result.add(_item);
      }
      // An empty list means nothing on this server is older than the bound.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same as getDataListBeforeTimeStamp but limited to one user, with the same strict bound as
  // deleteBeforeTimeStampWithUser.
  @Override
  public List<MessageEntity> getDataListBeforeTimeStampWithUser(long startTimeStamp, int server_id, long user_id) {
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and time_stamp < ?";
    // Three placeholders: server_id, user_id, then the time bound, which is the first parameter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTimeStamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      // Again unordered and unlimited, like the server-wide variant.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        _item = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _item.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _item.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _item.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _item.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _item.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _item.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _item.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _item.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _item.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _item.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _item.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _item.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _item.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _item.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _item.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _item.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _item.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _item.setDb_data_mark(_tmpDb_data_mark);
        _result.add(_item);
      }
      // Returns an empty list, not null, when the user has no older rows.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the latest row whose time_stamp falls on the given local day, or null when that day
  // has no rows; a row stored shortly before midnight UTC can fall on the next local day for a
  // device east of UTC.
  @Override
  public MessageEntity getNewestByDate(String eventTime, int server_id, long user_id) {
    // eventTime is a yyyy-MM-dd day; SQLite's localtime is the device's time zone.
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and date(time_stamp, 'unixepoch', 'localtime') = ? order by time_stamp desc limit 1";
    // Three placeholders: server_id, user_id and the day string.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    // A null day binds NULL, and comparing a date with NULL is never true, so the result is then
    // null.
    if (eventTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventTime);
    }
    __db.assertNotSuspendingTransaction();
    // date(...) is computed for each candidate row, so this lookup scans the user's rows instead
    // of using a time_stamp range.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      final MessageEntity _result;
      // Only the first row is read; the descending order with limit 1 makes it the latest of the
      // day.
      if(_cursor.moveToFirst()) {
        _result = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _result.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _result.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _result.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _result.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _result.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _result.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _result.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _result.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _result.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _result.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _result.setDb_data_mark(_tmpDb_data_mark);
      } else {
        // No row for that day gives null rather than an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Strictly older only: with rows at 100, 200 and 300, a timeStamp of 300 returns the row at 200,
  // and a timeStamp of 100 returns null.
  @Override
  public MessageEntity getDataByTimeStampBefore(long timeStamp, int server_id, long user_id) {
    // The nearest older row.
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and time_stamp < ? order by time_stamp desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    // The time bound takes placeholder 3, after server_id and user_id, though it is the first
    // parameter.
    _statement.bindLong(_argIndex, timeStamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      final MessageEntity _result;
      // Descending order with limit 1 makes this first row the closest older one.
      if(_cursor.moveToFirst()) {
        _result = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _result.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _result.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _result.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _result.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _result.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _result.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _result.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _result.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _result.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _result.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _result.setDb_data_mark(_tmpDb_data_mark);
      } else {
        // Null tells the caller there is nothing older for this user.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Strictly newer only: with rows at 100, 200 and 300, a timeStamp of 200 returns the row at 300,
  // and a timeStamp of 300 returns null.
  @Override
  public MessageEntity getDataByTimeStampAfter(long timeStamp, int server_id, long user_id) {
    // The nearest newer row.
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and time_stamp > ? order by time_stamp asc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    // Bound in the same order as the before-lookup: server_id, user_id, time.
    _statement.bindLong(_argIndex, timeStamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      final MessageEntity _result;
      // Ascending order with limit 1 makes this first row the closest newer one.
      if(_cursor.moveToFirst()) {
        _result = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _result.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _result.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _result.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _result.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _result.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _result.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _result.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _result.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _result.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _result.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _result.setDb_data_mark(_tmpDb_data_mark);
      } else {
        // Null tells the caller there is nothing newer for this user.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns how many rows were removed for all users of the server; a bound at or below every
  // stored time_stamp removes nothing and returns 0.
  @Override
  public int deleteBeforeTimeStamp(long timeStamp, int server_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeTimeStamp.acquire();
    int _argIndex = 1;
    // server_id goes to placeholder 1 and timeStamp to placeholder 2, the reverse of the parameter
    // order.
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, timeStamp);
    __db.beginTransaction();
    try {
      // The count is taken inside the transaction and returned after finally commits and releases
      // the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeforeTimeStamp.release(_stmt);
    }
  }

  // Returns the number of rows removed for this one user; the other users' rows on the server
  // stay.
  @Override
  public int deleteBeforeTimeStampWithUser(long timeStamp, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeTimeStampWithUser.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, user_id);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, timeStamp);
    __db.beginTransaction();
    try {
      // Two rows of equal age on both sides of the bound: one at bound minus 1 goes, one at the
      // bound stays.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBeforeTimeStampWithUser.release(_stmt);
    }
  }

  // server_id, user_id and id together are the key, so at most one row matches; null when it is
  // absent.
  @Override
  public MessageEntity getDataByID(long id, int server_id, long user_id) {
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    // id is the first parameter but takes placeholder 3, after server_id and user_id.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      final MessageEntity _result;
      // The SQL has no limit; moveToFirst reads the single matching row.
      if(_cursor.moveToFirst()) {
        _result = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _result.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _result.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _result.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _result.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _result.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _result.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _result.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _result.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _result.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _result.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _result.setDb_data_mark(_tmpDb_data_mark);
      } else {
        // Null when no cached row has this key for the given server and user.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns 1 when the row existed and was removed, 0 otherwise.
  @Override
  public int deleteDeleteDataById(long id, int server_id, long user_id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeleteDataById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, user_id);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The count comes from executeUpdateDelete inside the transaction; finally commits and
      // releases the statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeleteDataById.release(_stmt);
    }
  }

  // count(*) with no group by yields exactly one row, so a day with no cached rows still returns 0
  // through the count itself.
  @Override
  public int getGroupNumByDate(String date, int server_id, long user_id) {
    // Cached rows of one local day (yyyy-MM-dd), as in getNewestByDate.
    final String _sql = "select count(*) from `dalmevan_message_list.db` where server_id = ? and user_id = ? and date(time_stamp, 'unixepoch', 'localtime') = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    // A null date binds NULL; the date comparison then matches no row and the count is 0.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the count, the only column selected.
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

  // Worked example: with rows (100, mark 1), (200, mark 2) and (300, mark 1), a timeStamp of 300
  // and mark 1 skip the row at 200 and return the row at 100.
  @Override
  public MessageEntity getDataByTimeStampAndMarkBefore(long timeStamp, int mark, int server_id, long user_id) {
    // The nearest older row carrying this db_data_mark.
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and time_stamp < ? and db_data_mark = ? order by time_stamp desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timeStamp);
    _argIndex = 4;
    // The mark takes placeholder 4, after the time bound, although it is the second parameter.
    _statement.bindLong(_argIndex, mark);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      final MessageEntity _result;
      // Descending order with limit 1 makes this the closest older row with the mark.
      if(_cursor.moveToFirst()) {
        _result = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _result.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _result.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _result.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _result.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _result.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _result.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _result.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _result.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _result.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _result.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _result.setDb_data_mark(_tmpDb_data_mark);
      } else {
        // Null when no older row carries that mark, even if older rows with other marks exist.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The caller's query decides which rows and columns come back; only the first row is mapped, and
  // null is returned for an empty result.
  @Override
  public MessageEntity getDataByRawQuery(SupportSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    __db.assertNotSuspendingTransaction();
    // Only the cursor is closed in finally; the query object stays with the caller, unlike the
    // pooled RoomSQLiteQuery used by the other reads.
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      final MessageEntity _result;
      // Mapping goes through the lenient converter, so a query that selects only some columns
      // still yields an entity.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comDalmevanDalmevanRoomMessageMessageEntity(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Worked example: with rows (100, mark 1), (200, mark 2) and (300, mark 1), a timeStamp of 100
  // and mark 1 skip the row at 200 and return the row at 300.
  @Override
  public MessageEntity getDataByTimeStampAndMarkAfter(long timeStamp, int mark, int server_id, long user_id) {
    // The nearest newer row carrying this db_data_mark.
    final String _sql = "select * from `dalmevan_message_list.db` where server_id = ? and user_id = ? and time_stamp > ? and db_data_mark = ? order by time_stamp asc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, server_id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, user_id);
    _argIndex = 3;
    _statement.bindLong(_argIndex, timeStamp);
    _argIndex = 4;
    // The mark takes the fourth placeholder, matching "db_data_mark = ?" at the end of the WHERE
    // clause.
    _statement.bindLong(_argIndex, mark);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfEventGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "event_guid");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfVideoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "video_status");
      final int _cursorIndexOfEndtime = CursorUtil.getColumnIndexOrThrow(_cursor, "endtime");
      final int _cursorIndexOfStarttime = CursorUtil.getColumnIndexOrThrow(_cursor, "starttime");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfEventUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_user_id");
      final int _cursorIndexOfMemberType = CursorUtil.getColumnIndexOrThrow(_cursor, "member_type");
      final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
      final int _cursorIndexOfVideoSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfDbDataMark = CursorUtil.getColumnIndexOrThrow(_cursor, "db_data_mark");
      final MessageEntity _result;
      // Ascending order with limit 1 makes this the closest newer row with the mark.
      if(_cursor.moveToFirst()) {
        _result = new MessageEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpUid;
        if (_cursor.isNull(_cursorIndexOfUid)) {
          _tmpUid = null;
        } else {
          _tmpUid = _cursor.getString(_cursorIndexOfUid);
        }
        _result.setUid(_tmpUid);
        final String _tmpEvent_guid;
        if (_cursor.isNull(_cursorIndexOfEventGuid)) {
          _tmpEvent_guid = null;
        } else {
          _tmpEvent_guid = _cursor.getString(_cursorIndexOfEventGuid);
        }
        _result.setEvent_guid(_tmpEvent_guid);
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        _result.setTime(_tmpTime);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final String _tmpImg;
        if (_cursor.isNull(_cursorIndexOfImg)) {
          _tmpImg = null;
        } else {
          _tmpImg = _cursor.getString(_cursorIndexOfImg);
        }
        _result.setImg(_tmpImg);
        final int _tmpVideo_status;
        _tmpVideo_status = _cursor.getInt(_cursorIndexOfVideoStatus);
        _result.setVideo_status(_tmpVideo_status);
        final long _tmpEndtime;
        _tmpEndtime = _cursor.getLong(_cursorIndexOfEndtime);
        _result.setEndtime(_tmpEndtime);
        final long _tmpStarttime;
        _tmpStarttime = _cursor.getLong(_cursorIndexOfStarttime);
        _result.setStarttime(_tmpStarttime);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.setWidth(_tmpWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.setHeight(_tmpHeight);
        final String _tmpInfo;
        if (_cursor.isNull(_cursorIndexOfInfo)) {
          _tmpInfo = null;
        } else {
          _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
        }
        _result.setInfo(_tmpInfo);
        final long _tmpTime_stamp;
        _tmpTime_stamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.setTime_stamp(_tmpTime_stamp);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpEvent_user_id;
        if (_cursor.isNull(_cursorIndexOfEventUserId)) {
          _tmpEvent_user_id = null;
        } else {
          _tmpEvent_user_id = _cursor.getString(_cursorIndexOfEventUserId);
        }
        _result.setEvent_user_id(_tmpEvent_user_id);
        final int _tmpMember_type;
        _tmpMember_type = _cursor.getInt(_cursorIndexOfMemberType);
        _result.setMember_type(_tmpMember_type);
        final String _tmpRemarks;
        if (_cursor.isNull(_cursorIndexOfRemarks)) {
          _tmpRemarks = null;
        } else {
          _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        }
        _result.setRemarks(_tmpRemarks);
        final long _tmpVideo_size;
        _tmpVideo_size = _cursor.getLong(_cursorIndexOfVideoSize);
        _result.setVideo_size(_tmpVideo_size);
        final long _tmpUser_id;
        _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
        _result.setUser_id(_tmpUser_id);
        final int _tmpServer_id;
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _result.setServer_id(_tmpServer_id);
        final int _tmpDb_data_mark;
        _tmpDb_data_mark = _cursor.getInt(_cursorIndexOfDbDataMark);
        _result.setDb_data_mark(_tmpDb_data_mark);
      } else {
        // Null when no newer row carries that mark.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps directly to a String, int or long field, so no type converters
  // are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // A raw query may select any subset of the columns, so absent columns are skipped.
  private MessageEntity __entityCursorConverter_comDalmevanDalmevanRoomMessageMessageEntity(Cursor cursor) {
    final MessageEntity _entity;
    // getColumnIndex returns -1 for a column missing from the result, and each block below checks
    // for that, unlike getColumnIndexOrThrow in the typed reads.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfUid = cursor.getColumnIndex("uid");
    final int _cursorIndexOfEventGuid = cursor.getColumnIndex("event_guid");
    final int _cursorIndexOfTime = cursor.getColumnIndex("time");
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    final int _cursorIndexOfImg = cursor.getColumnIndex("img");
    final int _cursorIndexOfVideoStatus = cursor.getColumnIndex("video_status");
    final int _cursorIndexOfEndtime = cursor.getColumnIndex("endtime");
    final int _cursorIndexOfStarttime = cursor.getColumnIndex("starttime");
    final int _cursorIndexOfWidth = cursor.getColumnIndex("width");
    final int _cursorIndexOfHeight = cursor.getColumnIndex("height");
    final int _cursorIndexOfInfo = cursor.getColumnIndex("info");
    final int _cursorIndexOfTimeStamp = cursor.getColumnIndex("time_stamp");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfEventUserId = cursor.getColumnIndex("event_user_id");
    final int _cursorIndexOfMemberType = cursor.getColumnIndex("member_type");
    final int _cursorIndexOfRemarks = cursor.getColumnIndex("remarks");
    final int _cursorIndexOfVideoSize = cursor.getColumnIndex("video_size");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("user_id");
    final int _cursorIndexOfServerId = cursor.getColumnIndex("server_id");
    final int _cursorIndexOfDbDataMark = cursor.getColumnIndex("db_data_mark");
    // Fields whose column was not selected keep whatever MessageEntity's no-argument constructor
    // leaves in them.
    _entity = new MessageEntity();
    // For example, "select id, time_stamp from ..." yields an entity with only id and time_stamp
    // set.
    if (_cursorIndexOfId != -1) {
      final long _tmpId;
      _tmpId = cursor.getLong(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfUid != -1) {
      final String _tmpUid;
      if (cursor.isNull(_cursorIndexOfUid)) {
        _tmpUid = null;
      } else {
        _tmpUid = cursor.getString(_cursorIndexOfUid);
      }
      _entity.setUid(_tmpUid);
    }
    if (_cursorIndexOfEventGuid != -1) {
      final String _tmpEvent_guid;
      if (cursor.isNull(_cursorIndexOfEventGuid)) {
        _tmpEvent_guid = null;
      } else {
        _tmpEvent_guid = cursor.getString(_cursorIndexOfEventGuid);
      }
      _entity.setEvent_guid(_tmpEvent_guid);
    }
    if (_cursorIndexOfTime != -1) {
      final String _tmpTime;
      if (cursor.isNull(_cursorIndexOfTime)) {
        _tmpTime = null;
      } else {
        _tmpTime = cursor.getString(_cursorIndexOfTime);
      }
      _entity.setTime(_tmpTime);
    }
    if (_cursorIndexOfType != -1) {
      final String _tmpType;
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmpType = null;
      } else {
        _tmpType = cursor.getString(_cursorIndexOfType);
      }
      _entity.setType(_tmpType);
    }
    if (_cursorIndexOfImg != -1) {
      final String _tmpImg;
      if (cursor.isNull(_cursorIndexOfImg)) {
        _tmpImg = null;
      } else {
        _tmpImg = cursor.getString(_cursorIndexOfImg);
      }
      _entity.setImg(_tmpImg);
    }
    if (_cursorIndexOfVideoStatus != -1) {
      final int _tmpVideo_status;
      _tmpVideo_status = cursor.getInt(_cursorIndexOfVideoStatus);
      _entity.setVideo_status(_tmpVideo_status);
    }
    if (_cursorIndexOfEndtime != -1) {
      final long _tmpEndtime;
      _tmpEndtime = cursor.getLong(_cursorIndexOfEndtime);
      _entity.setEndtime(_tmpEndtime);
    }
    if (_cursorIndexOfStarttime != -1) {
      final long _tmpStarttime;
      _tmpStarttime = cursor.getLong(_cursorIndexOfStarttime);
      _entity.setStarttime(_tmpStarttime);
    }
    if (_cursorIndexOfWidth != -1) {
      final int _tmpWidth;
      _tmpWidth = cursor.getInt(_cursorIndexOfWidth);
      _entity.setWidth(_tmpWidth);
    }
    if (_cursorIndexOfHeight != -1) {
      final int _tmpHeight;
      _tmpHeight = cursor.getInt(_cursorIndexOfHeight);
      _entity.setHeight(_tmpHeight);
    }
    if (_cursorIndexOfInfo != -1) {
      final String _tmpInfo;
      if (cursor.isNull(_cursorIndexOfInfo)) {
        _tmpInfo = null;
      } else {
        _tmpInfo = cursor.getString(_cursorIndexOfInfo);
      }
      _entity.setInfo(_tmpInfo);
    }
    // time_stamp is set only when selected, so an entity from a partial query can carry no usable
    // time for the neighbour lookups.
    if (_cursorIndexOfTimeStamp != -1) {
      final long _tmpTime_stamp;
      _tmpTime_stamp = cursor.getLong(_cursorIndexOfTimeStamp);
      _entity.setTime_stamp(_tmpTime_stamp);
    }
    if (_cursorIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfEventUserId != -1) {
      final String _tmpEvent_user_id;
      if (cursor.isNull(_cursorIndexOfEventUserId)) {
        _tmpEvent_user_id = null;
      } else {
        _tmpEvent_user_id = cursor.getString(_cursorIndexOfEventUserId);
      }
      _entity.setEvent_user_id(_tmpEvent_user_id);
    }
    if (_cursorIndexOfMemberType != -1) {
      final int _tmpMember_type;
      _tmpMember_type = cursor.getInt(_cursorIndexOfMemberType);
      _entity.setMember_type(_tmpMember_type);
    }
    if (_cursorIndexOfRemarks != -1) {
      final String _tmpRemarks;
      if (cursor.isNull(_cursorIndexOfRemarks)) {
        _tmpRemarks = null;
      } else {
        _tmpRemarks = cursor.getString(_cursorIndexOfRemarks);
      }
      _entity.setRemarks(_tmpRemarks);
    }
    if (_cursorIndexOfVideoSize != -1) {
      final long _tmpVideo_size;
      _tmpVideo_size = cursor.getLong(_cursorIndexOfVideoSize);
      _entity.setVideo_size(_tmpVideo_size);
    }
    // The key columns are optional here too, so an entity from a partial selection may lack the
    // key that update and getDataByID match on.
    if (_cursorIndexOfUserId != -1) {
      final long _tmpUser_id;
      _tmpUser_id = cursor.getLong(_cursorIndexOfUserId);
      _entity.setUser_id(_tmpUser_id);
    }
    if (_cursorIndexOfServerId != -1) {
      final int _tmpServer_id;
      _tmpServer_id = cursor.getInt(_cursorIndexOfServerId);
      _entity.setServer_id(_tmpServer_id);
    }
    if (_cursorIndexOfDbDataMark != -1) {
      final int _tmpDb_data_mark;
      _tmpDb_data_mark = cursor.getInt(_cursorIndexOfDbDataMark);
      _entity.setDb_data_mark(_tmpDb_data_mark);
    }
    // Returns a new entity on every call and never null; the null case is handled by the caller
    // when the cursor is empty.
    return _entity;
  }
}
