/*
 * Declares the reads and writes on the message date table. Every query method filters on
 * server_id, and all of them except deleteAllDataBeforeDate also filter on user_id. Since time is
 * TEXT, the before-date deletes compare strings, which matches date order only while both sides
 * use the same zero-padded layout.
 */
package com.dalmevan.dalmevan.room.message_date;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MessageDateDao {
    /**
     * A row with the same server_id, user_id and time replaces the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<MessageDateEntity> studentList);

    @Query("delete from `dalmevan_message_date_list.db` where server_id = :server_id and time < :date")
    void deleteAllDataBeforeDate(String date , int server_id);

    @Query("delete from `dalmevan_message_date_list.db` where server_id = :server_id and time < :date and user_id = :user_id")
    void deleteAllDataBeforeDateWithUser(String date , int server_id, long user_id);

    @Query("update `dalmevan_message_date_list.db` set total = :value where server_id = :server_id and time = :date and user_id = :user_id")
    void updateTotal(String date , int value, int server_id, long user_id);

    @Query("update `dalmevan_message_date_list.db` set last_event_id = :event_id, time_zone = :time_zone where time = :time and server_id = :server_id and user_id = :user_id")
    void updateLastMessage(String time,long event_id, int time_zone, int server_id, long user_id);

    @Query("update `dalmevan_message_date_list.db` set first_event_id = :event_id, time_zone = :time_zone where time = :time and server_id = :server_id and user_id = :user_id")
    void updateFirstMessage(String time,long event_id, int time_zone, int server_id, long user_id);

    /**
     * Matches the full primary key, so it finds at most one row and returns null when there is
     * none.
     */
    @Query("select * from `dalmevan_message_date_list.db` where server_id = :server_id and user_id = :user_id and time = :time")
    MessageDateEntity getDateInfoByTime(String time ,int server_id, long user_id);

    /**
     * Rows come back sorted by the time text, ascending.
     */
    @Query("select * from `dalmevan_message_date_list.db` where server_id = :server_id and user_id = :user_id order by time asc")
    List<MessageDateEntity> getAllDataByUserID(int server_id, long user_id);
}
