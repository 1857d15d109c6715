/*
 * Stores tracking events in the data_event table and reads them back for upload. The constructor
 * builds three reusable statement adapters: insert-or-replace, delete by id, and update by id.
 * Each adapter binds a DataEvent's fields to positional parameters, with update times stored as
 * longs through the shared Converters instance. Every write runs its adapter inside a transaction
 * that commits only when setTransactionSuccessful was reached. Every read binds its arguments to a
 * pooled query, maps rows through one private cursor converter, and in finally closes the cursor
 * and releases the query back to the pool.
 */
package com.lorlavio.android.datatrack.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlavio.android.datatrack.db.Converters;
import com.lorlavio.android.datatrack.db.entity.DataEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataEventDao_Impl implements DataEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DataEvent> __insertionAdapterOfDataEvent;

  private final EntityDeletionOrUpdateAdapter<DataEvent> __deletionAdapterOfDataEvent;

  private final EntityDeletionOrUpdateAdapter<DataEvent> __updateAdapterOfDataEvent;

  // A single instance serves both directions: Date to nullable Long when binding, and Long back to
  // Date when reading rows. Timestamps only round-trip if the two conversions agree.
  private final Converters __converters = new Converters();

  public DataEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDataEvent = new EntityInsertionAdapter<DataEvent>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a uniqueness constraint overwrites the existing
        // row instead of making the insert fail.
        return "INSERT OR REPLACE INTO `data_event` (`id`,`category`,`event`,`updateTime`,`data`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataEvent value) {
        // Positions follow the column list above: 1 id, 2 category, 3 event, 4 updateTime, 5 data.
        // Each nullable field is bound as SQL NULL explicitly when the getter returns null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategory());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEvent());
        }
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getData());
        }
      }
    };
    this.__deletionAdapterOfDataEvent = new EntityDeletionOrUpdateAdapter<DataEvent>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a DataEvent with just its id set is enough to delete a row. A
        // null id binds NULL, and `id = NULL` matches no row.
        return "DELETE FROM `data_event` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataEvent value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfDataEvent = new EntityDeletionOrUpdateAdapter<DataEvent>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice from the same getter: position 1 sets it and position 6 selects
        // the row. As a result this statement never changes a row's id.
        return "UPDATE OR REPLACE `data_event` SET `id` = ?,`category` = ?,`event` = ?,`updateTime` = ?,`data` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataEvent value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategory());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEvent());
        }
        final Long _tmp;
        _tmp = __converters.dateToTimestamp(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getData());
        }
        // The sixth parameter is the WHERE clause's id and must match position 1, which is why the
        // getter is read again here.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final DataEvent... data) {
    __db.assertNotSuspendingTransaction();
    // All given events go in one transaction. If any insert throws, endTransaction runs without
    // setTransactionSuccessful, and none of them are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataEvent.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends DataEvent> data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDataEvent.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DataEvent... data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple executes the delete once per element. Its count of affected rows is
      // discarded here, unlike in update.
      __deletionAdapterOfDataEvent.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DataEvent... data) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // _total is the sum of rows changed across all elements. For example, three events of which
      // one id is no longer stored gives 2. The value is returned from inside try; finally still
      // ends the transaction, which commits because success was already marked.
      _total +=__updateAdapterOfDataEvent.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DataEvent> getCanUploadList(final String category, final int size) {
    // Oldest rows come first, by ascending updateTime, capped at size. A null category binds NULL, and `=
    // NULL` matches nothing, so the list is empty. SQLite treats a negative LIMIT as no limit.
    final String _sql = "SELECT * FROM data_event WHERE category = ? ORDER BY updateTime ASC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    _argIndex = 2;
    // size is bound as an integer for LIMIT. A size of 0 returns an empty list.
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized from the cursor's row count, which LIMIT keeps at or below size when
      // size is not negative.
      final List<DataEvent> _result = new ArrayList<DataEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DataEvent _item;
        _item = __entityCursorConverter_comLorlavioAndroidDatatrackDbEntityDataEvent(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataEvent getLast(final String event) {
    // Returns the most recent row for the given event name, or null when none exists. If several
    // rows share the newest updateTime, the query does not fix which one comes back.
    final String _sql = "SELECT * FROM data_event WHERE event = ? ORDER BY updateTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (event == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, event);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DataEvent _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comLorlavioAndroidDatatrackDbEntityDataEvent(_cursor);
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
  public DataEvent getLast(final String event, final Date fromTime) {
    // The comparison is strict, so a row whose updateTime equals fromTime is excluded. A null
    // fromTime binds NULL, the comparison is never true, and null is returned.
    final String _sql = "SELECT * FROM data_event WHERE event = ? AND updateTime > ? ORDER BY updateTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (event == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, event);
    }
    _argIndex = 2;
    final Long _tmp;
    // fromTime goes through the same converter that stored updateTime, so both sides of `>` are
    // compared as the same long form.
    _tmp = __converters.dateToTimestamp(fromTime);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DataEvent _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comLorlavioAndroidDatatrackDbEntityDataEvent(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Column indexes are looked up by name. Any column absent from the cursor (index -1) leaves that
  // field at the value it has on a fresh DataEvent instead of throwing. The SELECT * queries in
  // this class return all five columns.
  private DataEvent __entityCursorConverter_comLorlavioAndroidDatatrackDbEntityDataEvent(
      Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfCategory = cursor.getColumnIndex("category");
    final int _cursorIndexOfEvent = cursor.getColumnIndex("event");
    final int _cursorIndexOfUpdateTime = cursor.getColumnIndex("updateTime");
    final int _cursorIndexOfData = cursor.getColumnIndex("data");
    final DataEvent _item;
    _item = new DataEvent();
    if (_cursorIndexOfId != -1) {
      final Long _tmpId;
      // isNull is checked first because getLong reads a NULL column as 0, which would turn a
      // missing id into id 0.
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getLong(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
    }
    if (_cursorIndexOfCategory != -1) {
      final String _tmpCategory;
      _tmpCategory = cursor.getString(_cursorIndexOfCategory);
      _item.setCategory(_tmpCategory);
    }
    if (_cursorIndexOfEvent != -1) {
      final String _tmpEvent;
      _tmpEvent = cursor.getString(_cursorIndexOfEvent);
      _item.setEvent(_tmpEvent);
    }
    if (_cursorIndexOfUpdateTime != -1) {
      final Long _tmp;
      // Without this check a NULL time would reach fromTimestamp as 0 instead of null.
      if (cursor.isNull(_cursorIndexOfUpdateTime)) {
        _tmp = null;
      } else {
        _tmp = cursor.getLong(_cursorIndexOfUpdateTime);
      }
      final Date _tmpUpdateTime;
      _tmpUpdateTime = __converters.fromTimestamp(_tmp);
      _item.setUpdateTime(_tmpUpdateTime);
    }
    if (_cursorIndexOfData != -1) {
      final String _tmpData;
      _tmpData = cursor.getString(_cursorIndexOfData);
      _item.setData(_tmpData);
    }
    return _item;
  }
}
