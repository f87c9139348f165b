/*
 * Wraps MessageDao so callers never pass the server and user scope: each write stamps its entities
 * with NetApi.getServiceId() and LoginActivity.getLoginId(), and most reads and deletes pass that
 * same pair, keeping rows of one server and user apart from others. Each method fetches the DAO
 * anew through MessageDB.getDao(), so a call made after close() reopens the database.
 * handlingDeleteMessages is the one multi-step path: on an io thread it repairs the day record
 * kept by MessageDateDBManager, hands on a db_data_mark of 1, and only then deletes the message.
 */
package com.dalmevan.dalmevan.room.message;

import com.dalmevan.dalmevan.api.NetApi;
import com.dalmevan.dalmevan.room.message_date.MessageDateDBManager;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;
import com.dalmevan.dalmevan.view.LoginActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MessageDBManager {

    private static volatile MessageDBManager sInstance = null;

    /**
     * Lazy double-checked singleton; the volatile field makes the fully built manager visible to
     * other threads.
     */
    public static MessageDBManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageDBManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageDBManager();
                }
            }
        }
        return sInstance;
    }

    private MessageDBManager() {
    }


    /**
     * Does nothing unless getInstance() ran since the last close; the database itself is closed
     * through MessageDB.closeDatabase(), which also drops its cached instance.
     */
    public static void close() {
        if (sInstance != null) {
            MessageDB.closeDatabase();
            sInstance = null;
        }
    }

    public void addData(MessageEntity data) {
        // A null entity is ignored without error and nothing is inserted.
        if (data == null) {
            return;
        }
        // The ids are written into the caller's own object; server_id and user_id, together with
        // id, make up the table's primary key.
        data.setServer_id(NetApi.getServiceId());
        data.setUser_id(LoginActivity.getLoginId());

        MessageDB.getDao().insert(data);
    }

    public void addData(List<MessageEntity> datas) {
        // A null list is ignored; an empty list reaches the DAO unchanged because the loop has
        // nothing to stamp.
        if (datas == null) {
            return;
        }
        for (MessageEntity messageEntity : datas) {
            messageEntity.setServer_id(NetApi.getServiceId());
            messageEntity.setUser_id(LoginActivity.getLoginId());
        }
        MessageDB.getDao().insert(datas);
    }

    public void update(MessageEntity data) {
        if (data == null) {
            return;
        }
        // The current scope is set on the entity before it reaches the DAO, so the stored scope
        // columns always follow the current login.
        data.setServer_id(NetApi.getServiceId());
        data.setUser_id(LoginActivity.getLoginId());
        MessageDB.getDao().update(data);
    }

    public void update(List<MessageEntity> datas) {
        if (datas == null) {
            return;
        }
        for (MessageEntity messageEntity : datas) {
            messageEntity.setServer_id(NetApi.getServiceId());
            messageEntity.setUser_id(LoginActivity.getLoginId());
        }

        MessageDB.getDao().update(datas);
    }

    /**
     * 保存视频的尺寸
     */
    public void updateVideoSize(long id, long videoSize) {
        // The scope is read at call time, so a change of login between calls targets a different
        // set of rows.
        MessageDB.getDao().updateVideoSize(id, videoSize, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    public List<MessageEntity> getDataByTimeStampRegion(long timeStampSmall, long timeStampBig, int mark) {
        // The DAO takes the scope first and the range after it, the reverse of most other DAO
        // methods.
        return MessageDB.getDao().getDataByTimeStampRegion(NetApi.getServiceId(), LoginActivity.getLoginId(), timeStampSmall, timeStampBig, mark);
    }

    public List<MessageEntity> getDataByTimeStampRegionNoEnd(long timeStampSmall, long timeStampBig, int mark) {
        return MessageDB.getDao().getDataByTimeStampRegionNoEnd(NetApi.getServiceId(), LoginActivity.getLoginId(), timeStampSmall, timeStampBig, mark);
    }

    public List<MessageEntity> getDataListBeforeTimeStamp(long timeStamp) {
        // Only the server id is passed, so rows of every user on the current server are returned;
        // the WithUser variant below also filters by login.
        return MessageDB.getDao().getDataListBeforeTimeStamp(timeStamp, NetApi.getServiceId());
    }

    public List<MessageEntity> getDataListBeforeTimeStampWithUser(long timeStamp) {
        return MessageDB.getDao().getDataListBeforeTimeStampWithUser(timeStamp, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    public MessageEntity getNewestByDate(String date) {
        return MessageDB.getDao().getNewestByDate(date, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    /**
     * 根据时间戳删除历史数据
     */
    public int deleteBeforeTimeStamp(long timeStamp) {
        // Like getDataListBeforeTimeStamp, this is scoped to the server only and removes rows of
        // all its users; the DAO's int result is returned as is.
        return MessageDB.getDao().deleteBeforeTimeStamp(timeStamp, NetApi.getServiceId());
    }

    public int deleteBeforeTimeStampWithUser(long timeStamp) {
        return MessageDB.getDao().deleteBeforeTimeStampWithUser(timeStamp, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    public int updateRemarks(String uid, String event_user_id, int bindType, String remarks) {
        // The argument order here is (uid, event_user_id, bindType, remarks), while
        // updateLocalRemarks takes the text before bindType; keep the two orders apart when
        // calling.
        return MessageDB.getDao().updateRemarks(uid, event_user_id, bindType, remarks, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    public MessageEntity getDataByID(long id) {
        return MessageDB.getDao().getDataByID(id, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    public int getGroupNumByDate(String date) {
        return MessageDB.getDao().getGroupNumByDate(date, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    /**
     * 获取早于该timeStamp的数据，且db_data_mark=mark
     */
    public MessageEntity getDataByTimeStampAndMarkBefore(long timeStamp, int mark) {
        return MessageDB.getDao().getDataByTimeStampAndMarkBefore(timeStamp, mark, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    /**
     * 处理删除消息数据 一些数据库状态处理 需要在线程获取。
     */
    public Observable<Integer> handlingDeleteMessages(final MessageDateEntity currentDateEntity, final long id) {

        // Nothing runs until subscription, and each subscription repeats the whole sequence; the
        // work runs on the io scheduler and the count is delivered on the Android main thread. An
        // exception thrown in any step reaches the subscriber through onError.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {

                // Stays 0 when no message with this id exists in the current scope; 0 is then
                // emitted and nothing else changes.
                int num = 0;

                MessageEntity messageEntity = getDataByID(id);
                if (messageEntity != null) {
                    // The day record is found from the time of the caller's currentDateEntity, not
                    // from the message, so the day that gets repaired is the one the caller
                    // passes.
                    MessageDateEntity oldMessageDateEntity = MessageDateDBManager.getInstance().getDateInfoByTime(currentDateEntity.getTime());
                    if (oldMessageDateEntity != null) {
                        // A first_event_id of 0 means the day has no first message recorded, so it
                        // never counts as a match.
                        if (oldMessageDateEntity.getFirst_event_id() != 0L && id == oldMessageDateEntity.getFirst_event_id()) {
                            // The stored day bounds only hold under the time zone offset they were
                            // recorded in; if the offset differs, the first id is reset to 0
                            // rather than recomputed.
                            if (oldMessageDateEntity.getTime_zone() == TimeZoneUtils.getTimeZoneOffset()) {
                                MessageEntity oldEntity = MessageDB.getDao().getDataByTimeStampAfter(messageEntity.getTime_stamp()
                                        , NetApi.getServiceId()
                                        , LoginActivity.getLoginId());

                                if (oldEntity != null) {
                                    // Example: the day spans [S, E] and the deleted first message
                                    // is at S+10; a later message at S+50 becomes the new first,
                                    // while one at E+5 lies outside the day and resets the first
                                    // id to 0.
                                    long[] timeStamps = TimeZoneUtils.getDayStartEndTimeStamp(oldMessageDateEntity.getTime());
                                    //判断下一条消息的时间戳在不在这个区间中
                                    if (timeStamps[0] <= oldEntity.getTime_stamp() && timeStamps[1] >= oldEntity.getTime_stamp()) {
                                        MessageDateDBManager.getInstance().updateFirstMessage(currentDateEntity.getTime(), oldEntity.getId());
                                    } else {
                                        MessageDateDBManager.getInstance().updateFirstMessage(currentDateEntity.getTime(), 0L);
                                    }

                                } else {
                                    MessageDateDBManager.getInstance().updateFirstMessage(currentDateEntity.getTime(), 0L);
                                }

                            } else {//时区已经发生变化
                                MessageDateDBManager.getInstance().updateFirstMessage(currentDateEntity.getTime(), 0L);
                            }
                        }

                        // Same repair for the last message, using the nearest earlier message from
                        // getDataByTimeStampBefore; a message that is both first and last of its
                        // day gets both repairs.
                        if (oldMessageDateEntity.getLast_event_id() != 0L && id == oldMessageDateEntity.getLast_event_id()) {
                            if (oldMessageDateEntity.getTime_zone() == TimeZoneUtils.getTimeZoneOffset()) {
                                MessageEntity oldEntity = MessageDB.getDao().getDataByTimeStampBefore(messageEntity.getTime_stamp()
                                        , NetApi.getServiceId()
                                        , LoginActivity.getLoginId());

                                if (oldEntity != null) {
                                    long[] timeStamps = TimeZoneUtils.getDayStartEndTimeStamp(oldMessageDateEntity.getTime());
                                    //判断上一条消息的时间戳在不在这个区间中
                                    if (timeStamps[0] <= oldEntity.getTime_stamp() && timeStamps[1] >= oldEntity.getTime_stamp()) {
                                        MessageDateDBManager.getInstance().updateLastMessage(currentDateEntity.getTime(), oldEntity.getId());
                                    } else {
                                        MessageDateDBManager.getInstance().updateLastMessage(currentDateEntity.getTime(), 0L);
                                    }
                                } else {
                                    MessageDateDBManager.getInstance().updateLastMessage(currentDateEntity.getTime(), 0L);
                                }
                            } else {//时区已经发生变化
                                MessageDateDBManager.getInstance().updateLastMessage(currentDateEntity.getTime(), 0L);
                            }
                        }
                    }

                    //当日期总数量大于0的时候更新数量为数量减一

                    if (oldMessageDateEntity != null) {
                        // Decrements the total read at the start, so an updated total is never
                        // below 0, e.g. 5 becomes 4 and 0 stays untouched.
                        if (oldMessageDateEntity.getTotal() > 0) {
                            MessageDateDBManager.getInstance().updateTotal(currentDateEntity.getTime(), oldMessageDateEntity.getTotal() - 1);
                        }
                    }

                    // If the deleted row carries db_data_mark 1, the mark is passed to the next
                    // later message so it is not lost with the row.
                    if (messageEntity.getDb_data_mark() == 1) {
                        MessageEntity reMessageEntity = MessageDB.getDao().getDataByTimeStampAfter(messageEntity.getTime_stamp()
                                , NetApi.getServiceId()
                                , LoginActivity.getLoginId());
                        // A next message whose mark is already nonzero is left as it is.
                        if (reMessageEntity != null && reMessageEntity.getDb_data_mark() == 0) {
                            reMessageEntity.setDb_data_mark(1);
                            MessageDB.getDao().update(reMessageEntity);
                        }
                    }


                    // The row is deleted last, after all neighbour lookups, which use the
                    // time_stamp of the entity read at the start; num is the DAO's result.
                    num = MessageDB.getDao().deleteDeleteDataById(id, NetApi.getServiceId(), LoginActivity.getLoginId());
                }
                // Exactly one value is emitted, then the stream completes.
                emitter.onNext(num);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新备注名字
     */
    public void updateLocalRemarks(String uid, String event_user_id, String data, int bindType) {
        // Passes the remark text before bindType, the DAO's order for this call.
        MessageDB.getDao().updateLocalRemarks(uid, event_user_id, data, bindType, NetApi.getServiceId(), LoginActivity.getLoginId());
    }

    public String getLocalRemarks(String uid, String event_user_id, int bindType) {
        return MessageDB.getDao().getLocalRemarks(uid, event_user_id, bindType, NetApi.getServiceId(), LoginActivity.getLoginId());
    }


}
