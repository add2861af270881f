/*
 * Room data-access interface for sms_table, declaring reads of every row, of rows by uid list or
 * msisdn, and of one row by title or uid, plus insert, update and delete.
 */
package it.sysaza.acthingsmobile;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SmsDao {
    @Query("SELECT * FROM sms_table")
    List<Sms> getAll();

    @Query("SELECT *  FROM sms_table WHERE uid IN (:smsIds)")
    List<Sms> loadAllByIds(int[] smsIds);

    /**
     * An SQL == comparison with NULL never matches, so a null msisdn returns no rows.
     */
    @Query("SELECT *  FROM sms_table WHERE sms_msisdn == :msisdn")
    List<Sms> loadAllByMsisdn(String msisdn);

    /**
     * LIKE treats % and _ in title as wildcards; only one match comes back, and no match gives
     * null.
     */
    @Query("SELECT *  FROM sms_table WHERE sms_title LIKE :title LIMIT 1")
    Sms findByTitle(String title);

    @Query("SELECT *  FROM sms_table WHERE uid == :uid LIMIT 1")
    Sms findByUid(int uid);

    @Insert
    void insertAll(Sms... smss);

    @Insert
    void insert(Sms sms);

    @Delete
    void delete(Sms sms);

    @Query("DELETE FROM sms_table WHERE uid IN (:smsId)")
    void delete(int smsId);

    @Update
    public void update(Sms sms);
}
