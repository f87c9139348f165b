/*
 * Fetches the list of message dates from the server and changes an event user's remarks, reporting
 * each result to the Presenter it is given. Date lists from the server are saved to the local
 * database before they are shown, and a network failure falls back to the cached list.
 */
package com.dalmevan.dalmevan.mvp.model;

import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.mvp.contract.MessageContract;
import com.dalmevan.dalmevan.room.message_date.MessageDateDBManager;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;

import java.util.List;

public class MessageModel implements MessageContract.Model {


    @Override
    public void loadMessageDateList(MessageContract.Presenter presenter) {
        WXDoorbellAPI.getAPIInstance().getMessageDateList(new WXDoorbellAPI.NetWorkCallBack<List<MessageDateEntity>, String>() {
            @Override
            public void onSuccess(List<MessageDateEntity> messageDateEntities) {
                //存到本地数据库
                MessageDateDBManager.getInstance().addData(messageDateEntities);
                if(presenter != null){
                    presenter.showMessageDateList(messageDateEntities);
                }
            }

            @Override
            public void onFailed(String s) {
                //网络出错，从数据库读取数据
                List<MessageDateEntity> messageDateEntities = MessageDateDBManager.getInstance().getMessageDateList(15);
                if(presenter != null){
                    presenter.showMessageDateList(messageDateEntities);
                }
            }
        });
    }

    @Override
    public void renameMarks(String uid, String event_user_id, int member_type, String remarks, MessageContract.Presenter presenter) {
        // The API takes member_type before event_user_id, unlike this method's own parameter
        // order. Only the exact reply "success" counts as success, and the callback echoes the
        // original arguments back to the presenter.
        WXDoorbellAPI.getAPIInstance().setLockEventRemarks(uid, member_type, event_user_id , remarks, new WXDoorbellAPI.NetWorkAResultCallback<String>() {
            @Override
            public void callback(String s) {
                if(presenter != null){
                    presenter.resultRenameMarks("success".equals(s),uid,event_user_id,member_type,remarks);
                }
            }
        });
    }
}
