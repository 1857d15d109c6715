/*
 * Room database for the event table. createOpenHelper wires a RoomOpenHelper whose delegate
 * creates, drops, opens and validates the schema at version 1. createInvalidationTracker tells
 * Room which table to watch for changes, and clearAllTables empties that table. getDataEventDao
 * lazily builds one DAO that is shared by all callers of this database instance. The delegate
 * callbacks are driven by RoomOpenHelper as SQLite creates, upgrades or opens the file.
 */
package com.lorlavio.android.datatrack.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lorlavio.android.datatrack.db.dao.DataEventDao;
import com.lorlavio.android.datatrack.db.dao.DataEventDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * What Room's annotation processor would generate for AppDatabase (none runs in this build):
 * one table, data_event, with the columns that DataEventDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Hash of the CREATE TABLE statement; a stored database with another hash fails to open.
  private static final String IDENTITY_HASH = "c0a1a23e68c1eff1e33d0bfb0e14a2ae";

  // volatile, together with the synchronized block in getDataEventDao, ensures every caller gets
  // the same DAO, built on first use.
  private volatile DataEventDao _dataEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is the schema version given to SQLite. The two IDENTITY_HASH arguments passed at
    // the end are the current identity hash and the legacy hash that RoomOpenHelper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // INTEGER PRIMARY KEY AUTOINCREMENT makes id the rowid and keeps SQLite from reusing the
        // ids of deleted rows; all other columns allow null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `category` TEXT, `event` TEXT, `updateTime` INTEGER, `data` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps room_master_table to one row; OR REPLACE overwrites that row instead
        // of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only data_event is dropped here; the registered callbacks are then told a destructive
        // migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `data_event`");
        // mCallbacks holds the callbacks added on the database builder and is null when none were
        // added.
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
        // The handle is stored before invalidation tracking starts and before the callbacks run,
        // so both see an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDataEvent = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, type, notNull, position in the primary key (1 for id, 0 for
        // the rest), default value and origin; notNull is false for every column, matching the
        // CREATE statement.
        _columnsDataEvent.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataEvent.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataEvent.put("event", new TableInfo.Column("event", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataEvent.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDataEvent.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDataEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDataEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDataEvent = new TableInfo("data_event", _columnsDataEvent, _foreignKeysDataEvent, _indicesDataEvent);
        // Reads the columns, foreign keys and indices of data_event as they exist in the file. Any
        // difference, such as an extra column or data stored as BLOB, fails validation, and the
        // message holds both descriptions.
        final TableInfo _existingDataEvent = TableInfo.read(_db, "data_event");
        if (! _infoDataEvent.equals(_existingDataEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "data_event(com.lorlavio.android.datatrack.db.entity.DataEvent).\n"
                  + " Expected:\n" + _infoDataEvent + "\n"
                  + " Found:\n" + _existingDataEvent);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whatever SQLite helper factory was set on the
    // builder opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // data_event is the only observed table; there are no shadow or view tables, so both maps stay
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "data_event");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `data_event`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits or rolls back. The FULL checkpoint then moves write-ahead log
      // contents into the main file, so the VACUUM below can shrink it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds one
      // open, for example when clearing from inside runInTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DataEventDao getDataEventDao() {
    // Fast path without locking once the DAO has been built.
    if (_dataEventDao != null) {
      return _dataEventDao;
    } else {
      synchronized(this) {
        if(_dataEventDao == null) {
          _dataEventDao = new DataEventDao_Impl(this);
        }
        return _dataEventDao;
      }
    }
  }
}
