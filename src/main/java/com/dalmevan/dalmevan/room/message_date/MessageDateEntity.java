/*
 * Holds one row of the message date table: a day as text with a count, first and last event ids
 * and a time zone, for one server and user. Room maps the fields to columns through the getters
 * and setters. server_id, user_id and time together form the primary key, so two objects with the
 * same three values stand for the same row. getDay, getMonth and getMonthWithLanguage slice the
 * time text at fixed positions, so they rely on it being laid out as yyyy-MM-dd.
 */
package com.dalmevan.dalmevan.room.message_date;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;

@Entity(tableName = "dalmevan_message_date_list.db",primaryKeys = {"server_id","user_id","time"})
public class MessageDateEntity {

    // The last key column. It is stored as text, so ordering and the before-date deletes compare
    // it as a string.
    @NonNull
    private String time;

    private int total;

    @NonNull
    private long user_id;

    @NonNull
    private long server_id;

    private long last_event_id;

    private long first_event_id;

    private int time_zone;

    // Room fills rows through this no-argument constructor and the setters.
    public MessageDateEntity() {
    }

    // Leaves user_id, server_id and both event ids at 0, so a row inserted without setting them is
    // keyed under server 0 and user 0.
    public MessageDateEntity(@NonNull String time, int total) {
        this.time = time;
        this.total = total;
    }

    // The key ids stay at 0 until their setters are called.
    public MessageDateEntity(@NonNull String time, int total, long last_event_id, long first_event_id, int time_zone) {
        this.time = time;
        this.total = total;
        this.last_event_id = last_event_id;
        this.first_event_id = first_event_id;
        this.time_zone = time_zone;
    }

    @NonNull
    public String getTime() {
        return time;
    }

    public void setTime(@NonNull String time) {
        this.time = time;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getServer_id() {
        return server_id;
    }

    public void setServer_id(long server_id) {
        this.server_id = server_id;
    }

    public int getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(int time_zone) {
        this.time_zone = time_zone;
    }

    public long getLast_event_id() {
        return last_event_id;
    }

    public void setLast_event_id(long last_event_id) {
        this.last_event_id = last_event_id;
    }

    public long getFirst_event_id() {
        return first_event_id;
    }

    public void setFirst_event_id(long first_event_id) {
        this.first_event_id = first_event_id;
    }

    // Needs time to be at least 10 characters long. Returns "" for null or empty time.
    public String getDay(){
        if (!TextUtils.isEmpty(time)){
            // time is yyyy-MM-dd; day without leading zeros
            return time.substring(8,10).replaceAll("^(0+)", "");
        }
        return "";
    }

    public String getMonth(){
        // Returns characters 5 and 6 with the leading zero kept, for example "03".
        if (!TextUtils.isEmpty(time)){
            // time is yyyy-MM-dd
            return time.substring(5,7);
        }
        return "";
    }

    public String getMonthWithLanguage(){
        if (TextUtils.isEmpty(getMonth())){
            return "";
        }else {
            String result = "";
            // parseInt turns "03" into 3. A month outside 1 to 12 falls through every case and
            // returns "", while text that is not digits throws NumberFormatException.
            switch (Integer.parseInt(getMonth())){
                case 1:
                    // Each label comes from the application instance's string resources, so the
                    // result follows the locale those resources resolve to.
                    result = App.getInstance().getString(R.string.tv_jan);
                    break;
                case 2:
                    result = App.getInstance().getString(R.string.tv_feb);
                    break;
                case 3:
                    result =  App.getInstance().getString(R.string.tv_mar);
                    break;
                case 4:
                    result =  App.getInstance().getString(R.string.tv_apr);
                    break;
                case 5:
                    result =   App.getInstance().getString(R.string.tv_may);
                    break;
                case 6:
                    result =  App.getInstance().getString(R.string.tv_jun);
                    break;
                case 7:
                    result =  App.getInstance().getString(R.string.tv_jul);
                    break;
                case 8:
                    result =  App.getInstance().getString(R.string.tv_aug);
                    break;
                case 9:
                    result =  App.getInstance().getString(R.string.tv_sept);
                    break;
                case 10:
                    result =  App.getInstance().getString(R.string.tv_oct);
                    break;
                case 11:
                    result =  App.getInstance().getString(R.string.tv_nov);
                    break;
                case 12:
                    result =  App.getInstance().getString(R.string.tv_dec);
                    break;
            }
            return result;
        }
    }
}
