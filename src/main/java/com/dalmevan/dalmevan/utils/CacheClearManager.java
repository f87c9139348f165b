/*
 * Deletes local chat data older than a given number of days on a background thread. Message-date
 * rows before the cutoff day are deleted first. Old messages are then loaded, the image cached by
 * Glide for each is deleted from disk, and finally those message rows are deleted. The
 * clearLocalAccount flag switches every query to its user-scoped variant. start ignores calls
 * while a pass is running, and the callback fires when a pass ends.
 */
package com.dalmevan.dalmevan.utils;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalmevan.dalmevan.room.message.MessageDBManager;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateDBManager;

import java.io.File;
import java.util.List;

public class CacheClearManager implements Runnable{

    private Context context;
    private boolean clearLocalAccount;
    /**
     * Used by the one-argument constructor, which also has no callback and uses the
     * non-user-scoped queries.
     */
    private int days = 31;
    private boolean isCleaning = false;

    public interface ClearOverCallback{
        void onClearOver();
    }
    private ClearOverCallback clearOverCallback;


    public CacheClearManager(Context context){
        this.clearLocalAccount = false;
        this.context = context;
    }

    public CacheClearManager(Context context, boolean clearLocalAccount, int days, ClearOverCallback callback){
        this.clearLocalAccount = clearLocalAccount;
        this.context = context;
        this.clearOverCallback = callback;
        this.days = days;
    }

    @Override
    public void run() {
        String endOfLastDay = TimeZoneUtils.getStringStartTimestampOfDaysAgo(days);
        if(clearLocalAccount){
            MessageDateDBManager.getInstance().deleteAllDataBeforeDateWithUser(endOfLastDay);
        }
        else{
            MessageDateDBManager.getInstance().deleteAllDataBeforeDate(endOfLastDay);
        }

        long startTimeStampOfLastDay = TimeZoneUtils.getStartTimestampOfDaysAgo(days);
        List<MessageEntity> messageList;
        if(clearLocalAccount){
            messageList = MessageDBManager.getInstance().getDataListBeforeTimeStampWithUser(startTimeStampOfLastDay);
        }
        else{
            messageList = MessageDBManager.getInstance().getDataListBeforeTimeStamp(startTimeStampOfLastDay);
        }
        if(null != messageList && !messageList.isEmpty()){
            for(int i = 0; i < messageList.size(); i ++){
                MessageEntity curMessage = messageList.get(i);
                curMessage.initOtherPara();

                try {
                    // Cache-only lookup, so nothing is downloaded; get() blocks this thread, and a
                    // cache miss throws and the image is skipped.
                    File toDelete = Glide.with(context)
                            .downloadOnly()
                            .load(curMessage.getImgUrl())
                            .apply(new RequestOptions()
                                    .onlyRetrieveFromCache(true))
                            .submit()
                            .get();
                    if(toDelete.exists()){
                        toDelete.delete();
                    }
                }catch (Exception e){
                    Log.d("Cache", "No date");
                }
            }
            // Rows go after the files because the image URLs come from them; when no old messages
            // are found, nothing is deleted here.
            if(clearLocalAccount){
                MessageDBManager.getInstance().deleteBeforeTimeStampWithUser(startTimeStampOfLastDay);
            }
            else{
                MessageDBManager.getInstance().deleteBeforeTimeStamp(startTimeStampOfLastDay);
            }
        }

        // Reset before the callback so the callback may start another pass.
        isCleaning = false;
        if(null != clearOverCallback){
            clearOverCallback.onClearOver();
        }
    }

    public void start(){
        if(isCleaning){
            return;
        }
        isCleaning = true;
        new Thread(this).start();
    }

}
