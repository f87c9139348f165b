/*
 * Runs the three-tab home screen: a ViewPager over a fixed list of three fragments, with a bottom
 * bar of three clickable layouts whose icon and text colours follow the selected page. onCreate
 * registers for push, builds the views and listeners, routes any push-notification intent,
 * requests user info, and then prompts for notification access and, above API 28, overlay
 * permission. It then resumes unfinished JPEG-to-MP4 encoding or deletes its folder, and starts
 * cache cleanup. Tab taps and swipes both end in refreshBottomBar. Back presses go first to the
 * fragment registered through setSelectedFragment, then to the fragment back stack, and exit only
 * on a second press within two seconds.
 */
package com.dalmevan.dalmevan;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvovio.libpush.PushManager;
import com.renvovio.libpush.api.PushInfo;
import com.dalmevan.dalmevan.api.WXDoorbellAPI;
import com.dalmevan.dalmevan.dialog.AlertDialogFragment;
import com.dalmevan.dalmevan.utils.CacheClearManager;
import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.utils.JpegToMp4Manager;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.NotificationsUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.BackHandlerFragment;
import com.dalmevan.dalmevan.view.DeviceFragment;
import com.dalmevan.dalmevan.view.LiveViewBaseActivity;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.dalmevan.dalmevan.view.MessageFragment;
import com.dalmevan.dalmevan.view.MineFragment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, BackHandlerFragment.BackHandledInterface {

    /**
     * Broadcast alongside the page-change action whenever a push tap routes the user to the
     * message tab instead of the live view.
     */
    public static final String ACTION_NEED_TO_REFRESH = "com.dalmevan.dalmevan.api.ACTION_NEED_TO_REFRESH";

    private LinearLayout ltDev, ltLive, ltMine;
    private TextView tvDev, tvLive, tvMine;
    private ImageView ivDev, ivLive, ivMine;

    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Order matters: index 0 is the device page, 1 the message page and 2 the mine page, matching
     * the bottom-bar positions and the setCurrentItem(1) calls in checkEntrance.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String TAG = "MainActivity >>>";

    /**
     * Stays null until a fragment registers itself through setSelectedFragment, and until then
     * back presses skip straight to the back-stack and double-press logic.
     */
    private BackHandlerFragment mBackHanderFragment;
    /**
     * Zero means no first back press is pending; otherwise it holds the wall-clock time of that
     * press.
     */
    private long firstBackMs = 0;
    /**
     * Length in milliseconds of the double-press window, and also the delay after which a pending
     * first press is forgotten.
     */
    private static long HEADWAY = 2 * 1000;
    /**
     * Created with the activity, so the reset runnables posted by isTwicePress run on the UI
     * thread.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PushManager.registerPush(App.getInstance());
        initView();
        initEvent();
        // Must come after initView, because checkEntrance may call viewPager.setCurrentItem.
        checkEntrance(getIntent());

        WXDoorbellAPI.getAPIInstance().getUserInfo(LoginActivity.getLoginToken());
        // With notifications already enabled, the flow goes straight to the overlay check;
        // otherwise the overlay check waits until the notification dialog is cancelled.
        if (NotificationsUtils.isNotificationEnabled(this)) {
            showOverlayPermissionDialog();
        } else {
            AlertDialogFragment.Builder b = new AlertDialogFragment.Builder()
                    .setTitle(getString(R.string.DeviceViewLanguage41))
                    .setMessage(getString(R.string.tv_tip_enable_notification))
                    .setNegativeButton(getString(R.string.ConfigViewLanguage12), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .setPositiveButton(getString(R.string.ActionTitleSettings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            NotificationsUtils.gotoNotificationSettings(MainActivity.this);
                            dialogInterface.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            showOverlayPermissionDialog();
                        }
                    });
            b.build().show(getSupportFragmentManager(), "dialog");
        }
        checkJpegData();
    }

    private void showOverlayPermissionDialog() {
        // At API 28 or lower the method returns without checking or asking for overlay permission.
        if(Build.VERSION.SDK_INT <= 28) {
            return;
        }
        if (!Settings.canDrawOverlays(MainActivity.this)) {
            AlertDialogFragment.Builder b = new AlertDialogFragment.Builder()
                    .setTitle(getString(R.string.tv_permission_requested))
                    .setMessage(getString(R.string.tv_permission_requested_info))
                    .setNegativeButton(getString(R.string.ConfigViewLanguage12), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .setPositiveButton(getString(R.string.ActionTitleSettings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            // The package URI makes the settings screen open on this app's own
                            // overlay entry.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 0);
                            dialogInterface.cancel();
                        }
                    })
                    .setCancelable(false);
            b.build().show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * 检测jpeg to mp4的数据,
     * 如果有则继续上次未编码完成的任务
     */
    private void checkJpegData() {
        // Without storage write permission the encoding check is skipped entirely, but the cache
        // cleanup below still runs.
        if(ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Reading the saved encode state, re-encoding and deleting directories are file work,
            // so they run on a separate thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Map<String, Object>> encodeInfoList = JpegToMp4Manager.getEncodeInfoToSdCard(MainActivity.this);
                    // A null or empty list means no task is pending, and the whole JPEG-to-MP4
                    // root folder is deleted.
                    if (encodeInfoList != null && encodeInfoList.size() > 0) {
                        JpegToMp4Manager manager = new JpegToMp4Manager(encodeInfoList, MainActivity.this);
                        manager.continueEncode();
                    } else {
                        String rootPath = FileManager.getJpeg2Mp4RootFile();
                        File f = new File(rootPath);
                        Utils.deleteDir(f);
                    }
                }
            }).start();
        }
        CacheClearManager manager = new CacheClearManager(this);
        manager.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to an existing instance is routed the same way as the launch intent.
        checkEntrance(intent);
    }


    /**
     * 检测消息中心的点击事件
     */
    private void checkEntrance(Intent intent) {
        intent.getIntExtra("TYPE_PUSH_CLICKED", -1);
        Serializable serializable = intent.getSerializableExtra("pushInfo");
        // A missing extra gives -1, which makes the elapsed time huge, so types 1 and 100 then
        // take the message-tab path.
        long notify_time = intent.getLongExtra("notify_time", -1);
        long cur_time = System.currentTimeMillis();
        LogUtils.e(TAG, "checkEntrance: " + cur_time + ">>" + notify_time + ">>" + (cur_time - notify_time));
        // instanceof is false for null, so an intent without push info does nothing beyond the log
        // line.
        if (serializable instanceof PushInfo) {
            PushInfo pushInfo = (PushInfo) serializable;
            String type = pushInfo.getType();
            switch (type) {
                case "1":
                case "100":
                    // Example: tapped 45000 ms after the notice, 45000 <= 60000 opens the live
                    // view; tapped 90000 ms after, it broadcasts and shows the message tab
                    // instead.
                    if(cur_time - notify_time <= 1000 * 60) {
                        LiveViewBaseActivity.gotoLiveActivity(this, pushInfo.getOrientation(), pushInfo.getDevice(), 1, 0, pushInfo);
                    } else {
                        sendBroadcast(new Intent("com.dalmevan.dalmevan.api.ACTION_NEED_CHANGE_PAGE"));
                        sendBroadcast(new Intent(ACTION_NEED_TO_REFRESH));
                        // Index 1 is the MessageFragment in the fragments list.
                        viewPager.setCurrentItem(1);
                    }
                    break;
                case "20":
                    // A tapped offline notice also reloads the device list, then goes on as the others.
                    sendBroadcast(new Intent(DeviceFragment.ACTION_DEVICE_OFFLINE));
                // Also reached by fall-through from type "20", after its extra broadcast.
                default:
                    sendBroadcast(new Intent("com.dalmevan.dalmevan.api.ACTION_NEED_CHANGE_PAGE"));
                    sendBroadcast(new Intent(ACTION_NEED_TO_REFRESH));
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    }

    private void initView() {
        ltDev = (LinearLayout) findViewById(R.id.lt_device);
        ltLive = (LinearLayout) findViewById(R.id.lt_live);
        ltMine = (LinearLayout) findViewById(R.id.lt_mine);

        tvDev = (TextView) findViewById(R.id.tv_device);
        tvLive = (TextView) findViewById(R.id.tv_live);
        tvMine = (TextView) findViewById(R.id.tv_mine);

        ivDev = (ImageView) findViewById(R.id.iv_device);
        ivLive = (ImageView) findViewById(R.id.iv_live);
        ivMine = (ImageView) findViewById(R.id.iv_mine);

        viewPager = (ViewPager) findViewById(R.id.vp_body);
        fragments.add(new DeviceFragment());
        fragments.add(new MessageFragment());
        fragments.add(new MineFragment());
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Starts with the device tab highlighted and shown.
        refreshBottomBar(0);
    }

    private void initEvent() {
        ltDev.setOnClickListener(this);
        ltLive.setOnClickListener(this);
        ltMine.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lt_device:
                refreshBottomBar(0);
                break;

            case R.id.lt_live:
                refreshBottomBar(1);
                break;
            case R.id.lt_mine:
                refreshBottomBar(2);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three tabs, highlights one, then moves the pager. A tap on tab 2 runs this once
     * from onClick, and setCurrentItem(2) fires onPageSelected, which runs it again. On that
     * second pass the pager is already on item 2, so ViewPager dispatches no further selection and
     * the cycle ends.
     */
    private void refreshBottomBar(int position) {
        initBottomBar();
        switch (position) {
            case 0:
                // The device tab is highlighted by swapping its background drawable, while the
                // other two tabs are tinted with a colour filter.
                ivDev.setBackgroundResource(R.mipmap.ic_device_checked);
                tvDev.setTextColor(getResources().getColor(R.color.ColorTheme));
                break;

            case 1:
                ivLive.setColorFilter(getResources().getColor(R.color.ColorTheme));
                tvLive.setTextColor(getResources().getColor(R.color.ColorTheme));
                break;

            case 2:
                ivMine.setColorFilter(getResources().getColor(R.color.ColorTheme));
                tvMine.setTextColor(getResources().getColor(R.color.ColorTheme));
                break;

            // Any other position leaves every tab gray before the pager is moved.
            default:
                break;
        }
        viewPager.setCurrentItem(position);
    }

    private void initBottomBar() {
        // Each tab's highlight style is reset here in its own form: a drawable swap for the device
        // icon and a gray filter for the other two.
        ivDev.setBackgroundResource(R.mipmap.ic_device_normal);
        ivLive.setColorFilter(getResources().getColor(R.color.gray));
        ivMine.setColorFilter(getResources().getColor(R.color.gray));

        tvDev.setTextColor(getResources().getColor(R.color.gray));
        tvLive.setTextColor(getResources().getColor(R.color.gray));
        tvMine.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        System.out.println(TAG + "onPageSelected >>position=" + position);
        refreshBottomBar(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves pages straight from the fragments list. FragmentPagerAdapter consults getItem only
     * for positions whose fragment the fragment manager does not already hold.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    public void setSelectedFragment(BackHandlerFragment selectedFragment) {
        this.mBackHanderFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // A selected fragment that returns true has consumed the press and nothing else happens.
        if (mBackHanderFragment == null || !mBackHanderFragment.onBackPressed()) {
            // With fragment transactions on the back stack, back pops one of them; only an empty
            // stack leads to the exit check.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (isTwicePress()) {
                    super.onBackPressed();
                } else {
                    App.showToast(getString(R.string.tv_press_again_exist));
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * 点两次才执行
     */
    private boolean isTwicePress() {
        // Example: the first press at t=0 records the time, schedules a reset at 2000 ms and
        // returns false. A second press at 1500 ms gives 1500 <= 2000 and returns true. A press
        // after the reset has run starts over.
        if(firstBackMs == 0) {
            firstBackMs = System.currentTimeMillis();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstBackMs = 0;
                }
            }, HEADWAY);
            return false;
        } else {
            if(System.currentTimeMillis() - firstBackMs <= HEADWAY) {
                return true;
            }
        }
        // Reached when more than HEADWAY has passed but the reset runnable has not yet cleared
        // firstBackMs.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog NotificationsUtils keeps open, so it does not outlive the activity.
        NotificationsUtils.closeNotificationDialog();
    }
}
