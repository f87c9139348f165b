/*
 * Shows the user's devices in a RecyclerView that reads the shared App.devices list, and reloads
 * that list through WXDoorbellAPI requests whose results come back as broadcasts handled by
 * mReceiver. onCreateView registers the receiver and asks for the server notification once per
 * fragment instance. onResume, visibility changes, swipe-to-refresh and the device-offline
 * broadcast all go through initData, which throttles list requests with loadTime and allows one at
 * a time with isGetting. A list response replaces App.devices, updates myDeviceNum and toggles the
 * empty-state layout, while a notification response fills the marquee and is cached in content.
 * Row taps from both holder types reach OnLayoutClickListener, which opens an activity chosen per
 * device.
 */
package com.dalmevan.dalmevan.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.widget.CircleView;
import com.dalmevan.dalmevan.widget.MarqueeView;

import java.io.File;
import java.util.List;

public class DeviceFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private String TAG = "DeviceFragment >>>>";
    /**
     * Set only once views and adapter exist, so setUserVisibleHint does not start a load before
     * the fragment has a view.
     */
    private boolean isCreated = false;
    /**
     * True while a device-list request is outstanding; initData returns early while it is set.
     */
    private boolean isGetting = false;
    /**
     * Records whether mReceiver is registered, so onDestroyView unregisters it only once per
     * registration.
     */
    private boolean isRegister = false;

    /**
     * Receiving this action forces a list reload through initData(true).
     */
    public static final String ACTION_DEVICE_OFFLINE = "com.dalmevan.dalmevan.api.ACTION_DEVICE_OFFLINE";

    /**
     * Static, so the values are shared by every instance; onResume reads all three and clears them
     * together.
     */
    public static boolean isRename = false;
    public static boolean isDelete = false;
    public static boolean isModify=false;
    public static boolean isVideoType = true;
    /**
     * Own-device count from the last successful list response; it starts at 0, so the add flow is
     * allowed before any response arrives.
     */
    private int myDeviceNum = 0;
    /**
     * An instance field, not reset in onDestroyView, so the notification request goes out once per
     * fragment instance even when the view is recreated.
     */
    private boolean isGetServerNotification = false;
    /**
     * Seconds since the epoch of the last list request; the starting 0 lets the first initData
     * call pass the 5-second check.
     */
    private long loadTime            = 0;

    //UI
    private RecyclerView rvDevice;
    private Button btnAdd;
    private ImageView ivAddDevice;
    private RelativeLayout llNoData;
    private SwipeRefreshLayout srlDev;
    private MarqueeView mqv;

    //data
    private DeviceAdapter adapter;
    /**
     * Last non-empty marquee text; it outlives the view so onResume can show it again on a new
     * view.
     */
    private String content;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; each registration is
        // paired with the unregister in onDestroyView.
        ContextCompat.registerReceiver(getActivity(), mReceiver, getFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegister = true;

        View view =  inflater.inflate(R.layout.fragment_device, container, false);
        initView(view);
        initEvent();
        // Set after initView and initEvent, so a visibility callback only reaches initData once
        // rvDevice, adapter and llNoData are set up.
        isCreated = true;
        if(!isGetServerNotification) {
            isGetServerNotification = true;
            WXDoorbellAPI.getAPIInstance().getServerNotification();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stopping the spinner and clearing isGetting means a response lost with the unregistered
        // receiver cannot block the next view's first load.
        cancelTimeout();
        isGetting = false;

        if(isRegister) {
            getActivity().unregisterReceiver(mReceiver);
            isRegister = false;
        }

        // The receiver and initData check srlDev, adapter, llNoData and mqv for null, so
        // references are dropped here instead of being kept for a dead view.
        rvDevice = null;
        btnAdd = null;
        ivAddDevice = null;
        llNoData = null;
        srlDev = null;
        mqv = null;
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any of these static flags forces a reload and skips the 5 second limit, once.
        if(isRename || isDelete || isModify){
            isRename = isDelete = isModify = false;
            initData(true);
        }
        else{
            initData(false);
        }
        // Redraws the rows from whatever App.devices holds now, before any new response arrives.
        adapter.notifyDataSetChanged();

        // The notification may have reached an earlier view, so the cached text is pushed into the
        // current marquee.
        if(!TextUtils.isEmpty(content)) {
            mqv.setVisibility(View.VISIBLE);
            mqv.setContent(content);
        }
        else {
            mqv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData(boolean isget) {
        // Times are in whole seconds: with loadTime 100, a call at second 104 is skipped unless
        // isget is true, and a call at second 105 sends a request.
        long cur_time = System.currentTimeMillis()/1000;
        // Reload at most every 5 seconds unless a reload is forced
        if(cur_time - loadTime >= 5 || isget) {
            // Only one request runs at a time. isGetting is cleared when the list response
            // broadcast arrives, even when the reload is forced, or when the view is destroyed.
            if(isGetting){
                return;
            }

            // Redraws the current rows from the cached list while the request is pending.
            if(adapter != null) adapter.notifyDataSetChanged();

            isGetting = true;
            loadTime  = System.currentTimeMillis() / 1000;
            // The result arrives later as ACTION_GET_ALL_DEVICE_LIST_RESPONSE in mReceiver, which
            // replaces App.devices.
            WXDoorbellAPI.getAPIInstance().getDeviceAndShareList(LoginActivity.getLoginToken());
        }
        else {
            // When throttled, no request is made; only the empty-state layout is brought in line
            // with the cached list.
            if(App.devices!=null && llNoData!=null) {
                if(App.devices.size()>0)
                    llNoData.setVisibility(View.GONE);
                else
                    llNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before onCreateView, so isCreated keeps initData from running before
        // the view exists.
        if(isCreated && isVisibleToUser){
            initData(false);
        }
    }

    private void initView(View view) {
        rvDevice = (RecyclerView)view.findViewById(R.id.rv_device);
        llNoData = (RelativeLayout) view.findViewById(R.id.ll_no_data);
        ivAddDevice = (ImageView) view.findViewById(R.id.iv_add);
        btnAdd = (Button) view.findViewById(R.id.btn_add);
        srlDev = (SwipeRefreshLayout)view.findViewById(R.id.srl_device);
        mqv = (MarqueeView)view.findViewById(R.id.mqv);
        // The adapter keeps no copy of the data; every call reads App.devices directly.
        adapter = new DeviceAdapter();
        rvDevice.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getItemId returns the position, so each id is tied to a row slot, not to a device.
        adapter.setHasStableIds(true);
        // With no item animator, notifyDataSetChanged rebinds rows without change animations.
        rvDevice.setItemAnimator(null);
        rvDevice.setAdapter(adapter);
    }

    private void initEvent() {
        btnAdd.setOnClickListener(this);
        srlDev.setOnRefreshListener(this);
        ivAddDevice.setOnClickListener(this);
        adapter.setOnLayoutClickListener(new OnLayoutClickListener() {
            @Override
            public void onPreviewClick(View view, int position) {
                // getAdapterPosition can be -1, and App.devices may have been replaced by a
                // shorter list, so out-of-range positions are ignored.
                if(position >= App.devices.size() || position < 0) return;

                LiveViewBaseActivity.gotoLiveActivity(getActivity(), App.devices.get(position).getOrientation(), App.devices.get(position).getDevice(), 0, position, null, App.devices.get(position).getVideo_able());
            }

            @Override
            public void onSettingClick(View view, int position) {

                if(position >= App.devices.size() || position < 0) return;

                // Shared devices open ShareDeviceSettingActivity and own devices open
                // SettingActivity; both get only the index into App.devices.
                if(App.devices.get(position).isShare()) {
                    Intent intent = new Intent(getActivity(), ShareDeviceSettingActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void onShareClick(View view, int position) {
                if(position >= App.devices.size() || position < 0) return;

                // A total of 0 opens the share setup screen with the DeviceInfo itself as an extra
                // and entrance 0; any other total opens MyShareActivity with no extras.
                if(App.devices.get(position).getTotal() == 0) {
                    Intent intent = new Intent(getContext(), ShareToFriendSettingActivity.class);
                    intent.putExtra("device", App.devices.get(position));
                    intent.putExtra("entrance", 0);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), MyShareActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
            case R.id.iv_add:
                // The limit uses myDeviceNum from the last successful list response; at 20 or
                // more, only a toast is shown.
                if(myDeviceNum >= 20) {
                    App.showToast(getString(R.string.DeviceViewLanguage50));
                } else {
                    // isSettingIn is cleared in the PageDataConfig preferences before the add flow
                    // starts; apply writes it asynchronously.
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences( "PageDataConfig", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isSettingIn",false);
                    editor.apply();

                    Intent intent = new Intent(getActivity(), SelectDeviceTypeActivity.class);
                      startActivity(intent);
                }
                break;
        }
    }

    private void cancelTimeout() {
        // Only the refresh spinner is stopped, and only while the view still exists.
        if(srlDev != null) srlDev.setRefreshing(false);
    }

    /**
     * Two row layouts are chosen per device; positions index App.devices, so the list must be
     * replaced only with a notifyDataSetChanged afterwards.
     */
    private class DeviceAdapter extends RecyclerView.Adapter{
        private final int TYPE_NORMAL = 0;
        private final int TYPE_AUDIO = 1;

        private OnLayoutClickListener clickListener;

        @Override
        public int getItemViewType(int position) {
            // A video_able of 1 selects the row with an image preview; any other value selects the
            // audio row.
            if(App.devices.get(position).getVideo_able() == 1) {
                return TYPE_NORMAL;
            } else {
                return TYPE_AUDIO;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if(viewType == TYPE_NORMAL) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_device_recyclerview, parent, false);
                return new ViewHolder(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_device_audio, parent, false);
                return new ViewHolderAudio(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

            // instanceof matches the holder classes that onCreateViewHolder builds for each view
            // type.
            if(viewHolder instanceof  ViewHolder) {

                ViewHolder holder = (ViewHolder) viewHolder;



                DeviceInfo deviceInfo = App.devices.get(position);
                holder.tvName.setText(deviceInfo.getName());

                String url = App.devices.get(position).getHeadUrl();

                // Holders are recycled, so both views are made visible on every bind before the
                // status is applied.
                holder.tvOffline.setVisibility(View.VISIBLE);
                holder.llOnline.setVisibility(View.VISIBLE);

                // online_type 21 and 20 each set their own string and dot color; any other value
                // hides the whole status row with INVISIBLE, which keeps its space.
                if(deviceInfo.getOnline_type() == 21) {
                    holder.tvOffline.setText(getContext().getString(R.string.DeviceViewLanguage54));
                    holder.civ.setColor(Color.parseColor("#26EF49"));
                } else if(deviceInfo.getOnline_type() == 20) {
                    holder.civ.setColor(Color.parseColor("#ef3626"));
                    holder.tvOffline.setText(getContext().getString(R.string.DeviceViewLanguage53));
                } else {
                    holder.llOnline.setVisibility(View.INVISIBLE);
                }

                // The share control appears only for devices that are not shared with this user.
                if(deviceInfo.isShare()) {
                    holder.llShare.setVisibility(View.GONE);
                } else {
                    holder.llShare.setVisibility(View.VISIBLE);
                }

                RequestOptions options = new RequestOptions()
                        .placeholder(R.color.ColorBgDevice)
                        .error(R.color.ColorBgDevice)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                // A null URL becomes an empty string before it is passed to Utils.getParamByUrl
                // and Glide.
                if(TextUtils.isEmpty(url)) {
                    url = "";
                }

                // The saved snapshot path is the directory from FileManager plus the device uid
                // plus ".png".
                String mFilePath = FileManager.getLiveLastSavePicture();
                String pictureName = App.devices.get(viewHolder.getAdapterPosition()).getUid();
                File mFile = new File(mFilePath + pictureName + ".png");
                long expires = 0;
                // The Expires query parameter is read as a long; a missing or non-numeric value
                // leaves expires at 0.
                String strExpires = Utils.getParamByUrl(url, "Expires");
                if(!TextUtils.isEmpty(strExpires)) {
                    try {
                        expires = Long.valueOf(strExpires);
                    } catch (Exception e) {
                        expires = 0;
                    }
                }
                // Example: expires 1000 and a picture interval of 300 give 700, so a file last
                // modified at second 750 is used; with expires 0, intervalTime is negative and any
                // existing file qualifies.
                long intervalTime = expires - App.getInstance().getPictureIntervalTime();

                // The previous request is cleared before the holder is reused, so a slow load
                // started for another row cannot later overwrite this row's image.
                if(holder.previewTarget != null) {
                    Glide.with(getActivity()).clear(holder.previewTarget);
                    holder.previewTarget = null;
                }

                // Use the locally saved snapshot while it is newer than the URL's expiry window
                if(mFile.exists() && mFile.lastModified()/1000 > intervalTime) {
                    Bitmap bm = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                    holder.ivPreview.setImageBitmap(bm);
                }
                else {
                    // The target is kept in previewTarget so the next bind of this holder can
                    // clear it; the listener, not the target, puts the bitmap in the view.
                    holder.previewTarget = Glide.with(getActivity()).asBitmap().apply(options).load(url).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                            // The position is read again because the holder may have been rebound
                            // or detached while loading; -1 and stale indexes are rejected.
                            int position = viewHolder.getAdapterPosition();
                            if(position >= App.devices.size() || position < 0) return false;
                            String mFilePath = FileManager.getLiveLastSavePicture();
                            String pictureName = App.devices.get(viewHolder.getAdapterPosition()).getUid();
                            File mFile = new File(mFilePath + pictureName + ".png");
                            // On failure, the snapshot is used whatever its age; with no file, the
                            // row shows the background color.
                            if(mFile.exists()) {
                                Bitmap bm = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                                holder.ivPreview.setImageBitmap(bm);
                            } else {
                                holder.ivPreview.setImageResource(R.color.ColorBgDevice);
                            }
                            // Returning false lets Glide also notify the target, whose callbacks
                            // are empty.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            holder.ivPreview.setImageBitmap(resource);
                            return false;
                        }
                    }).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The image is set by the request listener
                        }
                    });
                }

            } else if (viewHolder instanceof ViewHolderAudio) {
                ViewHolderAudio holder = (ViewHolderAudio)viewHolder;

                DeviceInfo deviceInfo = App.devices.get(position);
                holder.tvName.setText(deviceInfo.getName());
                // Audio rows have no preview; the status row is made visible first and hidden
                // again only for unknown online_type values.
                holder.llOnline.setVisibility(View.VISIBLE);

                if(deviceInfo.getOnline_type() == 21) {
                    holder.tvOffline.setText(getContext().getString(R.string.DeviceViewLanguage54));
                    holder.civ.setColor(Color.parseColor("#26EF49"));
                } else if(deviceInfo.getOnline_type() == 20) {
                    holder.civ.setColor(Color.parseColor("#ef3626"));
                    holder.tvOffline.setText(getContext().getString(R.string.DeviceViewLanguage53));
                } else {
                    holder.llOnline.setVisibility(View.INVISIBLE);
                }

                // As in the video row, only devices not shared with this user show the share
                // control.
                if(deviceInfo.isShare()) {
                    holder.ivShare.setVisibility(View.GONE);
                } else {
                    holder.ivShare.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count is read live, so after App.devices is replaced the adapter must be told
            // with notifyDataSetChanged.
            return App.devices.size();
        }

        public void setOnLayoutClickListener(OnLayoutClickListener l) {
            clickListener = l;
        }

        /**
         * Ids equal positions, so an id names a slot, not a device.
         */
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView ivPreview;
            private LinearLayout llSetting;
            private TextView tvOffline;
            private LinearLayout llShare;
            private LinearLayout llOnline;
            private RelativeLayout rtPreview;
            private TextView tvName;
            private CardView cdv;
            private CircleView civ;
            /**
             * Pending Glide target for this holder; it stays null when the row was filled from the
             * local snapshot.
             */
            private Target<Bitmap> previewTarget;

            public ViewHolder(View itemView) {
                super(itemView);
                ivPreview = (ImageView) itemView.findViewById(R.id.iv_preview);
                llSetting = (LinearLayout)itemView.findViewById(R.id.ll_setting);
                tvOffline = (TextView)itemView.findViewById(R.id.tv_offline);
                llShare = (LinearLayout)itemView.findViewById(R.id.ll_share);
                llOnline = (LinearLayout)itemView.findViewById(R.id.ll_online);
                rtPreview = (RelativeLayout)itemView.findViewById(R.id.rt_preview);
                tvName = (TextView)itemView.findViewById(R.id.tv_name);
                cdv = (CardView)itemView.findViewById(R.id.cdv);
                civ = (CircleView)itemView.findViewById(R.id.civ);

                // Each clickable area forwards getAdapterPosition to clickListener, and the
                // listener methods check its range.
                rtPreview.setOnClickListener(this);
                llSetting.setOnClickListener(this);
                llShare.setOnClickListener(this);
                // A focused card is scaled up by 1% over 300 ms and scaled back when it loses
                // focus.
                cdv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            cdv.animate().scaleX(1.01f).scaleY(1.01f).setDuration(300).start();
                        }
                        else{
                            cdv.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                        }
                    }
                });
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cdv:
                    case R.id.rt_preview:
                        if(clickListener != null) {
                            clickListener.onPreviewClick(v, getAdapterPosition());
                        }
                        break;
                    case R.id.ll_setting:
                        if(clickListener != null) {
                            clickListener.onSettingClick(v, getAdapterPosition());
                        }
                        break;
                    case R.id.ll_share:
                        if(clickListener != null) {
                            clickListener.onShareClick(v, getAdapterPosition());
                        }
                        break;
                }
            }
        }

        private class ViewHolderAudio extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tvOffline;
            private LinearLayout llOnline;
            private TextView tvName;
            private CircleView civ;
            private ImageView ivShare;

            public ViewHolderAudio(View itemView) {
                super(itemView);
                tvOffline = (TextView)itemView.findViewById(R.id.tv_offline);
                llOnline = (LinearLayout)itemView.findViewById(R.id.ll_online);
                tvName = (TextView)itemView.findViewById(R.id.tv_name);
                civ = (CircleView)itemView.findViewById(R.id.civ);
                ivShare = (ImageView)itemView.findViewById(R.id.iv_share);
                // ivSetting and rl are local because they are only needed to attach click
                // listeners.
                ImageView ivSetting = (ImageView)itemView.findViewById(R.id.iv_setting);
                RelativeLayout rl = (RelativeLayout)itemView.findViewById(R.id.root_view);

                rl.setOnClickListener(this);
                ivSetting.setOnClickListener(this);
                ivShare.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.root_view:
                        if(clickListener != null) {
                            clickListener.onPreviewClick(v, getAdapterPosition());
                        }
                        break;
                    case R.id.iv_setting:
                        if(clickListener != null) {
                            clickListener.onSettingClick(v, getAdapterPosition());
                        }
                        break;
                    case R.id.iv_share:
                        if(clickListener != null) {
                            clickListener.onShareClick(v, getAdapterPosition());
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        initData(true);
    }

    /**
     * Positions passed to these methods come from getAdapterPosition and may be -1 or past the end
     * of App.devices.
     */
    public interface OnLayoutClickListener {
        void onPreviewClick(View view, int position);
        void onSettingClick(View view, int position);
        void onShareClick(View view, int position);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String message = intent.getStringExtra("message");

            // The token check runs before the action check, so an "invalid token" message on any
            // action starts a logout and skips the rest.
            if("invalid token".equals(message)){
                shouldReLogin();
                return;
            }

            if(action == null) return;

            switch (action) {
                case "com.dalmevan.dalmevan.api.ACTION_GET_ALL_DEVICE_LIST_RESPONSE":

                    // Cleared for every list response, success or failure, so the next initData
                    // call can send a request.
                    isGetting = false;

                    if(srlDev != null && srlDev.isRefreshing()) srlDev.setRefreshing(false);

                    if(message != null) {
                        if("success".equals(message)) {
                            // A null list keeps the old App.devices, but myDeviceNum is still
                            // updated and the rows are redrawn.
                            List<DeviceInfo> list = (List<DeviceInfo>) intent.getSerializableExtra("DeviceVo");
                            myDeviceNum = intent.getIntExtra("myDeviceNum", 0);
                            if (list != null) {
                                App.devices = list;
                            }
                            if(adapter != null) adapter.notifyDataSetChanged();

                            if(App.devices.size() > 0) llNoData.setVisibility(View.GONE);
                            else llNoData.setVisibility(View.VISIBLE);

                        } else if(message.equals("error")) {
                            // Messages other than "success" and "error" only stop the spinner and
                            // clear isGetting.
                            App.showToast(getString(R.string.DeviceViewLanguage52));
                        }
                    } else {
                        App.showToast(getString(R.string.DeviceViewLanguage52));
                    }
                    break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_SERVER_NOTIFICATION_RESPONSE":
                    if(mqv == null)
                        break;
                    // An empty text hides the marquee but leaves content unchanged.
                    String marqueeMessage = intent.getStringExtra("content");
                    if(TextUtils.isEmpty(marqueeMessage)) {
                        mqv.setVisibility(View.GONE);
                    } else {
                        mqv.setVisibility(View.VISIBLE);
                        content = marqueeMessage;
                        mqv.setContent(marqueeMessage);
                    }
                    break;

                case ACTION_DEVICE_OFFLINE:
                    // A forced reload skips the 5-second limit but still waits if a request is
                    // already outstanding.
                    initData(true);
                    break;
            }
        }
    };

    private IntentFilter getFilter() {
        // The filter holds exactly the three actions that onReceive handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_ALL_DEVICE_LIST_RESPONSE");
        filter.addAction("com.dalmevan.dalmevan.api.ACTION_GET_SERVER_NOTIFICATION_RESPONSE");

        filter.addAction(ACTION_DEVICE_OFFLINE);

        return filter;
    }

    private void shouldReLogin(){
        // Logs out from the hosting activity with the LoginViewLanguage9 message; this runs when a
        // response reports an invalid token.
        App.getInstance().logout(this.getActivity(),getString(com.dalmevan.dalmevan.R.string.LoginViewLanguage9));
    }

}
