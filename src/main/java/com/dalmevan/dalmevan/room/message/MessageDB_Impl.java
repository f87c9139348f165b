/*
 * Concrete Room database behind MessageDB: it builds the SQLite open helper whose callbacks
 * create, drop, open and validate the single message table, sets up change tracking for that
 * table, and lazily creates one MessageDao_Impl. The table has the same name as the database file
 * and a composite primary key of server_id, user_id and id, which lets MessageDBManager keep the
 * rows of different servers and users apart. On each open, the schema found on disk is compared
 * with the expected one column by column, and a mismatch is reported with both descriptions.
 */
package com.dalmevan.dalmevan.room.message;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageDB_Impl extends MessageDB {
  /**
   * Cached DAO; volatile so that the instance built under the lock in messageDao() is seen fully
   * by other threads.
   */
  private volatile MessageDao _messageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the two hash strings let RoomOpenHelper tell on open whether the file on
    // disk was written with a different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The columns and primary key here must agree with the map in onValidateSchema; changing
        // one without the other makes validation fail on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dalmevan_message_list.db` (`id` INTEGER NOT NULL, `uid` TEXT, `event_guid` TEXT, `time` TEXT, `type` TEXT, `img` TEXT, `video_status` INTEGER NOT NULL, `endtime` INTEGER NOT NULL, `starttime` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `info` TEXT, `time_stamp` INTEGER NOT NULL, `name` TEXT, `event_user_id` TEXT, `member_type` INTEGER NOT NULL, `remarks` TEXT, `video_size` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, `db_data_mark` INTEGER NOT NULL, PRIMARY KEY(`server_id`, `user_id`, `id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash that RoomOpenHelper checks on later opens of the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b452827d08a6cc325399bad97c17be2b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Run on destructive migration: every stored message is lost, and each registered callback
        // is then told of it.
        _db.execSQL("DROP TABLE IF EXISTS `dalmevan_message_list.db`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the invalidation tracker and the callbacks run, so
        // both already see it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's cleanup step before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 21 matches the 21 columns in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDalmevanMessageListDb = new HashMap<String, TableInfo.Column>(21);
        // The third argument mirrors NOT NULL; the fourth is the column's position in the primary
        // key: server_id 1, user_id 2, id 3, and 0 for every column outside the key.
        _columnsDalmevanMessageListDb.put("id", new TableInfo.Column("id", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("event_guid", new TableInfo.Column("event_guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("img", new TableInfo.Column("img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("video_status", new TableInfo.Column("video_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("endtime", new TableInfo.Column("endtime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("starttime", new TableInfo.Column("starttime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("event_user_id", new TableInfo.Column("event_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("member_type", new TableInfo.Column("member_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageListDb.put("db_data_mark", new TableInfo.Column("db_data_mark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected schema has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDalmevanMessageListDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDalmevanMessageListDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDalmevanMessageListDb = new TableInfo("dalmevan_message_list.db", _columnsDalmevanMessageListDb, _foreignKeysDalmevanMessageListDb, _indicesDalmevanMessageListDb);
        final TableInfo _existingDalmevanMessageListDb = TableInfo.read(_db, "dalmevan_message_list.db");
        // Any difference between the expected and the found table makes the open invalid, with
        // both descriptions in the message.
        if (! _infoDalmevanMessageListDb.equals(_existingDalmevanMessageListDb)) {
          return new RoomOpenHelper.ValidationResult(false, "dalmevan_message_list.db(com.dalmevan.dalmevan.room.message.MessageEntity).\n"
                  + " Expected:\n" + _infoDalmevanMessageListDb + "\n"
                  + " Found:\n" + _existingDalmevanMessageListDb);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b452827d08a6cc325399bad97c17be2b", "48cf1cc91c26153d4d3f25029b37f51f");
    // The file name comes from the configuration, which is the DATABASE_NAME given to the builder
    // in MessageDB.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only the message table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dalmevan_message_list.db");
  }

  @Override
  public void clearAllTables() {
    // Checks the calling thread under Room's main-thread rule before any deletion.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // All rows are deleted inside a transaction, so they are all removed or none is.
      _db.execSQL("DELETE FROM `dalmevan_message_list.db`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs, then VACUUM, but only when no
      // outer transaction is still open, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters the DAO needs, taken from MessageDao_Impl.
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MessageDao messageDao() {
    // Fast path without the lock once the DAO exists; the second check under the lock keeps two
    // threads from each building one.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }
}
