/*
 * Implements SmsDao on a RoomDatabase. Writes go through adapters or a shared statement built once
 * in the constructor, each run inside begin, setTransactionSuccessful and endTransaction. A write
 * that throws therefore skips the success mark and is rolled back. Reads acquire a
 * RoomSQLiteQuery, bind arguments, run it through DBUtil.query and map each row into a new Sms by
 * column name. The cursor and query are released in finally. Every method first asserts it is not
 * inside a suspending transaction.
 */
package it.sysaza.acthingsmobile;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SmsDao_Impl implements SmsDao {
  // Database that every method below uses for queries and transactions.
  private final RoomDatabase __db;

  // Binds each Sms into the insert statement for insert and insertAll.
  private final EntityInsertionAdapter<Sms> __insertionAdapterOfSms;

  // Deletes by uid for delete(Sms).
  private final EntityDeletionOrUpdateAdapter<Sms> __deletionAdapterOfSms;

  // Rewrites a row by uid for update.
  private final EntityDeletionOrUpdateAdapter<Sms> __updateAdapterOfSms;

  // Reusable statement for delete(int), acquired and released around each call.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SmsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSms = new EntityInsertionAdapter<Sms>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL so SQLite assigns the next key; a nonzero uid is
        // stored as given, and a clash with an existing uid aborts the insert.
        return "INSERT OR ABORT INTO `sms_table` (`uid`,`sms_title`,`sms_text`,`sms_msisdn`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sms value) {
        // Placeholders are 1-based; position 1 is uid, which feeds the nullif above.
        stmt.bindLong(1, value.uid);
        // Each null field is bound explicitly as SQL NULL, and each non-null one as a string.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.text == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.text);
        }
        if (value.msisdn == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.msisdn);
        }
      }
    };
    this.__deletionAdapterOfSms = new EntityDeletionOrUpdateAdapter<Sms>(__db) {
      @Override
      public String createQuery() {
        // Only uid identifies the row: the other fields of the passed Sms are ignored, and a uid
        // not in the table deletes nothing.
        return "DELETE FROM `sms_table` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sms value) {
        stmt.bindLong(1, value.uid);
      }
    };
    this.__updateAdapterOfSms = new EntityDeletionOrUpdateAdapter<Sms>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all four columns of the row whose uid matches. uid is bound both as new value
        // and as key, so it stays the same.
        return "UPDATE OR ABORT `sms_table` SET `uid` = ?,`sms_title` = ?,`sms_text` = ?,`sms_msisdn` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sms value) {
        stmt.bindLong(1, value.uid);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.text == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.text);
        }
        if (value.msisdn == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.msisdn);
        }
        // Position 5 is the WHERE key, the same uid as position 1.
        stmt.bindLong(5, value.uid);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes one id, so this deletes at most one row.
        final String _query = "DELETE FROM sms_table WHERE uid IN (?)";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final Sms... smss) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // insertAll stores either every passed Sms or none.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSms.insert(smss);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Sms sms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSms.insert(sms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Sms sms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose uid matches, inside the same transaction pattern as insert.
      __deletionAdapterOfSms.handle(sms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Sms sms) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSms.handle(sms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final int smsId) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared holder and handed back in finally even if the delete
    // throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, smsId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<Sms> getAll() {
    final String _sql = "SELECT `sms_table`.`uid` AS `uid`, `sms_table`.`sms_title` AS `sms_title`, `sms_table`.`sms_text` AS `sms_text`, `sms_table`.`sms_msisdn` AS `sms_msisdn` FROM sms_table";
    // Pooled query with no arguments to bind; it is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop, so a missing column throws
      // rather than filling the wrong field.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_text");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_msisdn");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<Sms> _result = new ArrayList<Sms>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        // Title and text go through the constructor; uid and msisdn are set afterwards.
        final Sms _item = new Sms(_tmpTitle,_tmpText);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Sms> loadAllByIds(final int[] smsIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM sms_table WHERE uid IN (");
    final int _inputSize = smsIds.length;
    // Adds one ? per id: for {4, 9} the SQL ends in IN (?,?), with 4 bound at position 1 and 9 at
    // position 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled query is acquired with exactly as many arguments as there are placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding starts at 1 and follows the array order, matching the placeholders left to right.
    for (int _item : smsIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_text");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_msisdn");
      final List<Sms> _result = new ArrayList<Sms>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final Sms _item_1 = new Sms(_tmpTitle,_tmpText);
        _item_1.uid = _cursor.getInt(_cursorIndexOfUid);
        _item_1.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Sms> loadAllByMsisdn(final String msisdn) {
    final String _sql = "SELECT `sms_table`.`uid` AS `uid`, `sms_table`.`sms_title` AS `sms_title`, `sms_table`.`sms_text` AS `sms_text`, `sms_table`.`sms_msisdn` AS `sms_msisdn` FROM sms_table WHERE sms_msisdn == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null msisdn is bound as NULL, and the == in the query then matches no row.
    if (msisdn == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msisdn);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_text");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_msisdn");
      final List<Sms> _result = new ArrayList<Sms>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final Sms _item = new Sms(_tmpTitle,_tmpText);
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Sms findByTitle(final String title) {
    // LIMIT 1 together with moveToFirst means only the first matching row is read.
    final String _sql = "SELECT `sms_table`.`uid` AS `uid`, `sms_table`.`sms_title` AS `sms_title`, `sms_table`.`sms_text` AS `sms_text`, `sms_table`.`sms_msisdn` AS `sms_msisdn` FROM sms_table WHERE sms_title LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_text");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_msisdn");
      final Sms _result;
      // With no match, _result stays null and the caller receives null.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result = new Sms(_tmpTitle,_tmpText);
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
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
  public Sms findByUid(final int uid) {
    // uid is the primary key, so at most one row can match; null is returned when none does.
    final String _sql = "SELECT `sms_table`.`uid` AS `uid`, `sms_table`.`sms_title` AS `sms_title`, `sms_table`.`sms_text` AS `sms_text`, `sms_table`.`sms_msisdn` AS `sms_msisdn` FROM sms_table WHERE uid == ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_title");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_text");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "sms_msisdn");
      final Sms _result;
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result = new Sms(_tmpTitle,_tmpText);
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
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
