/*
 * Shows one day's list of message events in a pull-to-refresh list, for the date, count and page
 * index passed in the fragment arguments. onCreateView builds an EventsPresenter that loads pages
 * and calls back into showRefreshData, showLoadMoreData, onDeleteMessage and
 * dissmissRefreshStatus. The MessageEventsAdapter is created lazily on the first data callback,
 * and a LoadingAdapter placeholder is shown until then. Long-press actions delete or rename
 * through the presenter or the parent ServerMessageFragment, and a tap previews images or plays
 * video. The parent drives the public methods at the end, and onDestroyView detaches the presenter
 * and drops the binding, so most later calls check for null first.
 */
package com.dalmevan.dalmevan.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.databinding.FragmentEventsBinding;
import com.dalmevan.dalmevan.model.LockEventInfo;
import com.dalmevan.dalmevan.model.LockUserVo;
import com.dalmevan.dalmevan.mvp.contract.EventsContract;
import com.dalmevan.dalmevan.mvp.presenter.EventsPresenter;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.adapter.LoadingAdapter;
import com.dalmevan.dalmevan.view.adapter.MessageAdapterInterface;
import com.dalmevan.dalmevan.view.adapter.MessageEventsAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventsInfoFragment extends Fragment implements EventsContract.View {
    //标签：
    private final String TAG = EventsInfoFragment.class.getSimpleName();
    //布局对象
    private FragmentEventsBinding binding;
    //参数：
    public static final String ARGUMENT_TIME = "time";
    /**
     * Argument key for the day's total count. onCreateView reads it with a default of 0 when it is
     * absent.
     */
    public static final String ARGUMENT_TOTAL = "total";
    /**
     * Argument key for this page's position. It is sent back to the parent in
     * noticeUpdateParentFragment so the parent knows which date entry to update.
     */
    public static final String ARGUMENT_INDEX = "index";
    //请求的数据对象：
    private MessageDateEntity dateEntity;
    /**
     * Page position read from ARGUMENT_INDEX. getInt yields 0 when the key is missing.
     */
    private int index;
    //presenter：
    private EventsPresenter presenter;
    //适配器：
    private MessageEventsAdapter messageEventsAdapter = null;
    //接口回调：接口
    private MessageAdapterInterface adapterInterface;

    /**
     * An empty public constructor lets the framework recreate the fragment after a configuration
     * change. State then comes only from the arguments bundle.
     */
    public EventsInfoFragment() {

    }

    /**
     * 得到当前的Fragment
     * 根据传入的ViewPagerId和Tag
     */
    public static EventsInfoFragment getFragmentByTag(Fragment parentFragment, int viewPagerId, int position) {
        // Looks only in the parent's child manager, where a pager hosted by that parent registers
        // its pages.
        FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
        // Builds the tag that FragmentPagerAdapter gives its pages, for example
        // "android:switcher:" + 7 + ":" + 2 for page 2 of a pager with id 7.
        Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + viewPagerId + ":" + position + "");
        if (fragment != null) {
            return (EventsInfoFragment) fragment;
        }
        // The fallback instance has no arguments set. onCreateView dereferences getArguments(), so
        // the arguments must be supplied before this fragment is shown.
        return new EventsInfoFragment();
    }

    /**
     * Runs each time the view is recreated. The presenter is rebuilt here because onDestroyView
     * sets it to null, while the adapter field survives and is reattached in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //加载布局：
        binding = FragmentEventsBinding.inflate(inflater, container, false);
        //获取参数：
        String currentTime = getArguments().getString(ARGUMENT_TIME);
        int totalNum = getArguments().getInt(ARGUMENT_TOTAL, 0);
        this.index = getArguments().getInt(ARGUMENT_INDEX);
        //配置参数：
        dateEntity = new MessageDateEntity(currentTime, totalNum);
        //创建presenter：
        presenter = new EventsPresenter(this);
        //返回布局对象：
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initAdapterInterface must run before any data callback, because the adapter is
        // constructed with adapterInterface. Turning off change animations keeps rows from
        // flashing when notifyItemChanged updates them.
        super.onViewCreated(view, savedInstanceState);
        //初始化：
        initAdapterInterface();
        //刷新动画取消：
        if (binding.rv.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) binding.rv.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        //下拉刷新视图
        binding.srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A pull gesture reloads the first page for this date. The presenter is null once the
            // view has been destroyed, so the check avoids a late call.
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    presenter.onRefresh(dateEntity);
                }
            }
        });
        //初始化适配器：
        if (messageEventsAdapter != null) {
            // Reusing the surviving adapter keeps pages loaded before the view was recreated,
            // without fetching them again.
            binding.rv.setAdapter(messageEventsAdapter);
        } else {
            // A placeholder list is shown until showRefreshData creates the real adapter.
            binding.rv.setAdapter(new LoadingAdapter());
        }
    }

    /**
     * 消息列表视图的adapter操作：
     * 加载更多、长按删除事件，预览大图，视频播放
     */
    private void initAdapterInterface() {
        // Callbacks from adapter rows. They route back to this fragment's methods, the parent
        // fragment or new activities.
        adapterInterface = new MessageAdapterInterface() {
            @Override
            public void loadMore() {
                EventsInfoFragment.this.loadMore();
            }

            @Override
            public void onLongPressEvent(MessageEntity entity) {
                EventsInfoFragment.this.onLongPress(entity);
            }

            @Override
            public void onPreviewClickEvent(int position) {
                // Sends every currently shown message, the tapped message's image URL and its
                // position to ImageActivity, so the viewer can page through the day's images from
                // that one. The list is cast to Serializable to fit in the Intent.
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                MessageEntity message = messageEventsAdapter.getShowMessageByPosition(position);
                intent.putExtra("images", (Serializable) messageEventsAdapter.getShowMessage());
                intent.putExtra("url", message.getImgUrl());
                intent.putExtra("position", position);
                getActivity().startActivity(intent);
            }

            // On Android 10 and later with scoped storage, no permission is needed and the
            // download or playback goes ahead. On older storage, a denied WRITE_EXTERNAL_STORAGE
            // prompts the user (request code 1) and returns, so this tap plays nothing; a later
            // tap goes ahead once the permission is granted.
            @Override
            public void onApvPlayClickEvent(int position) {
                //android 10以前，如果媒体播放没有下载，就手动下载，下载完成后就自动播放
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                } else {
                    // 申请写入权限
                    int write = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    //如果不是被授权的，去授权，作为以后文件保存的权限
                    if (write == PermissionChecker.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(EventsInfoFragment.this.getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                        return;
                    }
                }
                // The adapter may still be null if no data has arrived, and then the tap is
                // ignored.
                if (messageEventsAdapter != null) {
                    MessageEntity message = messageEventsAdapter.getShowMessageByPosition(position);
                    //下载视频
                    downLoadVideo(message);
                }
            }
        };
    }

    /**
     * 点击时如果没有缓存，告诉主界面去下载，下载完成后自动播放
     */
    private void downLoadVideo(MessageEntity message) {
        // A null message or one without media does nothing. A file already on disk is played at
        // once by passing its path as "EXTRA_PATH". Otherwise the parent ServerMessageFragment
        // downloads it, and nothing happens if the parent is some other type.
        if (message != null && message.getMediaVo() != null) {
            //判断
            if (message.getMediaVo().isExist()) {
                Intent intentVideo = new Intent(getActivity(), VideoActivity.class);
                intentVideo.putExtra("EXTRA_PATH", message.getMediaVo().getPath());
                startActivity(intentVideo);
            } else {
                //没有本地文件，交给父Fragment下载
                //得到父Fragment
                Fragment fragment = EventsInfoFragment.this.getParentFragment();
                //判断
                if (fragment instanceof ServerMessageFragment) {
                    ((ServerMessageFragment) fragment).downLoadVideo(message);
                }
            }
        }
    }


    /**
     * 长按事件
     */
    private void onLongPress(MessageEntity entity) {
        //判断
        // Events without a member can only be deleted. A lock event names its key user on the
        // phone (ModifyKeyUserNameActivity); other member events carry a remark on the server.
        if (TextUtils.isEmpty(entity.getEvent_user_id()) && entity.getLockEventInfo() == null) {
            //删除消息
            //创建对话框：
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.StyleDimDialog).create();
            //配置布局：
            View view = getLayoutInflater().inflate(R.layout.dialog_tip_with_confirm_cancel, null);
            //配置布局中的对象：
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            // The generic confirm/cancel tip layout serves as the delete confirmation for events
            // with no member attached.
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
            //当前的content
            tvContent.setText(R.string.NewLanguage90);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // Only the server delete is requested here. The row is removed later in
                        // onDeleteMessage, and only if the presenter reports success.
                        presenter.deleteMessage(entity.getId());
                    }
                    dialog.cancel();
                }
            });
            dialog.show();
            // Content is set after show() because AlertDialog installs its own content when first
            // shown, which would replace a view set earlier.
            dialog.setContentView(view);//显示布局
        } else {
            //创建dialog_two
            final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.StyleDimDialog).create();//自定义对话框
            //显示布局
            View viewDialog_two = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_pic_cam, null);
            // Reuses the choose-picture layout: the album row becomes "modify remark", the camera
            // row becomes "delete", and the cancel row closes the dialog.
            TextView tv_album = (TextView) viewDialog_two.findViewById(R.id.tv_album);
            TextView tv_camera = (TextView) viewDialog_two.findViewById(R.id.tv_camera);
            TextView tv_cancel = (TextView) viewDialog_two.findViewById(R.id.tv_cancel);
            //配置显示的语言：
            tv_album.setText(R.string.ModifyDevNameLanguage3);//修改描述：
            tv_camera.setText((R.string.ShareManagerLanguage2));//删除：
            //配置dialog_two的点击事件：
            tv_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//修改备注：
                    dialog.dismiss();
                    // Lock events with key-user info are renamed in a separate activity (request
                    // code 0), and onActivityResult redraws the rows when it returns OK. Other
                    // member events use the in-place remark dialog.
                    if (entity.getLockEventInfo() != null) {
                        Intent intent = new Intent(getActivity(), ModifyKeyUserNameActivity.class);
                        intent.putExtra("LockUserVo", new LockUserVo(entity.getUid(), entity.getLockEventInfo().getUser_id()));
                        startActivityForResult(intent, 0);
                    } else {
                        showRenameDialog(entity);
                    }
                }
            });
            tv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//删除
                    // As in the simple dialog, the row stays until onDeleteMessage confirms that
                    // the delete succeeded.
                    if (presenter != null) {
                        presenter.deleteMessage(entity.getId());
                    }
                    dialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Tapping outside closes this menu without any action.
            dialog.setCanceledOnTouchOutside(true);  //点击屏幕外Dialog消失
            dialog.show();
            dialog.setContentView(viewDialog_two);//显示布局
        }
    }


    /**
     * 弹出成员备注修改的对话框提示，确定修改后调用父Fragment进行修改。
     */
    private void showRenameDialog(MessageEntity message) {
        // The current remark is resolved from the uid, the lock event info and the stored remark.
        // It is shown only as a hint, so the field itself starts empty.
        String oldRemarks = LockEventInfo.getUserRemarks(message.getUid(), message.getLockEventInfo(), message.getRemarks());
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.StyleDimDialog).create();//自定义对话框
        View viewDialog_rename = LayoutInflater.from(getContext()).inflate(R.layout.dialog_my_share_activity_rename_and_delete_group, null);
        //对象
        LinearLayout ltRename = (LinearLayout) viewDialog_rename.findViewById(R.id.lt_rename);
        LinearLayout ltDelete = (LinearLayout) viewDialog_rename.findViewById(R.id.lt_delete);
        Button btConfirm = (Button) viewDialog_rename.findViewById(R.id.btn_confirm);
        View vDeleteLayout = viewDialog_rename.findViewById(R.id.v_layout);
        // The shared rename/delete layout is reduced to just its rename section by the visibility
        // changes below.
        vDeleteLayout.setVisibility(View.VISIBLE);
        Button btCancel = (Button) viewDialog_rename.findViewById(R.id.btn_cancel);
        TextView tvTitle = (TextView) viewDialog_rename.findViewById(R.id.tv_title);
        EditText etName = (EditText) viewDialog_rename.findViewById(R.id.et_group_name);
        ltDelete.setVisibility(View.GONE);
        ltRename.setVisibility(View.VISIBLE);
        //提示语言：
        btConfirm.setText(R.string.ConfigViewLanguage1);
        tvTitle.setText(R.string.FriendManagerViewLanguage22);
        etName.setHint(oldRemarks);
        etName.setBackgroundResource(R.drawable.bg_edittext_dialog);
        //添加点击事件：
        btCancel.setTag(dialog);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AlertDialog) view.getTag()).cancel();
            }
        });
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order. Empty text clears the remark on the server through the
                // parent, so confirming without typing anything removes it. More than 32
                // characters, for example 33, shows a toast with 32 filled in and keeps the dialog
                // open.
                String strRemark = etName.getText().toString();
                if ("".equals(strRemark)) {
                    Fragment fragment = EventsInfoFragment.this.getParentFragment();
                    //判断:
                    if (fragment instanceof ServerMessageFragment) {
                        ((ServerMessageFragment) fragment).renameMarks(message.getUid(), message.getEvent_user_id(), message.getMember_type(), "");
                    }
                    dialog.dismiss();
                } else if (strRemark.length() > 32) {//长度校验：
                    App.showToast(String.format(getString(R.string.ModifyDevNameLanguage8), 32));
                    return;
                } else if (!strRemark.equals(Utils.stringFilter2(strRemark))) {//特殊字符：
                    App.showToast(getString(R.string.ModifyDevNameLanguage9));
                    return;
                } else if (strRemark.equals(oldRemarks)) {
                    dialog.dismiss();
                } else {
                    // Any other valid text is sent to the parent with the member's uid, event user
                    // id and member type. The parent later calls updateMemoryData so the rows show
                    // the change.
                    Fragment fragment = EventsInfoFragment.this.getParentFragment();
                    //判断:
                    if (fragment instanceof ServerMessageFragment) {
                        ((ServerMessageFragment) fragment).renameMarks(message.getUid(), message.getEvent_user_id(), message.getMember_type(), strRemark);
                    }
                    dialog.cancel();
                }
            }
        });
        dialog.show();
        // The flag is cleared after show(), once the window exists, so the EditText can raise the
        // soft keyboard.
        if (dialog != null && dialog.getWindow() != null) {   //清除该标志，让输入框可以弹出键盘
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        dialog.setContentView(viewDialog_rename);//显示布局
    }

    /**
     * The request code is not checked, so any RESULT_OK result delivered to this fragment rebinds
     * every row.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A lock user renamed in ModifyKeyUserNameActivity: the rows read the name when bound.
        if (resultCode == Activity.RESULT_OK && messageEventsAdapter != null) {
            messageEventsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Detaching the presenter stops late results from reaching a destroyed view. The adapter is
     * kept for reuse when the view is recreated, and binding is nulled, which is why scrollToTop
     * and refreshData check it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //关闭presenter层：
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        binding = null;
    }

    /**
     * 刷新时，通知父Fragment更新日期的数据
     */
    @Override
    public void noticeUpdateParentFragment(MessageDateEntity dateEntity) {
        // Passes this page's index, the refreshed date entity and the adapter's row count so the
        // parent can update that date's entry. messageEventsAdapter is dereferenced without a null
        // check, so it must already exist when this is called.
        Fragment fragment = EventsInfoFragment.this.getParentFragment();
        //判断:
        if (fragment instanceof ServerMessageFragment) {
            ((ServerMessageFragment) fragment).updateFragmentDateInfo(index, dateEntity, messageEventsAdapter.getDataNum());
        }
    }

    @Override
    public void dissmissRefreshStatus() {
        // Stops the spinner started by a pull gesture or by refreshData.
        binding.srl.setRefreshing(false);
    }

    @Override
    public void onDeleteMessage(boolean code, long messageId) {
        // On success, the row is removed from the list first and then from the local store for
        // this date. On failure, only a toast appears and the list is unchanged.
        if (code) {
            //从列表和本地数据库删除：
            if (messageEventsAdapter != null) {
                messageEventsAdapter.onMessageDelete(messageId);
            }
            if (presenter != null) {
                presenter.deleteLocalMessage(dateEntity, messageId);
            }
        } else {
            App.showToast(getString(R.string.NewLanguage92));
        }
    }

    /**
     * 显示刷新得到的数据
     */
    @Override
    public void showRefreshData(List<MessageEntity> dataList, long recordLastId, int pageIndex, int totalNum) {
        // A null result is treated as an empty page, so setData clears the list instead of
        // failing.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // The first result replaces the LoadingAdapter with the real adapter. Later refreshes
        // replace the data in the existing adapter.
        if (messageEventsAdapter == null) {
            //初始化适配器：
            messageEventsAdapter = new MessageEventsAdapter(getContext(), adapterInterface);
            messageEventsAdapter.setData(dataList, recordLastId, pageIndex, totalNum);
            binding.rv.setAdapter(messageEventsAdapter);
        } else {
            messageEventsAdapter.setData(dataList, recordLastId, pageIndex, totalNum);
        }
        //当天的数据：通知父Fragment更新显示的数量
        if (TimeZoneUtils.getToday().equals(dateEntity.getTime())) {
            // Only today's page reports its shown row count and the server total to the parent,
            // for today's summary.
            Fragment fragment = EventsInfoFragment.this.getParentFragment();
            //判断:
            if (fragment instanceof ServerMessageFragment) {
                ((ServerMessageFragment) fragment).todayShowDateInfo(messageEventsAdapter.getDataNum(), totalNum);
            }
        }
    }

    /**
     * 加载更多：
     */
    @Override
    public void loadMore() {
        // The adapter's last message is used as the cursor for the next page. messageEventsAdapter
        // is dereferenced without a check, so it must exist here, which holds when this is called
        // from the adapter's loadMore callback.
        if (presenter != null) {
            presenter.onLoadMore(dateEntity, messageEventsAdapter.getLastMessageInfo());
        }
    }

    /**
     * 加载更多时的显示：
     */
    @Override
    public void showLoadMoreData(List<MessageEntity> dataList, long recordLastId, int pageIndex, int totalNum) {
        // Same null handling as showRefreshData, but addData appends to the loaded rows and also
        // receives whether this page is today.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (messageEventsAdapter == null) {
            //初始化适配器：
            messageEventsAdapter = new MessageEventsAdapter(getContext(), adapterInterface);
            messageEventsAdapter.addData(dataList, recordLastId, pageIndex, totalNum, dateEntity.getTime().equals(TimeZoneUtils.getToday()));
            binding.rv.setAdapter(messageEventsAdapter);
        } else {
            messageEventsAdapter.addData(dataList, recordLastId, pageIndex, totalNum, dateEntity.getTime().equals(TimeZoneUtils.getToday()));
        }
    }

    /******************************************************** External Apis *********************************************************/

    /**
     * 备注变化时，通知Adapter更新UI
     */
    public void updateMemoryData(String uid, String eventUserId, int memberType, String remark) {
        //配合更新列表视图：
        if (messageEventsAdapter != null) {
            // Called by the parent after a remark change, so every row for that member shows the
            // new remark. Before any data arrives there is nothing to update.
            messageEventsAdapter.updateMemoryData(uid, eventUserId, memberType, remark);
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (binding != null) {
            // Does nothing while the view is destroyed.
            binding.rv.smoothScrollToPosition(0);
        }
    }

    /**
     * 更新adapter中的条目
     */
    public void updateItem(MessageEntity message) {
        if (messageEventsAdapter != null) {
            // Replaces a single row, for example after the parent finishes a video download for
            // that message.
            messageEventsAdapter.updateItem(message);
        }
    }

    /**
     * 刷新数据（显示刷新动画）
     */
    public void refreshData() {
        // Shows the spinner and then reloads the first page. It does nothing while no view exists,
        // and dissmissRefreshStatus later hides the spinner.
        if (binding != null) {
            binding.srl.setRefreshing(true);
            //刷新数据：
            if (presenter != null) {
                presenter.onRefresh(dateEntity);
            }
        }
    }

    /**
     * 后台更新列表
     */
    public void refreshDataNoAnimation() {
        // Reloads without a spinner. It works only while the presenter exists, which is between
        // onCreateView and onDestroyView.
        if (presenter != null) {
            presenter.onRefresh(dateEntity);
        }
    }
}
