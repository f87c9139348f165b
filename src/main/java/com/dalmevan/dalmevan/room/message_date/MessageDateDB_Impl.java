/*
 * Builds and opens the SQLite database behind MessageDateDB, which holds a single table keyed by
 * server_id, user_id and time, and hands out one shared MessageDateDao_Impl for it.
 * createOpenHelper wires in a RoomOpenHelper delegate that creates, drops, validates and opens the
 * schema at version 1. onOpen then stores the open database and starts the invalidation tracker,
 * which createInvalidationTracker sets up to watch that one table. clearAllTables and the DAO both
 * reach the database through the helper returned here.
 */
package com.dalmevan.dalmevan.room.message_date;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDateDB_Impl extends MessageDateDB {
  // volatile so that a DAO assigned inside the synchronized block in messageDateDao is seen by
  // threads that read the field without taking the lock.
  private volatile MessageDateDao _messageDateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version. The first string after the delegate is
    // the identity hash, the same value createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The PRIMARY KEY order is server_id, user_id, time, the same order that onValidateSchema
        // expects through key positions 1 to 3. IF NOT EXISTS keeps a repeated call from failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dalmevan_message_date_list.db` (`time` TEXT NOT NULL, `total` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, `last_event_id` INTEGER NOT NULL, `first_event_id` INTEGER NOT NULL, `time_zone` INTEGER NOT NULL, PRIMARY KEY(`server_id`, `user_id`, `time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps room_master_table at one row for this id, so running this again
        // overwrites the row instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cbf0d7d9f151f663fafe98d0babc05db')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped. Listeners hear of the destructive migration after the
        // drop, so they see the emptied state.
        _db.execSQL("DROP TABLE IF EXISTS `dalmevan_message_date_list.db`");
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
        // mDatabase is assigned before the invalidation tracker starts and before callbacks run,
        // so anything they trigger already sees an open database.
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
        // Runs before any migration so that the sync triggers of full-text tables do not fire
        // while the schema changes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected table description. Each Column gives the name, SQL type, not-null
        // flag and primary-key position, where 0 means the column is not part of the key; for
        // example, time has position 3 as the last key column.
        final HashMap<String, TableInfo.Column> _columnsDalmevanMessageDateListDb = new HashMap<String, TableInfo.Column>(7);
        _columnsDalmevanMessageDateListDb.put("time", new TableInfo.Column("time", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageDateListDb.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageDateListDb.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageDateListDb.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageDateListDb.put("last_event_id", new TableInfo.Column("last_event_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageDateListDb.put("first_event_id", new TableInfo.Column("first_event_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDalmevanMessageDateListDb.put("time_zone", new TableInfo.Column("time_zone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDalmevanMessageDateListDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDalmevanMessageDateListDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDalmevanMessageDateListDb = new TableInfo("dalmevan_message_date_list.db", _columnsDalmevanMessageDateListDb, _foreignKeysDalmevanMessageDateListDb, _indicesDalmevanMessageDateListDb);
        // Reads the real table layout from the open database and compares it with the expected
        // one. Any difference in columns, keys or indices fails validation, and the message
        // carries both descriptions.
        final TableInfo _existingDalmevanMessageDateListDb = TableInfo.read(_db, "dalmevan_message_date_list.db");
        if (! _infoDalmevanMessageDateListDb.equals(_existingDalmevanMessageDateListDb)) {
          return new RoomOpenHelper.ValidationResult(false, "dalmevan_message_date_list.db(com.dalmevan.dalmevan.room.message_date.MessageDateEntity).\n"
                  + " Expected:\n" + _infoDalmevanMessageDateListDb + "\n"
                  + " Found:\n" + _existingDalmevanMessageDateListDb);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "cbf0d7d9f151f663fafe98d0babc05db", "9bbf842d717d41b6be950db79bb3183d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so change notifications track only the one data table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dalmevan_message_date_list.db");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since the delete, checkpoint and VACUUM below all touch
    // the disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dalmevan_message_date_list.db`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM sit in finally after the transaction has ended, so they run even
      // when the delete throws. VACUUM is skipped while an outer transaction is still open,
      // because SQLite rejects VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, so its empty list is registered under the DAO class.
    _typeConvertersMap.put(MessageDateDao.class, MessageDateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public MessageDateDao messageDateDao() {
    // Double-checked locking: the unlocked read is the fast path, and the second null check inside
    // the lock stops two threads from each building an instance.
    if (_messageDateDao != null) {
      return _messageDateDao;
    } else {
      synchronized(this) {
        if(_messageDateDao == null) {
          _messageDateDao = new MessageDateDao_Impl(this);
        }
        return _messageDateDao;
      }
    }
  }
}
