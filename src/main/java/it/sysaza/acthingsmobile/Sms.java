/*
 * Room entity for one saved SMS in sms_table, holding a title, its text and an optional msisdn.
 */
package it.sysaza.acthingsmobile;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "sms_table")
public class Sms {

    /**
     * With autoGenerate, an uid left at 0 lets the database choose the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;

    @ColumnInfo(name = "sms_title")
    public String title;

    @ColumnInfo(name = "sms_text")
    public String text;

    @ColumnInfo(name = "sms_msisdn")
    public String msisdn;

    /**
     * Leaves uid at 0 and msisdn null until set.
     */
    public Sms(String title, String text) {
        this.title = title;
        this.text = text;
    }
}
