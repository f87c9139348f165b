/*
 * Keeps one connection to the push server open on a background thread for the life of the process
 * and turns received frames into listener calls and broadcasts. onCreate starts the thread once,
 * guarded by the static isStart. run connects through IVIEWSPUSH, sends a JSON registration, then
 * loops reading an 8-byte header of little-endian command and length followed by a body, and hands
 * each frame to handlerPush. Any failure releases the native connection, broadcasts
 * ACTION_PUSH_CLIENT_DISCONNECT and retries after 2 seconds. A Handler watchdog closes the
 * connection if a header read takes longer than 130 seconds.
 */
package com.renvovio.libpush.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.renvovio.libpush.PushManager;
import com.renvovio.libpush.utils.Utils;

import java.util.Arrays;

import org.json.JSONObject;

public class SSLPushService extends Service implements Runnable{

    public final static String ACTION_PUSH_CLIENT_CREATE = "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_CREATE";
    public final static String ACTION_PUSH_CLIENT_DISCONNECT = "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_DISCONNECT";
    public final static String ACTION_PUSH_CLIENT_DEVICE_PUSH = "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_DEVICE_PUSH";
    public final static String ACTION_PUSH_CLIENT_HEART = "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_HEART";
    public final static String ACTION_PUSH_CLIENT_GET_PUSH_TOKEN = "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_GET_PUSH_TOKEN";
    public final static String ACTION_IVIEWSPUSH_SERVICE = "com.renvovio.libpush.api.SSLPushService.ACTION_IVIEWSPUSH_SERVICE";
    public final static String ACTION_PUSH_SERVICE_START = "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_SERVICE_START";


    public final static String FLAG_PUSH_CLIENT_TOKEN = "token";
    public final static String FLAG_PUSH_CLIENT_STATUS = "status";
    public final static String FLAG_PUSH_CLIENT_PUSH_UID = "uid";
    public final static String FLAG_PUSH_CLIENT_PUSH_DEVICE = "device";
    public final static String FLAG_PUSH_CLIENT_PUSH_TYPE = "type";
    public final static String FLAG_PUSH_CLIENT_PUSH_ACTION = "action";
    public final static String FLAG_PUSH_CLIENT_PUSH_APS = "aps";
    public final static String FLAG_PUSH_CLIENT_PUSH_ALERT = "alert";
    public final static String FLAG_PUSH_CLIENT_PUSH_MESSAGE = "message";
    public final static String FLAG_PUSH_CLIENT_PUSH_NAME = "name";
    public final static String FLAG_PUSH_CLIENT_PUSH_SOUND = "sound";
    public final static String FLAG_PUSH_CLIENT_PUSH_GUID = "guid";
    public final static String FLAG_PUSH_CLIENT_PUSH_OTHER = "other";
    public final static String FLAG_PUSH_CLIENT_PUSH_INFO = "pushInfo";
    public final static String FLAG_PUSH_CLIENT_PUSH_INFO_2 = "info";

    /**
     * Set once a connection succeeds and cleared only after the worker loop ends; setPushHost uses
     * it to decide whether to drop the current connection.
     */
    private static boolean isConnected = false;

     private static String pushHost = "push.example";

    /**
     * Latest token from a CMD_TOKEN frame; empty before one arrives or after a parse failure.
     */
    private static String token = "";
    /**
     * Receive buffer reused for every header and body; bodies longer than its 1000 bytes are
     * refused and force a reconnect.
     */
    private static byte[] data = new byte[1000];
    //心跳超时设置为130s
    private final int TAG_CHECK_WHETHER_CONNECT = 1;
    /**
     * 130 seconds in milliseconds, the longest a header read may block.
     */
    private final long CHECK_TIME_OUT = 130 * 1000;

    private String TAG = "SSLPushService>>";

    /**
     * 超过130秒没有心跳 断开链接重新连接
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TAG_CHECK_WHETHER_CONNECT) {
                IVIEWSPUSH.close();
            }
            return false;
        }
    });


    /**
     * Static and set only in onCreate, so one worker thread runs per process even if the service
     * is created again.
     */
    private static boolean isStart = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!isStart) {
            isStart = true;
            new Thread(this).start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 18 it goes foreground with a plain notification. From 26 it first creates a
        // high-importance channel whose id is the package name. Otherwise (18 to 25, or no
        // NotificationManager) it starts InnerService and then goes foreground with a plain
        // notification.
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(0, new Notification());
        } else {
            NotificationManager manager = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && Build.VERSION.SDK_INT >= 26) {//android 8.0 之后版本，用下面的
                manager.createNotificationChannel(new NotificationChannel(getPackageName(),
                        "PushService", NotificationManager.IMPORTANCE_HIGH));
                Notification notification = new Notification.Builder(getApplicationContext(), getPackageName())
                        .build();
                // Integer.MAX_VALUE is the notification id; the same id is used on the
                // InnerService path.
                startForeground(Integer.MAX_VALUE, notification);
            } else {
                startService(new Intent(this, InnerService.class));
                startForeground(Integer.MAX_VALUE, new Notification());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }


    private class PushCommand {
        public int cmd;
        public int length;
    }

    private class MyBinder extends Binder {
        public SSLPushService getService() {
            return SSLPushService.this;
        }

    }

    /**
     * The new host is used at the next connect; if isConnected is set, the current connection is
     * closed so the worker's loop moves on to connect again.
     */
    public static void setPushHost(String host) {
        pushHost = host;
        if (isConnected) {
            IVIEWSPUSH.close();
        }
    }

    private MyBinder myBinder = new MyBinder();

    @Override
    public void run() {
        while (isStart) {
            int ret = 0;
            ret = IVIEWSPUSH.connect(pushHost);
            // A negative connect result releases native state, reports the disconnect and waits 2
            // seconds before the next attempt.
            if (ret < 0) {
                IVIEWSPUSH.release();
                sendPushBroadcast(ACTION_PUSH_CLIENT_DISCONNECT);
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            sendPushBroadcast(ACTION_PUSH_CLIENT_CREATE);
            isConnected = true;
            // The inner loop runs only if sending the registration JSON returns a positive value.
            String info = getRegisterInfo();
            byte[] sData = info.getBytes();
            ret = IVIEWSPUSH.send(IVIEWSPUSH.CMD_REGISTER, sData, sData.length);
            while (ret > 0) {
                // Arms the watchdog before the blocking 8-byte header read and cancels it once the
                // read returns, so only a link silent for over 130 seconds triggers a close.
                handler.sendEmptyMessageDelayed(TAG_CHECK_WHETHER_CONNECT, CHECK_TIME_OUT); //开始计时连接状态
                ret = IVIEWSPUSH.recv(data, 8);
                handler.removeMessages(TAG_CHECK_WHETHER_CONNECT);
                if (ret > 0) {
                    PushCommand cmd = parseCMD(data);
                    // Example: a header of cmd 3 and length 120 reads 120 more bytes; a length
                    // above 1000 sets ret to -1, which ends the inner loop and reconnects.
                    if (cmd.length > data.length) {
                        //数据长度超出接收缓冲区，断开重连
                        ret = -1;
                    } else if (cmd.length > 0) {
                        ret = IVIEWSPUSH.recv(data, cmd.length);
                        if (ret > 0) {
                            // tData holds only the bytes actually read, while handlerPush still
                            // receives the length from the header.
                            byte[] tData = Arrays.copyOf(data, ret);
                            //解析获取到数据
                            handlerPush(tData, cmd.length, cmd.cmd);
                        }
                    } else {
                        // A length of zero or less reads no body, so the buffer still holding the
                        // header is passed with that length.
                        handlerPush(data, cmd.length, cmd.cmd);
                    }
                }
            }
            IVIEWSPUSH.release();
            sendPushBroadcast(ACTION_PUSH_CLIENT_DISCONNECT);
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        isConnected = false;

    }

    private void sendPushBroadcast(String action) {
        sendBroadcast( new Intent(action));
    }

    private PushCommand parseCMD(byte[] data) {
        PushCommand pushCommand = new PushCommand();
        byte[] cmd = Arrays.copyOfRange(data, 0, 4);
        pushCommand.cmd = byteArrayToInt(cmd);
        byte[] len = Arrays.copyOfRange(data, 4, 8);
        pushCommand.length = byteArrayToInt(len);
        return pushCommand;
    }

    /**
     * Little-endian: b[0] is the low byte. Example: {0x78,0,0,0} gives 120 and {0,1,0,0} gives
     * 256; the 0xFF masks stop negative bytes from sign-extending over the higher bits.
     */
    public static int byteArrayToInt(byte[] b) {
        return b[0] & 0xFF |
                (b[1] & 0xFF) << 8 |
                (b[2] & 0xFF) << 16 |
                (b[3] & 0xFF) << 24;
    }

    /**
     * Registration payload with keys imei, imsi, type (device model), brand and bundle_id (the
     * package name), filled by String.format.
     */
    private String getRegisterInfo() {
        String iemi = "";
        String imsi = "";
        String type = "";
        String brand = "";
        String bundleId = "";

        iemi = Utils.getIMEI(this);
        imsi = Utils.getIMSI(this);
        type = Utils.getModel();
        brand = Utils.getBrand();
        bundleId = getApplicationContext().getPackageName();

        String info = String.format("{\"imei\":\"%s\",\"imsi\":\"%s\",\"type\":\"%s\",\"brand\":\"%s\",\"bundle_id\":\"%s\"}", iemi, imsi, type, brand, bundleId);
        return info;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Every received frame, whatever its command, is first answered with a zero-length CMD_HEART
     * send whose result is ignored; listener calls here run on the worker thread.
     */
    private void handlerPush(byte[] data, int length, int cmd) {
        byte[] back = new byte[1];
        IVIEWSPUSH.send(IVIEWSPUSH.CMD_HEART, back, 0);
        Intent intent = new Intent();
        switch (cmd) {
            case IVIEWSPUSH.CMD_REGISTER:
                break;
            case IVIEWSPUSH.CMD_HEART:
                //心跳回包
                if (PushManager.eventListener!=null){
                    PushManager.eventListener.onReceiveHeart();
                }
                intent.setAction(ACTION_PUSH_CLIENT_HEART);
                sendBroadcast(intent);
                break;
            case IVIEWSPUSH.CMD_TOKEN:
                // Stores the token statically for getToken and broadcasts it; a parse failure
                // yields an empty token, which is broadcast too.
                token = parseToken(data);
                intent.setAction(ACTION_PUSH_CLIENT_GET_PUSH_TOKEN);
                intent.putExtra(FLAG_PUSH_CLIENT_TOKEN, token);
                sendBroadcast(intent);
                break;
            case IVIEWSPUSH.CMD_PUSH:
                // info is null when parsePushInfo fails, and that null still reaches the listener
                // and the broadcast extra.
                PushInfo info = PushManager.parsePushInfo(new String(data));
                if (PushManager.eventListener!=null){
                    PushManager.eventListener.onReceivePush(info);
                }
                intent.setAction(ACTION_PUSH_CLIENT_DEVICE_PUSH);
                intent.putExtra(FLAG_PUSH_CLIENT_PUSH_INFO, info);
                sendBroadcast(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the token key of the JSON body, or an empty string if the body is not such JSON.
     */
    private String parseToken(byte[] data) {
        String token = "";
        try {
            //{"token":"token"}
            JSONObject tokenInfo = new JSONObject(new String(data));
            token = tokenInfo.getString(FLAG_PUSH_CLIENT_TOKEN);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return token;
    }
}
