/*
 * Keeps one summary row per calendar day of messages, tied to the current server id and login id.
 * Each call reads both ids at call time and passes them to the DAO, except
 * deleteAllDataBeforeDate, which filters by server id only. The first and last event ids are saved
 * together with the time zone offset that was current when they were written. Switching zones
 * resets the other id of the pair. getMessageDateList lays stored totals over a freshly generated
 * run of recent days.
 */
package com.dalmevan.dalmevan.room.message_date;

import com.dalmevan.dalmevan.api.NetApi;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;
import com.dalmevan.dalmevan.view.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDateDBManager {
    private volatile static MessageDateDBManager sInstance;

    public static MessageDateDBManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageDateDBManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageDateDBManager();
                }
            }
        }
        return sInstance;
    }

    private MessageDateDBManager() {}

    public static void close() {
        if (sInstance != null) {
            MessageDateDB.closeDatabase();
            sInstance = null;
        }
    }

    /**
     * Mutates the caller's list. For each incoming day, the first stored row with an equal time
     * string gives its first/last event ids and time zone, so reinserting a day from the server
     * keeps those saved values.
     */
    public void addData(List<MessageDateEntity> list) {
        if (list == null) return;
        List<MessageDateEntity> oldData = MessageDateDB.getDao().getAllDataByUserID(
              NetApi.getServiceId(),LoginActivity.getLoginId());
        if (oldData!=null && !oldData.isEmpty()){
            for (int i =0; i < list.size(); i++) {
                for (int k = 0;k < oldData.size();k++){
                    if (list.get(i).getTime().equals(oldData.get(k).getTime())){
                        list.get(i).setFirst_event_id(oldData.get(k).getFirst_event_id());
                        list.get(i).setLast_event_id(oldData.get(k).getLast_event_id());
                        list.get(i).setTime_zone(oldData.get(k).getTime_zone());
                        break;
                    }
                }
            }
        }
        // Stamps ownership after the merge, so every inserted row belongs to the current server
        // and login.
        for (MessageDateEntity messageDateEntity : list) {
            messageDateEntity.setServer_id(NetApi.getServiceId());
            messageDateEntity.setUser_id(LoginActivity.getLoginId());
        }
        MessageDateDB.getDao().insert(list);
    }

    public MessageDateEntity getDateInfoByTime(String time){
        return MessageDateDB.getDao().getDateInfoByTime(time, NetApi.getServiceId(),LoginActivity.getLoginId());
    }

    /**
     * Filters by server id only, so it removes older rows for every user of this server; the
     * WithUser variant below limits it to the current login.
     */
    public void deleteAllDataBeforeDate(String date) {
        MessageDateDB.getDao().deleteAllDataBeforeDate(date, NetApi.getServiceId());
    }

    public void updateTotal(String date,int total){
        MessageDateDB.getDao().updateTotal(date,total, NetApi.getServiceId(),LoginActivity.getLoginId());
    }

    public void deleteAllDataBeforeDateWithUser(String time) {
        MessageDateDB.getDao().deleteAllDataBeforeDateWithUser(time, NetApi.getServiceId(),LoginActivity.getLoginId());
    }

    /**
     * If the stored row was written under a different time zone offset, its first event id is
     * reset to 0 before the new last id and current offset are saved. This keeps ids from
     * different zones out of the same row.
     */
    public void updateLastMessage(String time,long lastMessageEventId) {
        int timeZone =  TimeZoneUtils.getTimeZoneOffset();
        MessageDateEntity messageDateEntity = getDateInfoByTime(time);
        if (messageDateEntity!=null&&timeZone!=messageDateEntity.getTime_zone()){
            MessageDateDB.getDao().updateFirstMessage(time,0L,timeZone,NetApi.getServiceId(),LoginActivity.getLoginId());
        }
        MessageDateDB.getDao().updateLastMessage(time,lastMessageEventId,timeZone, NetApi.getServiceId(),LoginActivity.getLoginId());
    }

    /**
     * Mirror of updateLastMessage: a time zone change resets the last event id to 0 before the
     * first id is written.
     */
    public void updateFirstMessage(String date,long firstMessageEventId) {
        int timeZone = TimeZoneUtils.getTimeZoneOffset();
        MessageDateEntity messageDateEntity = getDateInfoByTime(date);
        if (messageDateEntity!=null&&timeZone!=messageDateEntity.getTime_zone()){
            MessageDateDB.getDao().updateLastMessage(date,0L,timeZone,NetApi.getServiceId(),LoginActivity.getLoginId());
        }
       MessageDateDB.getDao().updateFirstMessage(date,firstMessageEventId,timeZone, NetApi.getServiceId(),LoginActivity.getLoginId());
    }


    /**
     * Returns null when the current user has no stored days at all. Otherwise it returns size
     * generated days; a day with a matching stored time string takes its stored total, and other
     * days keep the value set by the constructor.
     */
    public List<MessageDateEntity> getMessageDateList(int size) {
        List<MessageDateEntity> oldData = MessageDateDB.getDao().getAllDataByUserID(
               NetApi.getServiceId(),LoginActivity.getLoginId());
        if (oldData==null||oldData.isEmpty()){
            return null;
        }
        List<MessageDateEntity> dataList = getDateList(new Date(),size);
        for (int i =0; i < dataList.size(); i++) {
            for (int k = 0;k < oldData.size();k++){
                if (dataList.get(i).getTime().equals(oldData.get(k).getTime())){
                    dataList.get(i).setTotal(oldData.get(k).getTotal());
                    break;
                }
            }
        }
        return dataList;
    }


    /**
     * Builds size consecutive yyyy-MM-dd dates ending on the given day, oldest first. For size 3
     * and date T, dateLong is T minus 3 days, and i = 1..3 gives T-2d, T-1d and T. A size of 0
     * gives an empty list.
     */
    private List<MessageDateEntity> getDateList(Date date,int size) {
        List<MessageDateEntity> dataList = new ArrayList<>();
        // SimpleDateFormat uses the default time zone, so day boundaries follow the device's
        // current zone.
        SimpleDateFormat serviceDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long todayLong = date.getTime(); // 得到毫秒类型的时间
        long dateLong = todayLong - (size * 24 * 3600000L);
        for (int i=1;i <= size; i++){
            Date datePlus = new Date();
            datePlus.setTime(dateLong+(i * 24 * 3600000L));
            MessageDateEntity dateEntity = new MessageDateEntity(serviceDateFormat.format(datePlus),0);
            // Index i-1 always equals the current list size, so this simply appends in date order.
            dataList.add(i -1, dateEntity);
        }
        return dataList;
    }

}
