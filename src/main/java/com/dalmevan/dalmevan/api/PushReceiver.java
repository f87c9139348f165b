/*
 * Turns broadcast intents from the push library and from the app's API layer into changes on the
 * App singleton. The intent's action string picks one case. A new push token, a heartbeat or an OS
 * registration result asks App to bind the push account. The two bind responses set the call and
 * notify flags, and a user info response stores the user. All handling runs under a lock on the
 * class, so deliveries are handled one at a time.
 */
package com.dalmevan.dalmevan.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.utils.LogUtils;

public class PushReceiver extends BroadcastReceiver {


    private String TAG = "PushReceiver>>";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Locking the class object rather than this serializes handling across every receiver
        // instance, not just this one.
        synchronized (PushReceiver.class) {
            String action = intent.getAction();
            // An intent without an action matches no case, so it is dropped before logging.
            if (action == null) {
                return;
            }

            LogUtils.d(TAG, "onReceive: " + action);
            switch (action) {
                case "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_CREATE": {
                    //客户端被创建
                    LogUtils.d(TAG, "onReceive: ACTION_PUSH_CLIENT_CREATE");
                }
                break;
                case "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_GET_PUSH_TOKEN": {
                    //生成了一个新的tag，通过这个tag 发送到推送服务器，进行账号绑定
                    String token = intent.getStringExtra("token");
                    LogUtils.d(TAG, "GET_PUSH_TOKEN: " + token);
                    // A fresh token binds with true, while the heartbeat case binds with false.
                    App.getInstance().bindPush(true);
                }
                break;
                case "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_HEART": {
                    //心跳
                    App.getInstance().bindPush(false);
                    LogUtils.d(TAG, "onReceive: ACTION_PUSH_CLIENT_HEART");
                }
                break;
                case "com.renvovio.libpush.api.SSLPushService.ACTION_PUSH_CLIENT_DISCONNECT": {
                    LogUtils.d(TAG, "onReceive: ACTION_PUSH_CLIENT_DISCONNECT");
                    //连接不是通畅的时调用
                }
                break;
                case "com.dalmevan.dalmevan.api.ACTION_GET_USER_INFO_RESPONSE": {
                    //get user info from server
                    UserVo user = (UserVo) intent.getSerializableExtra("UserVo");
                    // A missing extra leaves the stored user unchanged.
                    if (user != null) {
                        App.getInstance().setUserVo(user);
                    }
                }
                break;
                case "com.dalmevan.dalmevan.api.ACTION_BIND_CALL_PUSH_TOKEN_RESPONSE": {
                    //账号绑定返回来电信息
                    String message = intent.getStringExtra("message");
                    LogUtils.d(TAG, "onReceive: ACTION_BIND_CALL_PUSH_TOKEN_RESPONSE " + message);
                    // Only the exact string "success" counts as bound; null or any other message
                    // records failure, and calling equals on the literal avoids a null pointer.
                    App.getInstance().setBindCall("success".equals(message));
                }
                break;
                case "com.dalmevan.dalmevan.api.ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE": {
                    String message = intent.getStringExtra("message");
                    LogUtils.d(TAG, "onReceive: ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE " + message);
                    // Same rule as the call binding, applied to the notify flag.
                    App.getInstance().setBindNotify("success".equals(message));
                }
                break;
                case "com.renvovio.libpush.PushManger.ACTION_ON_OS_PUSH_REGISTER_RESULT": {
                    //系统注册推送通道返回结果
                    String token = intent.getStringExtra("OS_TOKEN");
                    //注册成功后/token 刷新调用绑定服务
                    App.getInstance().bindPush(true);
                }
                break;
            }
        }

    }
}
