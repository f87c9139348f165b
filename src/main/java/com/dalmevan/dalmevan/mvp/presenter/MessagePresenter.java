/*
 * Loads the message date list through the model and chooses which date the view should open on. It
 * also sends remark renames to the model, and only on success writes the new remark to the local
 * database before reporting the result to the view.
 */
package com.dalmevan.dalmevan.mvp.presenter;

import com.dalmevan.dalmevan.mvp.contract.MessageContract;
import com.dalmevan.dalmevan.mvp.model.MessageModel;
import com.dalmevan.dalmevan.room.message.MessageDBManager;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 信息
 */
public class MessagePresenter implements MessageContract.Presenter{

    private WeakReference<MessageContract.View> view;
    private MessageContract.Model model;

    public MessagePresenter(MessageContract.View view){
        this.view=new WeakReference<>(view);
        model=new MessageModel();
    }

    @Override
    public void loadMessageDateList() {
        if (model !=null){
            model.loadMessageDateList(this);
        }
    }

    @Override
    public void showMessageDateList(List<MessageDateEntity> dateListData) {
        if (view==null || view.get()==null){
            return;
        }
        // No network and no cached days: the view offers its reload button.
        if (dateListData==null){
            view.get().showMessageDateList(null,0);
            return;
        }
        // select the latest date that has messages, falling back to the last one
        int date_position=dateListData.size()-1;
        for (int i=dateListData.size()-1;i>=0;i--){
            MessageDateEntity dateEntity = dateListData.get(i);
            if (dateEntity.getTotal()>0){
                date_position=i;
                break;
            }
        }
        // Only an empty list reaches this check, since size-1 is then -1, so the view gets
        // position 0 with no entries.
        if (date_position<0){
            date_position=0;
        }
        view.get().showMessageDateList(dateListData,date_position);

    }

    @Override
    public void renameMarks(String Token, String friendId, int chat_type, String Marks) {
        model.renameMarks(Token, friendId, chat_type, Marks,this);
    }

    @Override
    public void resultRenameMarks(boolean isSuccess, String friendId, String friendId1, int chat_type,String newMarks) {
        // The database is updated only on success, but the view hears the result either way.
        if (isSuccess){
            MessageDBManager.getInstance().updateRemarks(friendId,friendId1,chat_type,newMarks);
        }

        if (view!=null && view.get()!=null){
            view.get().showResultRenameMarks(isSuccess,friendId,friendId1,chat_type,newMarks);
        }
    }

    @Override
    public void detachView() {
        this.view=null;
    }

}
