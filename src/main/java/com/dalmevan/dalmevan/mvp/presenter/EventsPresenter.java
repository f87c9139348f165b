/*
 * Connects an events view to its model: refresh and load-more requests go to the model with this
 * presenter as the callback, and the model answers through onRefreshDataCallBack or
 * onLoadDataCallBack. Those callbacks pass the results to the view and clear the matching busy
 * flag. The two flags block any new request while another is pending. A server delete reports back
 * through deleteMessageCall. A local delete goes through the database managers and then notifies
 * the parent fragment.
 */
package com.dalmevan.dalmevan.mvp.presenter;

import com.dalmevan.dalmevan.mvp.contract.EventsContract;
import com.dalmevan.dalmevan.mvp.model.EventsModel;
import com.dalmevan.dalmevan.room.message.MessageDBManager;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateDBManager;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;

public class EventsPresenter implements EventsContract.Presenter{

    /**
     * Held weakly so the presenter does not keep the view alive, and set to null by detachView, so
     * every view call checks both the reference and its target.
     */
    private WeakReference<EventsContract.View> view;
    private final EventsContract.Model model;
    /**
     * Both flags are set before calling the model and cleared only in the matching callback. Until
     * the model answers, every later refresh or load-more is dropped.
     */
    private boolean isLoadMore=false;
    private boolean isRefreshData=false;

    public EventsPresenter(EventsContract.View view){
        this.view=new WeakReference<>(view);
        model=new EventsModel();
    }

    /**
     * Synchronized with onLoadMore so the flag checks and sets cannot interleave between the two
     * requests.
     */
    @Override
    public synchronized void onRefresh(MessageDateEntity dateEntity) {
        if (isRefreshData){
            return;
        }

        // a load-more is in progress: just stop the refresh indicator
        if (isLoadMore){
            if (view!=null && view.get()!=null){
                view.get().dissmissRefreshStatus();
            }
            return;
        }


        // Set before the model call, so a callback that arrives during refreshEventData clears the
        // flag afterwards rather than having it set again.
        isRefreshData=true;
        model.refreshEventData(dateEntity,this);

    }


    @Override
    public void deleteMessageCall(boolean isDel, long id) {
        if (view!=null && view.get()!=null){
            view.get().onDeleteMessage(isDel,id);
        }
    }

    @Override
    public void deleteMessage(long id) {
        model.deleteMessage(id,this);
    }

    @Override
    public void deleteLocalMessage(MessageDateEntity dateEntity, long id) {
        MessageDBManager.getInstance().handlingDeleteMessages(dateEntity,id).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                if (view!=null && view.get()!=null){
                    // Re-reads the date row by its time after the delete, so the parent receives
                    // the stored row rather than the object passed in.
                    MessageDateEntity date_entity1 = MessageDateDBManager.getInstance().getDateInfoByTime(dateEntity.getTime());
                    view.get().noticeUpdateParentFragment(date_entity1);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onRefreshDataCallBack(List<MessageEntity> data, long updateTime, int messageDateId, int isLoadOK) {
        if (view!=null && view.get()!=null){
            view.get().dissmissRefreshStatus();
            view.get().showRefreshData(data,updateTime,messageDateId,isLoadOK);
        }
        // Cleared even when the view is gone, otherwise no later refresh could start.
        isRefreshData=false;
    }

    @Override
    public synchronized void onLoadMore(MessageDateEntity dateEntity,MessageEntity FristMessageEntity) {

        // Unlike onRefresh, a refused load-more gives the view no feedback.
        if (isLoadMore){
            return;
        }

        if (isRefreshData){
            return;
        }

        isLoadMore=true;

        model.loadMoreEventData(dateEntity,FristMessageEntity,this);
    }

    @Override
    public void onLoadDataCallBack(List<MessageEntity> data, long updateTime, int messageDateId, int isLoadOK) {
        if (view!=null && view.get()!=null){
            view.get().showLoadMoreData(data,updateTime,messageDateId,isLoadOK);
        }
        isLoadMore=false;

    }

    @Override
    public void detachView() {
        // Nulls the reference itself, so later model callbacks skip the view but still reset their
        // flags.
        this.view=null;
    }

}
