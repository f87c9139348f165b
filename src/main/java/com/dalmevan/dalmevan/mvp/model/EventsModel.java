/*
 * Loads one day's events for the list screen, merging server pages into the local message cache
 * and reporting to the presenter on the main thread. refreshEventData asks the server only for
 * events newer than the newest cached one, while loadMoreEventData pages backward, reading the
 * cache where it is contiguous and the server where it is not. Stored rows carry db_data_mark: 1
 * on the oldest row of a server page that may have a gap below it, 0 otherwise. The day record's
 * first and last event ids and its time zone decide when a day counts as fully cached.
 */
package com.dalmevan.dalmevan.mvp.model;

import android.text.TextUtils;
import android.util.Log;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.mvp.contract.EventsContract;
import com.dalmevan.dalmevan.room.message.MessageDBManager;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateDBManager;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

public class EventsModel implements EventsContract.Model {
    private final String TAG = EventsModel.class.getSimpleName();

    /**
     * Page size for every server request and cache read here; a server reply shorter than this
     * means the requested time range is exhausted, which is what lets refreshData and
     * loadEventInfo record a day's first message.
     */
    public static final int LOAD_SIZE = 20;


    /**
     * Runs the cache check on an io thread and delivers on the main thread. Only messages newer
     * than the newest cached one are requested, e.g. a newest cached timestamp of 5000 gives a
     * request starting at 5001, so a refresh does not fetch stored rows again.
     */
    @Override
    public void refreshEventData(MessageDateEntity entity, EventsContract.Presenter presenter) {
        Observable.create(new ObservableOnSubscribe<List<MessageEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageEntity>> emitter) throws Exception {
                //先读取本地缓存
                MessageDateEntity messageDateEntity = MessageDateDBManager.getInstance().getDateInfoByTime(entity.getTime());
                // A day with no stored record is treated as a new record built from the caller's
                // time and total, so the branches below still have a total to test.
                if(messageDateEntity == null){
                    messageDateEntity = new MessageDateEntity(entity.getTime(),entity.getTotal());
                }
                //刷新数据
                if(TimeZoneUtils.getToday().equals(messageDateEntity.getTime())){
                    //今天
                    long start_time = TimeZoneUtils.getDayStartTime(messageDateEntity.getTime());
                    // Narrow the request to the part of the day after the newest cached message;
                    // with nothing cached the whole day from its start is requested.
                    MessageEntity newest = MessageDBManager.getInstance().getNewestByDate(messageDateEntity.getTime());
                    if(newest != null){
                        start_time = newest.getTime_stamp() + 1;
                    }
                    long end_time = TimeZoneUtils.getDayEndTime(messageDateEntity.getTime());
                    // Today is fetched on every refresh, without the completeness check that past
                    // days get below.
                    refreshData(start_time,end_time,entity,emitter);
                }else if(messageDateEntity.getTotal() == 0){
                    //这天没消息
                    emitter.onNext(new ArrayList<>());
                }else{
                    //这天应该有消息，取缓存
                    long start_time = TimeZoneUtils.getDayStartTime(messageDateEntity.getTime());
                    MessageEntity newest = MessageDBManager.getInstance().getNewestByDate(messageDateEntity.getTime());
                    if(newest != null){
                        start_time = newest.getTime_stamp() + 1;
                    }
                    long end_time = TimeZoneUtils.getDayEndTime(messageDateEntity.getTime());
                    // A past day counts as fully cached only when its stored last event id equals
                    // the newest cached message and its stored time zone matches the current
                    // offset; otherwise, or with nothing cached, the server is asked again.
                    if(newest == null || !(messageDateEntity.getLast_event_id() == newest.getId() && messageDateEntity.getTime_zone() == TimeZoneUtils.getTimeZoneOffset())){
                        refreshData(start_time,end_time,entity,emitter);
                    }else{
                        // Emitting an empty list still reaches onNext, so the presenter gets the
                        // day's counts from the cache.
                        emitter.onNext(new ArrayList<>());
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<MessageEntity> messageEntities) {
                        // The day record is re-read here because refreshData may have updated its
                        // first and last ids; first_event_id is passed only when the record's time
                        // zone matches the current offset, otherwise 0.
                        MessageDateEntity messageDateEntity = MessageDateDBManager.getInstance().getDateInfoByTime(entity.getTime());
                        int totalGroup = MessageDBManager.getInstance().getGroupNumByDate(entity.getTime());
                        if (presenter != null) {
                            if (messageDateEntity != null) {
                                if (messageDateEntity.getTime_zone() == TimeZoneUtils.getTimeZoneOffset()) {
                                    presenter.onRefreshDataCallBack(messageEntities, messageDateEntity.getFirst_event_id(), totalGroup, messageDateEntity.getTotal());
                                } else {
                                    presenter.onRefreshDataCallBack(messageEntities, 0, totalGroup, messageDateEntity.getTotal());
                                }
                            }else {
                                // Without a day record the total is reported as 0, even if the
                                // caller's entity carried a total.
                                presenter.onRefreshDataCallBack(messageEntities, 0, totalGroup, 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the invalid-token error raised by refreshData logs the user out;
                        // any other error is turned into an empty result through onNext, so the
                        // presenter still gets its callback.
                        if("invalid token".equals(e.getMessage())){
                            App.getInstance().logout();
                        }else{
                            onNext(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    @Override
    public void deleteMessage(long id, EventsContract.Presenter presenter) {
        WXDoorbellAPI.getAPIInstance().deleteMessage(id, new WXDoorbellAPI.NetWorkAResultCallback<String>() {
            @Override
            public void callback(String s) {
                if(presenter != null){
                    // A server reply of "no event" counts as success as well, so deleting a
                    // message that the server no longer has still reports success.
                    presenter.deleteMessageCall("success".equals(s) || "no event".equals(s),id);
                }
            }
        });
    }

    /**
     * Fetches up to LOAD_SIZE events in the range start_time to end_time and stores the usable
     * ones; the caller's day entity supplies only the date string. Every path emits exactly once:
     * failures other than an invalid token emit an empty list.
     */
    private void refreshData(long start_time,long end_time,MessageDateEntity messageDateEntity,ObservableEmitter<List<MessageEntity>> emitter){


        WXDoorbellAPI.getAPIInstance().getDataByTimeStampRegion(start_time, end_time, LOAD_SIZE, new WXDoorbellAPI.NetWorkCallBack<Response<List<MessageEntity>>, String>() {
            @Override
            public void onSuccess(Response<List<MessageEntity>> response) {
                if(response.isSuccessful()){
                    List<MessageEntity> messageEntities = response.body();
                    if(messageEntities != null){
                        Date now = response.headers().getDate("date");
                        // Server time from the Date header is preferred, converted to seconds to
                        // match event timestamps; the device clock is the fallback.
                        long now_timestamp = now != null?(now.getTime() / 1000):(System.currentTimeMillis() / 1000);
                        List<MessageEntity> messageEntities_valid = new ArrayList<>();
                        Map<String,String> re_marks = new HashMap<>();
                        // Walking backward and inserting at index 0 keeps the server's order in
                        // the filtered list. Events within 60 seconds of now stay out of the
                        // cache, e.g. with now at 1000 an event at 950 (50 s away) is skipped and
                        // one at 930 (70 s away) is stored.
                        for(int i = messageEntities.size() - 1;i>=0;i--){
                            if(Math.abs(now_timestamp - messageEntities.get(i).getTime_stamp()) > 60){
                                messageEntities_valid.add(0,messageEntities.get(i));
                            }

                            if(!TextUtils.isEmpty(messageEntities.get(i).getEvent_user_id())){
                                // Keys join uid, event user id and member type with ￥ so repeated
                                // users collapse to one update; since the loop runs backward, the
                                // entry nearest the start of the server list is written last and
                                // wins.
                                re_marks.put(messageEntities.get(i).getUid()+"￥"+messageEntities.get(i).getEvent_user_id()+"￥"+messageEntities.get(i).getMember_type(),messageEntities.get(i).getRemarks());
                            }
                        }
                        for(String key:re_marks.keySet()){
                            String[] k = key.split("￥");
                            // Remarks are written into already cached messages of the same user,
                            // with member type parsed back from the key's third part.
                            MessageDBManager.getInstance().updateLocalRemarks(k[0],k[1],re_marks.get(key),Integer.parseInt(k[2]));
                        }
                        for(MessageEntity messageEntity:messageEntities_valid){
                            // Every stored row starts at mark 0; the branches below set 1 on the
                            // final element when a gap may follow it.
                            messageEntity.setDb_data_mark(0);
                        }
                        String today = TimeZoneUtils.getToday();

                        // An empty reply for a past day means the cache already reaches the day's
                        // end, so the newest cached message is recorded as the day's last event.
                        if(messageEntities.size() == 0){
                            if(!today.equals(messageDateEntity.getTime())){
                                //最后一条就是本地最后一条数据
                                MessageEntity newest = MessageDBManager.getInstance().getNewestByDate(messageDateEntity.getTime());
                                if(newest != null){
                                    MessageDateDBManager.getInstance().updateLastMessage(messageDateEntity.getTime(), newest.getId());
                                }
                            }
                        }else if(messageEntities.size() < LOAD_SIZE){
                            if(messageEntities_valid.size() > 0){
                                // With no cached groups the request started at the day's start, so
                                // the final element is the day's first event; it gets mark 1 and
                                // is recorded on the day record.
                                if(MessageDBManager.getInstance().getGroupNumByDate(messageDateEntity.getTime()) == 0){
                                    messageEntities_valid.get(messageEntities_valid.size() - 1).setDb_data_mark(1);
                                    MessageDateDBManager.getInstance().updateFirstMessage(messageDateEntity.getTime(), messageEntities_valid.get(messageEntities_valid.size() - 1).getId());
                                }
                                MessageDBManager.getInstance().addData(messageEntities_valid);
                                // Past days record index 0 as their last event, which the
                                // completeness check in refreshEventData compares with the newest
                                // cached message; today's last event is not recorded.
                                if(!today.equals(messageDateEntity.getTime())){
                                    MessageDateDBManager.getInstance().updateLastMessage(messageDateEntity.getTime(), messageEntities_valid.get(0).getId());
                                }
                            }
                        }else if(messageEntities_valid.size() > 0){
                            // A full page may leave older events in the range unfetched, so its
                            // final element gets mark 1, which sends loadMoreEventData to the
                            // server below it.
                            messageEntities_valid.get(messageEntities_valid.size() - 1).setDb_data_mark(1);
                            MessageDBManager.getInstance().addData(messageEntities_valid);
                            if(!today.equals(messageDateEntity.getTime())){
                                MessageDateDBManager.getInstance().updateLastMessage(messageDateEntity.getTime(), messageEntities_valid.get(0).getId());
                            }
                        }
                        // The unfiltered server list is emitted, including events kept out of the
                        // cache by the 60-second rule.
                        emitter.onNext(messageEntities);
                    }else{
                        emitter.onNext(new ArrayList<>());
                    }
                }else{
                    //invalid token
                    String error = WXDoorbellAPI.getAPIInstance().getFailedMessage(response.errorBody());
                    // A non-successful reply becomes an error only for an invalid token, which the
                    // subscriber answers by logging out.
                    if("invalid token".equals(error)){
                        emitter.onError(new Exception("invalid token"));
                    }else{
                        emitter.onNext(new ArrayList<>());
                    }
                }
            }

            @Override
            public void onFailed(String s) {
                emitter.onNext(new ArrayList<>());
            }
        });
    }

    /**
     * Loads the next older page of a day's events below lastEntity. Cached rows are read directly
     * while their marks show the cache is contiguous; at a mark-1 row the missing range is fetched
     * from the server through loadEventInfo. Results are delivered on the main thread with the
     * day's counts re-read from the cache.
     */
    @Override
    public void loadMoreEventData(MessageDateEntity entity, MessageEntity lastEntity, EventsContract.Presenter presenter) {
        Observable.create(new ObservableOnSubscribe<List<MessageEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageEntity>> emitter) throws Exception {
                //先读取本地缓存
                MessageDateEntity messageDateEntity = MessageDateDBManager.getInstance().getDateInfoByTime(entity.getTime());
                // A past day with a total of 0 has nothing to page; today is exempt from this
                // check.
                if(messageDateEntity.getTotal() == 0 && !TimeZoneUtils.getToday().equals(entity.getTime())){
                    // 这天没消息，怎么会出现加载更多消息呢？
                    emitter.onNext(new ArrayList<>());
                }else{
                    MessageEntity last_event = null;
                    if(lastEntity != null){
                        // lastEntity is re-read by id so its current db_data_mark is used; if it
                        // is no longer cached, paging starts again from the newest cached message.
                        last_event = MessageDBManager.getInstance().getDataByID(lastEntity.getId());
                    }
                    if(last_event == null){
                        //读取下一小段资料
                        int groupNum = MessageDBManager.getInstance().getGroupNumByDate(messageDateEntity.getTime());
                        // No cached groups for the day leaves nothing to page locally, so an empty
                        // list is emitted.
                        if(groupNum == 0){
                            emitter.onNext(new ArrayList<>());
                        }else{
                            MessageEntity firstMessage = MessageDBManager.getInstance().getNewestByDate(messageDateEntity.getTime());
                            // Mark 0 on the newest cached row means older rows are cached; the
                            // mark-1 row found before its timestamp gives the lower bound of the
                            // cache read, which also stops at LOAD_SIZE rows.
                            if(firstMessage.getDb_data_mark() == 0){
                                MessageEntity previousMessage = MessageDBManager.getInstance().getDataByTimeStampAndMarkBefore(firstMessage.getTime_stamp(),1);
                                long[] region = TimeZoneUtils.getDayStartEndTimeStamp(messageDateEntity.getTime());
                                //前一笔在当天范围，
                                if(previousMessage != null && region[0] <= previousMessage.getTime_stamp() && region[1] >= previousMessage.getTime_stamp()){
                                    //数据库读取下一批
                                    List<MessageEntity> messageEntities = MessageDBManager.getInstance().getDataByTimeStampRegion(previousMessage.getTime_stamp(),
                                            firstMessage.getTime_stamp(),
                                            LOAD_SIZE);
                                    emitter.onNext(messageEntities);
                                }else{
                                    //前一笔不在当天范围，从当天开始读取数据库
                                    List<MessageEntity> messageEntities = MessageDBManager.getInstance().getDataByTimeStampRegion(region[0],firstMessage.getTime_stamp(),LOAD_SIZE);
                                    // A read from the day's start that returns fewer than
                                    // LOAD_SIZE rows has reached the earliest cached row, so its
                                    // final element is recorded as the day's first event; an empty
                                    // read records nothing.
                                    if(messageEntities.size() > 0 && messageEntities.size() < LOAD_SIZE){
                                        //是数据库第一笔，更新第一笔资料
                                        MessageDateDBManager.getInstance().updateFirstMessage(messageDateEntity.getTime(), messageEntities.get(messageEntities.size() - 1).getId());
                                    }
                                    emitter.onNext(messageEntities);
                                }
                            }else{
                                //新资料全都读取完毕
                                List<MessageEntity> messageEntities = new ArrayList<>();
                                // A mark-1 newest row is returned alone; passed back as
                                // lastEntity, it leads the next call into the server branch.
                                messageEntities.add(firstMessage);
                                emitter.onNext(messageEntities);
                            }
                        }
                    }else{
                        // Reaching the day's recorded first event ends paging with an empty list,
                        // provided the record's time zone matches the current offset.
                        if(messageDateEntity.getFirst_event_id() == last_event.getId() && messageDateEntity.getTime_zone() == TimeZoneUtils.getTimeZoneOffset()){
                            emitter.onNext(new ArrayList<>());
                        } else if(last_event.getDb_data_mark() == 0){
                            MessageEntity previousMessage = MessageDBManager.getInstance().getDataByTimeStampAndMarkBefore(last_event.getTime_stamp(),1);
                            long[] region = TimeZoneUtils.getDayStartEndTimeStamp(messageDateEntity.getTime());
                            //前一笔在当天范围，
                            if(previousMessage != null && region[0] <= previousMessage.getTime_stamp() && region[1] >= previousMessage.getTime_stamp()){
                                //数据库读取下一批
                                List<MessageEntity> messageEntities = MessageDBManager.getInstance().getDataByTimeStampRegionNoEnd(previousMessage.getTime_stamp(),last_event.getTime_stamp(),LOAD_SIZE);
                                emitter.onNext(messageEntities);
                            }else{
                                //前一笔不在当天范围，从当天开始读取数据库
                                List<MessageEntity> messageEntities = MessageDBManager.getInstance().getDataByTimeStampRegionNoEnd(region[0],last_event.getTime_stamp(),LOAD_SIZE);
                                if(messageEntities.size() > 0 && messageEntities.size() < LOAD_SIZE){
                                    //是数据库第一笔
                                    MessageDateDBManager.getInstance().updateFirstMessage(messageDateEntity.getTime(), messageEntities.get(messageEntities.size() - 1).getId());
                                }
                                emitter.onNext(messageEntities);
                            }
                        }else{
                            //是从网络读取的，网络上后面一笔数据
                            MessageEntity nextMessage = MessageDBManager.getInstance().getDataByTimeStampAndMarkBefore(last_event.getTime_stamp(),0);
                            long[] region = TimeZoneUtils.getDayStartEndTimeStamp(messageDateEntity.getTime());

                            if(nextMessage != null && region[0] <= nextMessage.getTime_stamp() && region[1] >= nextMessage.getTime_stamp()){
                                //后一笔在当天范围
                                //从网络读取
                                loadEventInfo(messageDateEntity.getTime(),nextMessage,last_event,nextMessage.getTime_stamp() + 1, last_event.getTime_stamp() - 1,emitter);
                            }else{
                                //后一笔在后一天，后面的直接网络读取
                                loadEventInfo(messageDateEntity.getTime(), null,last_event,TimeZoneUtils.getDayStartTime(messageDateEntity.getTime()), last_event.getTime_stamp() - 1,emitter);
                            }
                        }

                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(List<MessageEntity> messageEntities) {
                        // Same as the refresh path, except that a missing day record reports 0
                        // groups as well as a total of 0.
                        MessageDateEntity messageDateEntity = MessageDateDBManager.getInstance().getDateInfoByTime(entity.getTime());
                        int totalGroup = MessageDBManager.getInstance().getGroupNumByDate(entity.getTime());
                        if (presenter != null) {
                            if (messageDateEntity != null) {
                                if (messageDateEntity.getTime_zone() == TimeZoneUtils.getTimeZoneOffset()) {
                                    presenter.onLoadDataCallBack(messageEntities, messageDateEntity.getFirst_event_id(), totalGroup, messageDateEntity.getTotal());
                                } else {
                                    presenter.onLoadDataCallBack(messageEntities, 0, totalGroup, messageDateEntity.getTotal());
                                }
                            } else {
                                presenter.onLoadDataCallBack(messageEntities, 0, 0, 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        if("invalid token".equals(e.getMessage())){
                            App.getInstance().logout();
                        }else{
                            onNext(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }


    /**
     * Fetches one server page for a gap below end_message and stitches it into the cache.
     * start_message is the cached row below the gap, or null when the gap runs to the day's start;
     * end_message is the mark-1 row above the gap. The method is synchronized on the class.
     */
    private static synchronized void loadEventInfo(String message_date, MessageEntity start_message, MessageEntity end_message, long start_time_stamp, long end_time_stamp, ObservableEmitter<List<MessageEntity>> emitter){

        WXDoorbellAPI.getAPIInstance().getDataByTimeStampRegion(start_time_stamp, end_time_stamp, LOAD_SIZE, new WXDoorbellAPI.NetWorkCallBack<Response<List<MessageEntity>>, String>() {
            @Override
            public void onSuccess(Response<List<MessageEntity>> response) {
                if(response.isSuccessful()){
                    List<MessageEntity> messageEntities_server = response.body();
                    if(messageEntities_server != null){
                        Date now = response.headers().getDate("date");
                        long now_timestamp = now != null ? (now.getTime() / 1000) : (System.currentTimeMillis() / 1000);
                        List<MessageEntity> messageEntities_valid = new ArrayList<>();
                        Map<String,String> re_marks = new HashMap<>();
                        for(int i = messageEntities_server.size() - 1;i>=0;i--){
                            if(Math.abs(now_timestamp - messageEntities_server.get(i).getTime_stamp()) > 60){
                                messageEntities_valid.add(0,messageEntities_server.get(i));
                            }
                            if(!TextUtils.isEmpty(messageEntities_server.get(i).getEvent_user_id())){
                                re_marks.put(messageEntities_server.get(i).getUid()+"￥"+messageEntities_server.get(i).getEvent_user_id()+"￥"+messageEntities_server.get(i).getMember_type(),messageEntities_server.get(i).getRemarks());
                            }
                        }
                        for(String key:re_marks.keySet()){
                            String[] k = key.split("￥");
                            MessageDBManager.getInstance().updateLocalRemarks(k[0],k[1],re_marks.get(key),Integer.parseInt(k[2]));
                        }
                        for(MessageEntity messageEntity:messageEntities_valid){
                            messageEntity.setDb_data_mark(0);
                        }
                        // A short page covers the whole requested range.
                        if(messageEntities_server.size() < LOAD_SIZE){
                            // With a cached row below, the gap is now closed: end_message drops to
                            // mark 0 and every new row keeps mark 0, so later pages read straight
                            // from the cache.
                            if(start_message != null){
                                //时间区间返回不足最大值,两个区间之间，中间插入一段
                                //end_message设置db_data_mark = 0
                                if(end_message != null){
                                    end_message.setDb_data_mark(0);
                                    MessageDBManager.getInstance().update(end_message);
                                }
                                //messageEntities_valid全部插入
                                MessageDBManager.getInstance().addData(messageEntities_valid);
                            }else{
                                //时间区间返回不足最大值，接在最后
                                //end_message不为空，设置db_data_mark = 0
                                if(end_message != null && messageEntities_valid.size() > 0){
                                    end_message.setDb_data_mark(0);
                                    MessageDBManager.getInstance().update(end_message);
                                }
                                //messageEntities_valid最后一笔数据库最后，db_data_mark = 1
                                if(messageEntities_valid.size() > 0){
                                    messageEntities_valid.get(messageEntities_valid.size() - 1).setDb_data_mark(1);
                                }
                                MessageDBManager.getInstance().addData(messageEntities_valid);
                                if(messageEntities_valid.size() > 0){
                                    MessageDateDBManager.getInstance().updateFirstMessage(message_date, messageEntities_valid.get(messageEntities_valid.size() - 1).getId());
                                }else if(end_message != null){
                                    MessageDateDBManager.getInstance().updateFirstMessage(message_date, end_message.getId());
                                }
                            }
                        }else{
                            //不是接着最后一段读的
                            if(end_message != null){
                                // A full page may reach neither start_message nor the day's start,
                                // so the gap moves down: end_message becomes contiguous and the
                                // new oldest row carries mark 1.
                                end_message.setDb_data_mark(0);
                                MessageDBManager.getInstance().update(end_message);
                            }
                            if(messageEntities_valid.size() > 0){
                                messageEntities_valid.get(messageEntities_valid.size() - 1).setDb_data_mark(1);
                            }
                            MessageDBManager.getInstance().addData(messageEntities_valid);
                        }

                        // As in refreshData, the unfiltered server list is emitted.
                        emitter.onNext(messageEntities_server);
                    }else{
                        emitter.onNext(new ArrayList<>());
                    }
                }else{
                    //invalid token
                    String error = WXDoorbellAPI.getAPIInstance().getFailedMessage(response.errorBody());
                    if("invalid token".equals(error)){
                        emitter.onError(new Exception("invalid token"));
                    }else{
                        emitter.onNext(new ArrayList<>());
                    }
                }
            }

            @Override
            public void onFailed(String s) {
                emitter.onNext(new ArrayList<>());
            }
        });
    }

}
