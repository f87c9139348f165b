/*
 * Shows a horizontal strip of message dates above a ViewPager that holds one EventsInfoFragment
 * per date, and keeps the two in step. The MessagePresenter loads the date list only once both
 * this fragment and its parent report being visible. Each result is turned into child fragments on
 * an io thread, and those fragments are installed on the main thread. A broadcast receiver reloads
 * the dates on time zone or date changes and jumps to the last page on the app's refresh action. A
 * download callback updates the matching page's item and opens VideoActivity when a download
 * succeeds.
 */
package com.dalmevan.dalmevan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.databinding.FragmentServerMessageBinding;
import com.dalmevan.dalmevan.dialog.AlertDialogFragment;
import com.dalmevan.dalmevan.mvp.contract.MessageContract;
import com.dalmevan.dalmevan.mvp.presenter.MessagePresenter;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;
import com.dalmevan.dalmevan.utils.DeviceVideoDownloadManager;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.adapter.MessageDateAdapter;
import com.dalmevan.dalmevan.view.adapter.MessageFragmentAdapter;
import com.dalmevan.dalmevan.widget.CenterLayoutManager;
import com.dalmevan.dalmevan.widget.GridSpacingItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServerMessageFragment extends Fragment implements MessageContract.View, View.OnClickListener {

    private final String TAG = ServerMessageFragment.class.getSimpleName();

    /**
     * Stays empty until the first non-empty date list arrives, and onViewCanVisibleForUser treats
     * empty as "not loaded yet". It is replaced as a whole in onNext and handed to vpAdapter
     * through setList.
     */
    private List<EventsInfoFragment> fragments = new ArrayList<>();
    private MessageDateAdapter messageDateAdapter;
    private MessageFragmentAdapter vpAdapter;
    /**
     * Loading needs this flag and isParentFragmentCanView to both be true, and each can change in
     * either order.
     */
    private boolean isFragmentCanView = false;
    private boolean isParentFragmentCanView = false;

    /**
     * Holds the date string from the last view creation or successful load; minute ticks compare
     * the current date against it.
     */
    private String todayDate = ""; //今天的日期

    private FragmentServerMessageBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentServerMessageBinding.inflate(inflater, container, false);
        // onDestroyView nulls the presenter, so a rebuilt view needs a new one here.
        if (presenter == null)
            presenter = new MessagePresenter(this);
        DeviceVideoDownloadManager.getInstance().initCallback(callback);
        // Registration here is paired with unregisterReceiver in onDestroyView. The custom refresh
        // action can only come from this app, while the listed system time broadcasts are still
        // delivered.
        ContextCompat.registerReceiver(getActivity(), mReceiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        todayDate = TimeZoneUtils.getDateString(new Date());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.rvDay.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int screenWidth = Utils.getScreenWidth(App.getInstance());
        int dayWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimens_item_day_width);
        // Splits the screen into seven columns and puts half of each column's leftover width on
        // each side of a day item; for example, a 1080 px screen with a 120 px day gives 1080/7 =
        // 154, then (154 - 120) / 2 = 17 px.
        int spaceWidth = (screenWidth / 7 - dayWidth) / 2;
        binding.rvDay.addItemDecoration(new GridSpacingItemDecoration(spaceWidth, spaceWidth, 0, 0));

        messageDateAdapter = new MessageDateAdapter(getContext(), binding.rvDay);
        messageDateAdapter.setOnDayClickListener(new MessageDateAdapter.OnDayClickListener() {
            @Override
            public void onDayClick(View view, int position) {
                // Tapping the day that is already shown scrolls its list to the top instead of
                // changing pages.
                if (binding.vp.getCurrentItem() == position)
                    fragments.get(position).scrollToTop();
                else
                    binding.vp.setCurrentItem(position);
            }
        });
        binding.tvReload.setOnClickListener(this);

        binding.rvDay.setAdapter(messageDateAdapter);
        binding.vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                messageDateAdapter.setPageChanged(position);
                // The size check covers page events that fire before any date list has been
                // loaded.
                if (fragments.size() > 0)
                    fragments.get(position).refreshDataNoAnimation();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter starts with the same empty list object; later lists reach it only through
        // setList.
        vpAdapter = new MessageFragmentAdapter(getChildFragmentManager(), fragments);
        binding.vp.setAdapter(vpAdapter);
        Log.d(TAG, "onViewCreated: onViewCreated");
    }

    private IntentFilter getFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_NEED_TO_REFRESH");
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        return filter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching and nulling the presenter stops later broadcasts, clicks and visibility
        // changes from starting loads. Nulling binding makes the receiver and onNext skip their
        // view work.
        getActivity().unregisterReceiver(mReceiver);
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        binding = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint comes from the hosting pager, and the parent's visibility arrives
        // separately through setParentFragmentCanView.
        isFragmentCanView = isVisibleToUser;
        onViewCanVisibleForUser();
    }

    public void setParentFragmentCanView(boolean isParentFragmentCanView) {
        this.isParentFragmentCanView = isParentFragmentCanView;
        onViewCanVisibleForUser();
    }

    private void onViewCanVisibleForUser() {
        // Loading happens only the first time; once fragments is non-empty, later visibility
        // changes do not reload.
        if (isParentFragmentCanView && isFragmentCanView && fragments.size() == 0) {
            if (presenter != null)
                presenter.loadMessageDateList();
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.dalmevan.dalmevan.api.ACTION_NEED_TO_REFRESH".equals(action)) {
                if (fragments.size() > 0 && binding != null) {
                    // The last page is the target. If it is already current it refreshes directly;
                    // otherwise setCurrentItem fires onPageSelected, which calls
                    // refreshDataNoAnimation on it.
                    final int pos = fragments.size() - 1;
                    if (binding.vp.getCurrentItem() == pos) {
                        fragments.get(pos).refreshData();
                    } else {
                        binding.vp.setCurrentItem(pos);
                    }
                }
            } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
                // Reloads only after a first load has filled fragments, so the initial load is
                // left to the visibility path.
                if (fragments.size() > 0 && presenter != null)
                    presenter.loadMessageDateList(); //只要是时区变换 或者 日期变化都会调用这个
            } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                // TIME_TICK arrives each minute, and the date string is compared with todayDate.
                // Because todayDate is reset only after a non-empty result, ticks keep asking for
                // a reload until one arrives.
                if (!(todayDate.equals(TimeZoneUtils.getDateString(new Date())))) { //日期有变化
                    if (fragments.size() > 0 && presenter != null)
                        presenter.loadMessageDateList(); //只要是时区变换 或者 日期变化都会调用这个
                }
            }
        }
    };

    /**
     * ====================Presenter回调======================
     */
    private MessagePresenter presenter = new MessagePresenter(this);

    @Override
    public void showMessageDateList(List<MessageDateEntity> list, final int index) {
        if (list != null && list.size() > 0) {
            // Builds the page list off the main thread and publishes it with a single onNext. The
            // empty onError leaves the current pages unchanged if building fails.
            Observable.create(new ObservableOnSubscribe<List<EventsInfoFragment>>() {
                @Override
                public void subscribe(ObservableEmitter<List<EventsInfoFragment>> emitter) throws Exception {
                    List<EventsInfoFragment> list1 = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Existing child fragments are looked up by pager id and position and
                        // reused. Their Bundle is changed in place rather than replaced, so
                        // setArguments is called only on fragments that had no arguments.
                        EventsInfoFragment fragment = EventsInfoFragment.getFragmentByTag(ServerMessageFragment.this, binding.vp.getId(), i);
                        if (fragment.getArguments() == null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("time", list.get(i).getTime());
                            bundle.putInt("total", list.get(i).getTotal());
                            bundle.putInt("index", i);
                            fragment.setArguments(bundle);
                        } else {
                            fragment.getArguments().putString("time", list.get(i).getTime());
                            fragment.getArguments().putInt("total", list.get(i).getTotal());
                            fragment.getArguments().putInt("index", i);
                        }
                        list1.add(fragment);
                    }
                    emitter.onNext(list1);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<EventsInfoFragment>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(List<EventsInfoFragment> eventsInfoFragment) {
                            // The view may have been destroyed while the list was being built.
                            if (binding == null)
                                return;
                            // Resets the stored date so that minute ticks compare against the date
                            // of this load.
                            todayDate = TimeZoneUtils.getDateString(new Date());
                            binding.tvReload.setVisibility(View.GONE);
                            binding.clt.setVisibility(View.VISIBLE);
                            // The order matters: pages are swapped first, then the strip selects
                            // index, the adapter gets the new list, and the pager moves to index.
                            // For example, seven dates with index 6 select the last page.
                            fragments = eventsInfoFragment;
                            messageDateAdapter.setDataAndSelectPosition(list, index);
                            vpAdapter.setList(fragments);
                            binding.vp.setCurrentItem(index);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // A null or empty list shows the reload button and hides the content.
            binding.tvReload.setVisibility(View.VISIBLE);
            binding.clt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateFragmentDateInfo(int index, MessageDateEntity messageDate, int state) {
        // The adapter is null until onViewCreated, so early presenter callbacks are dropped.
        if (messageDateAdapter != null)
            messageDateAdapter.updateState(index, messageDate, state);
    }

    @Override
    public void todayShowDateInfo(int total, int unreadNum) {
        if (messageDateAdapter != null) {
            // Any positive total or unread count marks today with state 1, otherwise 0; for
            // example, total 0 and unread 2 give 1.
            if (total > 0 || unreadNum > 0)
                messageDateAdapter.updateTodayState(1);
            else
                messageDateAdapter.updateTodayState(0);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // The reload button runs the same load as first visibility.
            if (presenter != null)
                presenter.loadMessageDateList();
        }
    }

    @Override
    public void showResultRenameMarks(boolean success, String path, String newName, int index, String newPath) {
        // A successful rename is pushed to every page, since the renamed item may belong to any
        // date. A failed rename changes nothing.
        if (success) {
            for (int i = 0; i < fragments.size(); i++) {
                fragments.get(i).updateMemoryData(newName, path, index, newPath);
            }
        }
    }

    public void renameMarks(String path, String newName, int index, String newPath) {
        if (presenter != null)
            presenter.renameMarks(path, newName, index, newPath);
    }

    public void downLoadVideo(MessageEntity messageEntity) {
        // Progress and results come back through the callback registered in onCreateView.
        DeviceVideoDownloadManager.getInstance().downLoadVideo(messageEntity);
    }

    private final DeviceVideoDownloadManager.DownloadCallback callback = new DeviceVideoDownloadManager.DownloadCallback() {

        // Refreshes the item's status, then opens VideoActivity with the downloaded file path in
        // "EXTRA_PATH".
        @Override
        public void onLoadSuccess(MessageEntity message, String path) {
            updateAdapterStatus(message);
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            intent.putExtra("EXTRA_PATH", path);
            startActivity(intent);
        }

        @Override
        public void onClientClose(MessageEntity message) {
            // A closed client only refreshes the item's displayed status.
            updateAdapterStatus(message);
        }

        @Override
        public void onLoading(MessageEntity message) {
            //通知
            updateAdapterStatus(message);
        }

        @Override
        public void onDeviceLowPower(MessageEntity message) {
            // The low-power notice is non-cancelable, so only its button dismisses it; line breaks
            // in the string are removed first.
            new AlertDialogFragment.Builder()
                    .setMessage(getString(R.string.LiveViewLanguage5).replace("\n", ""))
                    .setPositiveButton(getString(R.string.ConfigViewLanguage1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setCancelable(false).build().show(getChildFragmentManager(), "dialog");

        }
    };

    private void updateAdapterStatus(MessageEntity message) {
        if (message != null && messageDateAdapter != null) {
            // Maps the message's timestamp to a date position through the strip adapter. A
            // negative index, or one past the loaded pages, leaves every page untouched.
            int index = messageDateAdapter.getDateIndex(message.getTime_stamp());
            if (index >= 0 && fragments.size() > index)
                fragments.get(index).updateItem(message);
        }
    }
}
