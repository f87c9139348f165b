/*
 * Declares the three roles of the event-list screen for one day's messages. A Model does its work
 * asynchronously and reports back through the Presenter it is handed: refreshes arrive in
 * onRefreshDataCallBack, further pages in onLoadDataCallBack, and deletions in deleteMessageCall.
 * The View methods take the same list, first-event id and count values.
 */
package com.dalmevan.dalmevan.mvp.contract;

import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;

import java.util.List;

public interface EventsContract {
    interface Model{
        void refreshEventData(MessageDateEntity messageDateEntity, Presenter presenter);
        void deleteMessage(long id, Presenter presenter);
        void loadMoreEventData(MessageDateEntity messageDateEntity, MessageEntity last_event, Presenter presenter);
    }

    interface View{
        void showRefreshData(List<MessageEntity> events,long first_event_id, int totalGroup, int total);
        void showLoadMoreData(List<MessageEntity> events,long first_event_id, int totalGroup, int total);
        void noticeUpdateParentFragment(MessageDateEntity messageDateEntity);
        void dissmissRefreshStatus();
        void onDeleteMessage(boolean isSuccess, long id);
        void loadMore();
    }

    interface Presenter{
        /**
         * EventsModel passes first_event_id as 0 when there is no day record or the record's
         * stored time zone differs from the current offset, so 0 here means the day's first event
         * is unknown.
         */
        void onRefreshDataCallBack(List<MessageEntity> events,long first_event_id, int totalGroup, int total);
        void onLoadDataCallBack(List<MessageEntity> events,long first_event_id, int totalGroup, int total);
        void onLoadMore(MessageDateEntity today, MessageEntity last_event);
        void onRefresh(MessageDateEntity messageDateEntity);
        void deleteMessage(long id);
        void deleteLocalMessage(MessageDateEntity messageDateEntity,long id);
        void deleteMessageCall(boolean isSuccess, long id);
        void detachView();
    }
}
