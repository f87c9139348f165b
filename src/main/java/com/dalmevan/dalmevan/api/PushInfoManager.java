/*
 * Turns incoming push messages into on-screen reactions. handlerPushInfo is the entry point: after
 * checking for a stored access token, it either handles a received push or opens the screen a
 * tapped notification points to. Received call pushes (types "1" and "100") start the ringing
 * screen and also post a notification. Friend pushes ("200", "201") show a dialog in the
 * foreground or an immediate notification in the background, while other types wait for their
 * image to load before notifying. click fills each launch Intent with its target activity and
 * shared extras, and showNotification2 builds the notification on the channel for its type. The
 * static counters notifyId, NUM_INTENT and num are shared by all calls and cycle notification ids,
 * PendingIntent request codes and image retries.
 */
package com.dalmevan.dalmevan.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.renvovio.libpush.api.PushInfo;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.MainActivity;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.CallRingingActivity;
import com.dalmevan.dalmevan.view.FriendsActivity;
import com.dalmevan.dalmevan.view.FriendsDialogActivity;
import com.dalmevan.dalmevan.view.LiveViewActivity;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.dalmevan.dalmevan.view.NotifyDialogActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PushInfoManager {

    private static String TAG = "PushInfoManager>>";
    /**
     * Notification id for the next received push. handlerPushReceive stores it in the Intent and
     * then advances it through 0..4, so a sixth push reuses id 0 and replaces the first push's
     * notification.
     */
    private static int notifyId = 0;
    /**
     * 推送通知是否正在进入响铃页面
     */
    public static boolean isEnteringCallRing = false;
    /**
     * Extra keys shared by every launch Intent built here: EXTRA_TYPE carries TYPE_PUSH_CLICKED
     * and EXTRA_NOTIFY_TIME the build time in milliseconds.
     */
    public final static String EXTRA_TYPE = "TYPE_PUSH_CLICKED";
    public final static String EXTRA_NOTIFY_TIME = "notify_time";
    public final static String EXTRA_NOTIFY_ID = "notify_id";
    /**
     * 系统接收到推送通知
     */
    public final static int TYPE_PUSH_RECEIVED = 1;
    /**
     * 用户点击了通知
     */
    public final static int TYPE_PUSH_CLICKED = 2;



    /**
     * Synchronized on the class, so calls through this entry point run one at a time. Returns
     * false and does nothing for a null context or push, or when no access token is stored. A type
     * other than the two constants is ignored but still returns true.
     */
    public synchronized static boolean handlerPushInfo(Context context, PushInfo pushInfo, int type) {

        if (context == null || pushInfo == null) {
            return false;
        }

        //本地有token，说明已经登录,就应该接收推送
        if (TextUtils.isEmpty(getLocalHttpTokenAndKey()[0])) {
            // Only element [0], the access token, decides here; the refresh key is read but not
            // checked. A missing preference yields an empty string, which counts as logged out.
            return false;
        }

        switch (type) {
            case TYPE_PUSH_RECEIVED: {
                LogUtils.d(TAG, "TYPE_PUSH_RECEIVED");
                handlerPushReceive(context, pushInfo);
            }
            break;
            case TYPE_PUSH_CLICKED: {
                LogUtils.d(TAG, "TYPE_PUSH_CLICKED");
                // A fresh Intent is filled by click with the target activity and extras, including
                // FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs in order to start it.
                Intent intent = new Intent();
                click(intent, context, pushInfo);
                context.startActivity(intent);
            }
            break;
        }

        LogUtils.d(TAG, "handlerPushInfo: " + type);
        return true;
    }


    /**
     * 获取本地存储的Token和key
     * @return 返回的数组，[0]:http_access_token,[1]:http_token_refresh_key
     */
    private static String[] getLocalHttpTokenAndKey() {

        // Reads from the "config" preferences of the application instance, not the passed context;
        // missing keys yield empty strings rather than null.
        SharedPreferences config = App.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
        return new String[]{
                config.getString(LoginActivity.HTTP_ACCESS_TOKEN, ""),
                config.getString(LoginActivity.HTTP_TOKEN_REFRESH_KEY, "")
        };
    }


    /**
     * 处理收到的推送消息
     *
     * @param context  上下文
     * @param pushInfo 推送内容
     */
    private static void handlerPushReceive(Context context, PushInfo pushInfo) {
        LogUtils.d(TAG, "通知信息--》" + new Gson().toJson(pushInfo));
        Intent intent = new Intent();

        String type = pushInfo.getType();
        intent.putExtra("pushInfo", pushInfo);
        // The id is captured before the counter advances at the end of this method, so a
        // notification posted later, after the image delay, still uses this push's id.
        intent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        switch (type) {
            // Call pushes first broadcast ACTION_FINISH_RINGING_ACCEPT with message "answer", then
            // post the notification and open CallRingingActivity directly.
            case "100":
            case "1": {
                Intent intent2 = new Intent();
                intent2.setAction("com.dalmevan.dalmevan.api.ACTION_FINISH_RINGING_ACCEPT");
                intent2.putExtra("message", "answer");
                context.sendBroadcast(intent2);
                // Reset for each call push, so showNotification2 posts this call's notification
                // unless the flag is set to true again before it runs.
                isEnteringCallRing = false;
                // Runs before setClass. For call types it schedules the delayed image load, which
                // later rewrites this same Intent through click so that the notification tap
                // targets MainActivity.
                showNotification(pushInfo, context, intent);
                intent.setClass(context, CallRingingActivity.class);
                SharedPreferences preferences = context.getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // Flag in "PageDataConfig" marking that the ringing screen was opened from a push.
                edit.putBoolean("isPushInfoIn", true);
                edit.apply();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                LogUtils.d(TAG, "handlerPushReceive: startActivity CallRingingActivity");
            }
            break;
            default: {
                showNotification(pushInfo, context, intent);
            }
            break;
        }
        // Wrap-around example: after ids 0, 1, 2, 3 and 4 the counter reaches 5 and resets, so the
        // next push uses 0 again.
        notifyId++;
        if (notifyId >= 5) {
            notifyId = 0;
        }
    }

    /**
     * 显示通知
     *
     * @param pushInfo 推送内容对象
     * @param context  内容
     * @param intent   启动使用启动意图
     */
    private static void showNotification(PushInfo pushInfo, Context context, Intent intent) {

        // In the background, friend pushes mark the friend list stale and are notified at once
        // without an image, while other types go through the image retry in getImageBitmap. In the
        // foreground, friend pushes open a dialog instead of a notification.
        if (Utils.isAppInBackground(context)) {
            if (pushInfo.getType().equals("200") || pushInfo.getType().equals("201")) {
                //显示加好友通知，需要刷新好友列表
                FriendsActivity.dataHasChanged = true;

            }

            getImageBitmap(pushInfo, context, intent);

        } else {
            //App未进入后台情况
            switch (pushInfo.getType()) {
                case "200":
                case "201": {
                    //显示加好友通知，需要刷新好友列表
                    FriendsActivity.dataHasChanged = true;
                    showGlobalDialog(pushInfo, context, intent, 0);
                }
                break;
                default: {
                    getImageBitmap(pushInfo, context, intent);
                }
            }

        }
    }


    /**
     * Opens a dialog activity over the current screen. whichActivity 0 selects the friend dialog;
     * any other value selects the general notify dialog and first records isPushInfoEnterNotify in
     * "PageDataConfig". It sets the same click extras as click and sets
     * LiveViewActivity.isGlobalDialogOn to true.
     */
    public static void showGlobalDialog(PushInfo pushInfo, Context context, Intent intent, int whichActivity){
        if (whichActivity == 0) {
            //弹出好友通知弹窗
            intent.setClass(context, FriendsDialogActivity.class);
        }
        else {
            //弹出公共的通知弹窗
            SharedPreferences preferences = context.getSharedPreferences("PageDataConfig", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("isPushInfoEnterNotify", true);
            edit.apply();
            intent.setClass(context, NotifyDialogActivity.class);
        }
        intent.putExtra(EXTRA_TYPE, TYPE_PUSH_CLICKED);
        intent.putExtra(EXTRA_NOTIFY_TIME, System.currentTimeMillis());
        intent.putExtra("pushInfo", pushInfo);
        intent.putExtra("uid", pushInfo.getUid());
        // NEW_TASK allows starting from a non-activity context; CLEAR_TOP removes activities above
        // an existing instance of the dialog activity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LiveViewActivity.isGlobalDialogOn = true;
        context.startActivity(intent);
    }


    /**
     * Attempt counter for the image load in getImageBitmap. It is shared by all calls and reset to
     * 0 whenever a new retry sequence starts.
     */
    private static int num = 0;

    /**
     * Posts the notification once the push image has loaded or the retries have ended. Friend
     * pushes skip the image and are notified immediately without a picture.
     */
    public static void getImageBitmap(PushInfo pushInfo, Context context, Intent intent) {
        if (!pushInfo.getType().equals("200") && !pushInfo.getType().equals("201")) {
            num = 0;
            // The first attempt runs after 2000 ms and further attempts every 1000 ms. Timer
            // callbacks run on the timer's own thread, so each attempt is posted to the main
            // looper before Glide is started.
            final Timer timer = new Timer();
            //定时重试加载图片，成功或失败后显示通知
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            num++;

                            String httpUrl = pushInfo.getImgUrl();
                            // Image URLs that do not start with "http" are treated as Base64 and
                            // decoded first.
                            if (!httpUrl.startsWith("http")) {
                                httpUrl = Utils.decodeBase64(httpUrl);
                            }
                            // The empty SimpleTarget at the end only makes into start the request;
                            // the listener does all the work.
                            Glide.with(context).asBitmap().load(httpUrl).listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    LogUtils.d(TAG, "onException1: ");
                                    // A null exception, or one whose message lacks "Failed to load
                                    // resource", ends the retries and notifies without a picture.
                                    // That message, or an exception with a null message, leaves
                                    // the timer running for another attempt.
                                    if (!(e != null)) {
                                        timer.cancel();
                                        showNotification2(pushInfo, context, intent, null);
                                    } else {
                                        if (e.getMessage() != null) {
                                            LogUtils.d(TAG, "打印 -- - " + e.getMessage());
                                            if (!e.getMessage().contains("Failed to load resource")) {
                                                timer.cancel();
                                                showNotification2(pushInfo, context, intent, null);
                                            }
                                        }
                                    }

                                    // Caps the number of attempts: num rises once per tick, so the
                                    // sixth tick, about 7 s after scheduling, makes num 6 and
                                    // stops the timer with a notification that has no picture.
                                    if (num > 5) {
                                        timer.cancel();
                                        showNotification2(pushInfo, context, intent, null);
                                    }

                                    // Returning false lets Glide go on with its normal failure
                                    // handling for the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Success cancels any further ticks and shows the notification
                                    // with the loaded bitmap.
                                    timer.cancel();
                                    showNotification2(pushInfo, context, intent, resource);

                                    return false;
                                }
                            }).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                }
                            });
                        }
                    });
                }
            }, 2000, 1000);

        } else {
            showNotification2(pushInfo, context, intent, null);
        }
    }

    /**
     * PendingIntent request code. It is incremented before each use and wrapped after 255, so the
     * codes run 1..255 and then 0. Distinct codes keep FLAG_UPDATE_CURRENT from overwriting the
     * extras of earlier notifications' PendingIntents.
     */
    public static int NUM_INTENT = 0;

    /**
     * @param intent   带有引导意图
     * @param bitmap   bitmap
     */
    public static void showNotification2(PushInfo pushInfo, Context context, Intent intent, Bitmap bitmap) {

        // click sets the tap target and extras on the Intent before it is wrapped in the
        // PendingIntent below.
        click(intent, context, pushInfo);
        //Pending意图
        NUM_INTENT++;
        if (NUM_INTENT > 255) {
            NUM_INTENT = 0;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NUM_INTENT, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Example: a type "201" push shows getOther as the title and getAlert as the body, while a
        // type "5" push shows getName and getMessage.
        String title;
        String content;
        //加好友通知使用other和alert，其他通知使用name和message
        if (!pushInfo.getType().equals("200") && !pushInfo.getType().equals("201")) {
            title = pushInfo.getName();
            content = pushInfo.getMessage();
        } else {
            title = pushInfo.getOther();
            content = pushInfo.getAlert();
        }

        // Both custom layouts get the same text and logo; the picture view is shown in both only
        // when a bitmap arrived, and hidden otherwise.
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.item_notification_normal);
        smallView.setTextViewText(R.id.title, title);
        smallView.setTextViewText(R.id.content, content);
        smallView.setImageViewResource(R.id.logo, R.mipmap.ic_logo);

        RemoteViews notifyBigView = new RemoteViews(context.getPackageName(), R.layout.item_notification_big);
        notifyBigView.setTextViewText(R.id.title, title);
        notifyBigView.setTextViewText(R.id.content, content);
        notifyBigView.setImageViewResource(R.id.logo, R.mipmap.ic_logo);

        //配置
        if (bitmap != null) {
            smallView.setViewVisibility(R.id.picture, View.VISIBLE);
            notifyBigView.setViewVisibility(R.id.picture, View.VISIBLE);

            smallView.setImageViewBitmap(R.id.picture, bitmap);
            notifyBigView.setImageViewBitmap(R.id.picture, bitmap);
        } else {
            smallView.setViewVisibility(R.id.picture, View.GONE);
            notifyBigView.setViewVisibility(R.id.picture, View.GONE);
        }

        Notification notification;
            //版本升级，通知使用的api也需要升级
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId;
                NotificationChannel notificationChannel;
                // Call types use a separate channel with the door sound from res/raw, and all
                // other types share a channel named after the package. Once a channel exists on a
                // device, the system keeps its sound and importance, so later edits to these
                // settings do not reach that device.
                if (pushInfo.getType().equals("1") || pushInfo.getType().equals("100")) {
                    //来电通道
                    channelId = context.getPackageName() + "_call";
                    notificationChannel = new NotificationChannel(channelId, "PushServiceCall", NotificationManager.IMPORTANCE_HIGH);
                    Uri ringtonUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.door);
                    LogUtils.d(TAG, "添加声音");
                    notificationChannel.setSound(ringtonUrl, null);
                } else {
                    //普通通道
                    channelId = context.getPackageName();
                    notificationChannel = new NotificationChannel(channelId, "PushService", NotificationManager.IMPORTANCE_HIGH);
                }
                notificationChannel.shouldShowLights();
                notificationChannel.shouldVibrate();
                //设置绕过免打扰模式
                notificationChannel.setBypassDnd(true);
                notificationChannel.enableVibration(true);
                //等级
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_MAX);
                //设置在锁屏界面上显示这条通知
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                // Called for every notification; creating a channel whose id already exists does
                // not add a second channel.
                notificationManager.createNotificationChannel(notificationChannel);

                Notification.Builder builder = new Notification.Builder(context, channelId);
                builder.setTicker(pushInfo.getAlert());
                //设置通知标题
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setAutoCancel(true);
                //设置通知小ICON（只能使用alpha图层的图片进行设置）
                builder.setSmallIcon(R.mipmap.ic_logo);
                builder.setContentIntent(pendingIntent);
                builder.setOnlyAlertOnce(true);


                // Without a bitmap, only the collapsed custom view is set. If build throws, the
                // method returns and no notification is posted.
                try {
                    if (bitmap != null) {
                        builder.setCustomContentView(smallView);
                        builder.setCustomBigContentView(notifyBigView);
                    } else {
                        builder.setCustomContentView(smallView);
                    }

                    notification = builder.build();
                } catch (Exception e) {
                    return;
                }


            }
            else {
                //版本不一致
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                // Below Android O there is no channel, so for call types the door sound is set on
                // each notification on the alarm stream, and the custom views are assigned to the
                // fields of the built Notification.
                builder.setTicker(pushInfo.getAlert());
                //设置通知标题
                builder.setContentTitle(title);
                builder.setContentText(content);
                builder.setAutoCancel(true);

                Uri ringtonUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.door);
                if (pushInfo.getType().equals("1") || pushInfo.getType().equals("100")) {
                    builder.setSound(ringtonUrl, AudioManager.STREAM_ALARM);
                }

                //设置通知小ICON（只能使用alpha图层的图片进行设置）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.mipmap.ic_logo);
                } else {
                    builder.setSmallIcon(R.mipmap.ic_logo);
                }

                builder.setContentIntent(pendingIntent);

                notification = builder.build();

                if (bitmap != null) {
                    notification.contentView = smallView;
                    notification.bigContentView = notifyBigView;
                } else {
                    notification.contentView = smallView;
                }
            }


            // Call notifications are dropped while isEnteringCallRing is true. The id comes from
            // the EXTRA_NOTIFY_ID that handlerPushReceive stored; the current notifyId is used
            // only when the Intent lacks that extra.
            if (pushInfo.getType().equals("1") || pushInfo.getType().equals("100")) {

                if (isEnteringCallRing) {
                    //正在进入响铃界面，不做显示
                } else {
                    //设备来电
                    Log.d(TAG, "showNotification2: 设备来电");
                    notificationManager.notify(intent.getIntExtra(EXTRA_NOTIFY_ID, notifyId), notification);
                }

            } else {
                Log.d(TAG, "showNotification2: 设备来电2");
                notificationManager.notify(intent.getIntExtra(EXTRA_NOTIFY_ID, notifyId), notification);
            }
    }

    /**
     * Builds an ongoing notification in the recommendation category, with the bitmap as its large
     * icon and the alert as its body.
     */
    public static void showNotifitionTV(PushInfo pushInfo, Context context, Intent intent, Bitmap bitmap) {
        // The PendingIntent below always uses request code 0, so repeated calls for the same
        // target activity update the extras of a single PendingIntent.
        click(intent, context, pushInfo);
        //Pending意图
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The title is the message, or falls back to other when the message is empty.
        String title;
        if (TextUtils.isEmpty(pushInfo.getMessage())) {
            title = pushInfo.getOther();
        } else {
            title = pushInfo.getMessage();
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //版本升级，通知使用的api也需要升级
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId;
            NotificationChannel notificationChannel;

            // Only type "1" uses the call channel here; type "100" goes to the normal channel.
            if (pushInfo.getType().equals("1")) {
                //来电通道
                channelId = context.getPackageName() + "_call";
                notificationChannel = new NotificationChannel(channelId, "PushServiceCall", NotificationManager.IMPORTANCE_HIGH);
                Uri ringtonUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.door);
                notificationChannel.setSound(ringtonUrl, null);
            } else {
                //普通通道
                channelId = context.getPackageName();
                notificationChannel = new NotificationChannel(channelId, "PushService", NotificationManager.IMPORTANCE_HIGH);
            }
            notificationChannel.shouldShowLights();
            notificationChannel.shouldVibrate();
            //设置绕过免打扰模式
            notificationChannel.setBypassDnd(true);
            notificationChannel.enableVibration(true);
            //等级
            notificationChannel.setImportance(NotificationManager.IMPORTANCE_MAX);
            //设置在锁屏界面上显示这条通知
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(pushInfo.getAlert())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setLocalOnly(true)
                    .setOngoing(true)
                    .setColor(context.getResources().getColor(android.R.color.holo_green_dark))
                    .setCategory(Notification.CATEGORY_RECOMMENDATION)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setContentIntent(pendingIntent)
                    .setExtras(null)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .build();

        } else {
            notification = new NotificationCompat.BigPictureStyle(new NotificationCompat.Builder(context)
                    .setContentTitle(title)
                    .setContentText(pushInfo.getAlert())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setLocalOnly(true)
                    .setOngoing(true)
                    .setColor(context.getResources().getColor(android.R.color.holo_green_dark))
                    .setCategory(Notification.CATEGORY_RECOMMENDATION)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.mipmap.ic_logo)
                    .setContentIntent(pendingIntent).setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setExtras(null)).build();
        }

        // Uses the current notifyId rather than an id carried in the Intent.
        notificationManager.notify(notifyId, notification);
        LogUtils.d(TAG, "showNotifitionTV: 显示通知");
    }

    /**
     * 点击推送通知后启动序
     *
     * @param intent   意图
     * @param context  上下文
     * @param pushInfo 推送内容
     */
    private static void click(Intent intent, Context context, PushInfo pushInfo) {
        // Fills a launch Intent: it marks the Intent as clicked with the current time, picks the
        // activity by push type, and attaches the push and its uid.
        intent.putExtra(EXTRA_TYPE, TYPE_PUSH_CLICKED);
        intent.putExtra(EXTRA_NOTIFY_TIME, System.currentTimeMillis());
        switch (pushInfo.getType()) {
            case "200":
            case "201": {
                //好友消息点击，显示好友界面
                intent.setClass(context, FriendsActivity.class);
            }
            break;
            // Unlike the default branch, no "entrance" extra is added here.
            case "20": {
                //设备断开连接，点击后由 MainActivity 广播设备离线
                intent.setClass(context, MainActivity.class);
            }
            break;
            default:
                //其他消息默认进入App Main界面
                intent.putExtra("entrance", 1);
                intent.setClass(context, MainActivity.class);
                break;
        }
        intent.putExtra("pushInfo", pushInfo);
        intent.putExtra("uid", pushInfo.getUid());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
