/*
 * Room database with one Sms entity table, accessed through smsDao.
 */
package it.sysaza.acthingsmobile;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Sms.class}, version = 1)
abstract class AppDatabase extends RoomDatabase {
    public abstract SmsDao smsDao();
}
