/*
 * Declares the roles for the list of message dates and for renaming an event user's remarks. The
 * Model works asynchronously and answers through the Presenter passed to it, calling
 * showMessageDateList with the dates and resultRenameMarks with a success flag plus the original
 * uid, user id, member type and text.
 */
package com.dalmevan.dalmevan.mvp.contract;

import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;

import java.util.List;

public interface MessageContract {
    interface Model{
        void loadMessageDateList(Presenter presenter);
        void renameMarks(String uid,String event_user_id,int member_type,String marks, Presenter presenter);
    }

    interface View{
        void showMessageDateList(List<MessageDateEntity> list,int position);
        void todayShowDateInfo(int eventTotal, int imageTotal);
        void showResultRenameMarks(boolean isSuccess,String uid,String event_user_id,int member_type,String marks);
        void updateFragmentDateInfo(int position, MessageDateEntity messageDateEntity, int position_adapter);
    }

    interface Presenter{
        void loadMessageDateList();
        void showMessageDateList(List<MessageDateEntity> list);
        void renameMarks(String uid,String event_user_id,int member_type,String marks);
        void resultRenameMarks(boolean isSuccess, String uid, String id, int type, String marks);
        void detachView();
    }
}
