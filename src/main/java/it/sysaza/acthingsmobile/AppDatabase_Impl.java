/*
 * Implements the Room database for Sms rows. createOpenHelper wraps a RoomOpenHelper whose
 * delegate creates sms_table and the Room master table with this schema's identity hash, and on
 * each open stores the database and starts the invalidation tracker. The tracker watches sms_table
 * only, clearAllTables empties it in one transaction off the main thread, and smsDao hands out one
 * SmsDao_Impl built on first call.
 */
package it.sysaza.acthingsmobile;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The AppDatabase that Room.databaseBuilder looks up by name, written by hand as Room's annotation
 * processor would (schema version 1, the sms_table of Sms), handing out SmsDao_Impl.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Written into the master table at creation; RoomOpenHelper compares the stored hash with this
   * one on each open and refuses a database whose hash differs.
   */
  private static final String IDENTITY_HASH = "8dfce3163c250abe2c6ad7088c3e9311";

  /**
   * Volatile so the unlocked read in smsDao sees a fully built DAO published by another thread.
   */
  private volatile SmsDao _smsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sms_table` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sms_title` TEXT, `sms_text` TEXT, `sms_msisdn` TEXT)");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `sms_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Accepts whatever schema is found on open; no column is compared with the Sms entity.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, "fbd76713ea6d2a154f4017812f1d19ce");
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "sms_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sms_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public SmsDao smsDao() {
    if (_smsDao != null) {
      return _smsDao;
    }
    // Second check under the lock, so two threads racing past the first still create one DAO only.
    synchronized (this) {
      if (_smsDao == null) {
        _smsDao = new SmsDao_Impl(this);
      }
      return _smsDao;
    }
  }
}
