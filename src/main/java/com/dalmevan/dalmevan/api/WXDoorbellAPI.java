/*
 * Wraps the app's server calls in one shared object and hands each reply back either as an
 * app-local broadcast or through a callback. Most methods build a JSON body or path arguments,
 * pick a header map, and enqueue a Retrofit call. On the reply they parse the JSON into model
 * objects and send them as Intent extras under the method's own ACTION_ string, together with a
 * message extra. Most failures go through doOnOperatingFailed, which fills the same Intent with
 * the server's message text or MESSAGE_ERROR. The RxJava methods instead run the request on the io
 * scheduler and report to a NetWorkCallBack or NetWorkAResultCallback, mostly on the main thread.
 * They log the user out when the server answers invalid token, and logged-in calls take the token
 * either as an argument or from LoginActivity.
 */
package com.dalmevan.dalmevan.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvovio.libpush.PushManager;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.apconfig.OnlineVo;
import com.dalmevan.dalmevan.model.AddDeviceResult;
import com.dalmevan.dalmevan.model.DeviceInfo;
import com.dalmevan.dalmevan.model.FriendVo;
import com.dalmevan.dalmevan.model.LiveTokenVo;
import com.dalmevan.dalmevan.model.NormalNetResultVo;
import com.dalmevan.dalmevan.model.PhoneCodeVo;
import com.dalmevan.dalmevan.model.QrCodeConfigVo;
import com.dalmevan.dalmevan.model.RegisterVo;
import com.dalmevan.dalmevan.model.ShareDeviceVo;
import com.dalmevan.dalmevan.model.ShareFriend;
import com.dalmevan.dalmevan.model.ShareGroupVo;
import com.dalmevan.dalmevan.model.ShareVo;
import com.dalmevan.dalmevan.model.UserLoginResponseVo;
import com.dalmevan.dalmevan.model.UserVo;
import com.dalmevan.dalmevan.room.message.MessageEntity;
import com.dalmevan.dalmevan.room.message_date.MessageDateEntity;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.TimeUtils;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;
import com.dalmevan.dalmevan.utils.Utils;
import com.dalmevan.dalmevan.view.DeviceFragment;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Keeps no per-request state: apart from the lazily created singleton reference, every field is a
 * constant, so requests running at the same time share only the receivers and callbacks their
 * callers supply.
 */
public class WXDoorbellAPI {
    /**
     * 日志
     */
    private static final String TAG = "WXDoorbellAPI";

    /**
     * 单例引用
     */
    private static WXDoorbellAPI api;

    /**
     * 分页加载每页大小
     */
    public final static int page_size = 20;

    /**
     * 异常情况
     */
    public static final String MESSAGE_ERROR = "error"; //代码异常

    /**
     * 查询用户数量接口中返回对应的信息
     */
    public static final String MESSAGE_SUCCESS = "success"; //统计用户数量成功
    /**
     * Plain strings matched against the message text that responses carry; the code in this class
     * compares MESSAGE_SUCCESS and MESSAGE_INVALID_TOKEN, and callers read the message extra or
     * callback argument the same way.
     */
    public static final String MESSAGE_UID_EXIST = "uid exist"; //用户名已经存在
    public static final String MESSAGE_NAME_LENGTH_ERROR = "name length error"; //用户名字长度不够
    public static final String MESSAGE_PWD_LENGTH_ERROR = "password length error"; //密码长度不够
    public static final String MESSAGE_UNDEFINED_UID_ERROR = "undefined uid"; //uid不能为空

    /**
     * 更新设备名称接口中对应返回的信息
     */
    public static final String MESSAGE_DEVICE_NOT_EXIST = "device id not exist"; //对应id的设备不存在

    /**
     * 	获取对应的音视频访问凭证接口中对应返回的信息
     */
    public static final String MESSAGE_INVALID_TOKEN = "invalid token"; //Token无效
    /**
     * Sent by the server in the message field, so it reaches receivers through the message extra
     * unchanged.
     */
    public static final String MESSAGE_USER_PWD_ERROR = "username or password error"; //用户名或者密码错误
    /**
     * Used by this class itself as the message when an add-device request never reaches the
     * server, both in the broadcast and in the Rx overload's onFailed.
     */
    public static final String MESSAGE_TRY_AGAIN = "try again"; //请重试

    public static final String MESSAGE_USERNAME_LENGTH_ERROR = "username length error"; //用户名过长

    /**
     * Receivers register for these action strings; since the action alone tells a receiver which
     * request a broadcast answers, every ACTION_ value in the class must stay distinct.
     */
    public static final String ACTION_PHONE_REGISTER_CODE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_PHONE_REGISTER_CODE_RESPONSE";
    public static final String ACTION_PHONE_REGISTER_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_PHONE_REGISTER_RESPONSE";
    public static final String ACTION_DELETE_EVENT_INFO_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_DELETE_EVENT_INFO_RESPONSE";
    public static final String ACTION_GET_DISTRIBUTION_CONFIG_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_DISTRIBUTION_CONFIG_LIST_RESPONSE";
    public static final String ACTION_GET_DISTRIBUTION_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_GET_DISTRIBUTION_LIST_RESPONSE";
    public static final String ACTION_GET_EVENTS_INFO_BY_DATE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_EVENTS_INFO_BY_DATE_RESPONSE";
    public static final String ACTION_GET_EVENT_DATE_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_EVENT_DATE_LIST_RESPONSE";
    public static final String ACTION_GET_EVENT_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_EVENT_LIST_RESPONSE";

    /**
     * Builds a new map on every call, so callers may add to or change it without affecting other
     * requests. The baseUrl entry starts as formal, and an empty or null token leaves the Token
     * entry out, which is how login, registration and code requests go out without one.
     */
    private Map<String, String> getHeader(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("baseUrl", "formal");
        // The Accept value is passed as written; every request built from this map carries it.
        map.put("Accept", "Accept text/html,application/xhtml+apk_file,application/apk_file,application/json;q=0.9,*/*;q=0.8");
        map.put("Content-Type", "application/json");
        if (!TextUtils.isEmpty(token)) {
            map.put("Token", token);
        }
        return map;
    }

    /**
     * Same as getHeader except that Accept asks only for JSON; most friend, share and account
     * calls use this variant.
     */
    private Map<String, String> getHeader2(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("baseUrl", "formal");
        map.put("Accept", "application/json");
        map.put("Content-Type", "application/json");
        if (!TextUtils.isEmpty(token)) {
            map.put("Token", token);
        }
        return map;
    }

    /**
     * Leaves out Content-Type and is used only by getUserInfo, whose request carries no body.
     */
    private Map<String, String> getHeader3(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("baseUrl", "formal");
        map.put("Accept", "application/json");
        if (!TextUtils.isEmpty(token)) {
            map.put("Token", token);
        }
        return map;
    }

    /**
     * For multipart uploads: the Content-Type must name the boundary of the body actually sent, or
     * the parts cannot be split apart, so the body has to be built before this is called and
     * passed in.
     */
    private Map<String, String> getHeader4(String token, MultipartBody requestBody) {
        Map<String, String> map = new HashMap<>();
        map.put("baseUrl", "formal");
        map.put("Accept", "Accept text/html,application/xhtml+xml,application/xml,application/json;q=0.9,*/*;q=0.8");
        // boundary() returns the separator chosen when the MultipartBody was built, so the header
        // and the body agree.
        map.put("Content-Type", "multipart/form-data; boundary=" + requestBody.boundary());

        if (!TextUtils.isEmpty(token)) {
            map.put("Token", token);
        }
        return map;
    }

    /**
     * Changes and returns the map it is given rather than a copy. Callers pass a fresh map from
     * getHeader, so replacing baseUrl with live affects only that one request.
     */
    private Map<String, String> getHeaderByAddKeyAndValue(Map<String, String> options, String key, String value) {
        options.put(key, value);
        return options;
    }



    /**
     * 获取单例
     */
    public synchronized static WXDoorbellAPI getAPIInstance() {
        // Lazy creation inside a synchronized static method, so two threads calling at once still
        // receive the same instance.
        if (api == null) {
            api = new WXDoorbellAPI();
        }
        return api;
    }

    /**
     * 请求失败关键返回信息
     */
    public String getFailedMessage(Throwable e) {
        // Only an HTTP error carries a body to read. Network errors, timeouts and any other
        // throwable all collapse to MESSAGE_ERROR. For example, an HTTP error whose body is
        // {"message":"invalid token"} yields invalid token, which the Rx methods use to trigger
        // logout.
        if (e instanceof HttpException) {
            return getFailedMessage(((HttpException) e).response().errorBody());
        } else {
            return MESSAGE_ERROR;
        }
    }

    /**
     * 从错误响应体中解析 message 字段
     */
    public String getFailedMessage(ResponseBody errorBody) {
        // Gives the message field of an error body, or MESSAGE_ERROR when there is no body or it
        // cannot be read.
        String errorMessage;
        if (errorBody != null) {
            try {
                // string() reads and consumes the body, so it can be read only once. A body that
                // is not a JSON object, or that lacks message, lands in the catch; a missing key
                // gives null from get, and the call on it throws.
                errorMessage = new Gson().fromJson(errorBody.string(), JsonObject.class).get("message").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = MESSAGE_ERROR;
            }
        } else {
            errorMessage = MESSAGE_ERROR;
        }
        return errorMessage;
    }

    /**
     * Every failure returns the default: a missing key (get gives null), a JSON null, or a value
     * that cannot be read as a number. Text that holds digits still works: {"a":"12"} gives 12,
     * while {"a":"x"} gives defaultInt.
     */
    public int getInt(JsonObject value, String key, int defaultInt) {
        try {
            return value.get(key).getAsInt();
        } catch (Exception e) {
            return defaultInt;
        }
    }

    /**
     * Defaults to 0, so a missing field reads the same as a real 0.
     */
    public int getInt(JsonObject value, String key) {
        return getInt(value, key, 0);
    }

    /**
     * Numbers come back as text, so {"n":5} gives "5"; a missing key, a JSON null or an object
     * value falls back to defaultString.
     */
    public String getString(JsonObject value, String key, String defaultString) {
        try {
            return value.get(key).getAsString();
        } catch (Exception e) {
            return defaultString;
        }
    }

    /**
     * Falls back to the empty string, so a missing key and an empty value read the same to the
     * caller.
     */
    public String getString(JsonObject value, String key) {
        return getString(value, key, "");
    }

    /**
     * Same fallback rules as getInt, for values beyond the int range.
     */
    public long getLong(JsonObject value, String key, long defaultLong) {
        try {
            return value.get(key).getAsLong();
        } catch (Exception e) {
            return defaultLong;
        }
    }

    /**
     * Always ends in a broadcast, whatever the body holds, so a receiver waiting on this action
     * always gets an answer. The message extra is either the server's text or MESSAGE_ERROR.
     * Callers pass null from onFailure, which skips parsing. It reads the body itself rather than
     * calling getFailedMessage, with the same result.
     */
    private void doOnOperatingFailed(Intent intent, ResponseBody errorBody) {
        String errorMessage;
        if (errorBody != null) {
            try {
                // Reading the body here consumes it, so nothing after this point may read
                // errorBody again.
                errorMessage = new Gson().fromJson(errorBody.string(), JsonObject.class).get("message").getAsString();
                intent.putExtra("message", errorMessage);
            } catch (Exception e) {
                errorMessage = MESSAGE_ERROR;
                intent.putExtra("message", errorMessage);
                e.printStackTrace();
            }
        } else {
            errorMessage = MESSAGE_ERROR;
            intent.putExtra("message", errorMessage);
        }
        // Sent only after the message extra is set on every path, so receivers can read it without
        // a null check.
        sendBroadcast(intent);
    }

    /**
     * Every broadcast in this class goes through here. Setting the package limits delivery to
     * receivers inside this app, so the tokens and user data carried in extras are not delivered
     * to other apps.
     */
    private void sendBroadcast(Intent intent) {
        intent.setPackage(App.getInstance().getPackageName());
        App.getInstance().sendBroadcast(intent);
    }

    /**
     * 获取当前用户数量
     */
    public static final String ACTION_REGISTER_COUNT_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_REGISTER_COUNT_RESPONSE";

    /**
     * Serializes the whole RegisterVo with Gson, so the body's keys are that class's field names.
     * No token is sent, because getHeader leaves Token out for an empty string.
     */
    public void registerCount(RegisterVo registerVo) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .registerCount(getHeader(""), RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(registerVo)))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_REGISTER_COUNT_RESPONSE);
                        if (response.isSuccessful()) {
                            // The success body must carry message: get returns null for a missing
                            // key, and the call on it throws before any broadcast goes out. Most
                            // success branches below read message the same way.
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A failure here means no response at all, so null is passed and the
                        // broadcast carries MESSAGE_ERROR.
                        doOnOperatingFailed(new Intent(ACTION_REGISTER_COUNT_RESPONSE), null);
                    }
                });
    }

    /**
     * 用户登录
     */
    public static final String ACTION_USER_NAME_LOGIN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_USER_NAME_LOGIN_RESPONSE";

    /**
     * Plain credential login; the reply becomes a UserLoginResponseVo in the broadcast.
     */
    public void userNameLogin(String userName, String password) {
        JSONObject paramJson = new JSONObject();
        // A JSONException while filling the body is only logged, and the request still goes out
        // with whatever keys were set.
        try {
            paramJson.put("username", userName);
            paramJson.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .userNameLogin(getHeader(""), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_USER_NAME_LOGIN_RESPONSE);
                        // All four fields are required. reflash_key is spelled as the server sends
                        // it, and the vo bundles id, token, reflash_key and time into one
                        // Serializable extra.
                        if (response.isSuccessful()) {
                            // 请求成功
                            String reflash_key = response.body().get("reflash_key").getAsString();
                            long id = response.body().get("id").getAsLong();
                            String token = response.body().get("token").getAsString();
                            long time = response.body().get("time").getAsLong();
                            UserLoginResponseVo loginResponseVo = new UserLoginResponseVo(id, token, reflash_key, time);
                            // The success message is set by the client rather than copied from the
                            // server, so receivers can compare it with MESSAGE_SUCCESS.
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("UserLoginResponseVo", loginResponseVo);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_USER_NAME_LOGIN_RESPONSE), null);
                    }
                });
    }

    /**
     * 获取所有设备
     */
    public static final String ACTION_GET_DEVICE_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_LIST_RESPONSE";

    /**
     * Fetches the devices of the logged-in account; the reply is a JSON array with one object per
     * device.
     */
    public void getDeviceList(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getDeviceList(getHeader(token))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_DEVICE_LIST_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<DeviceInfo> deviceInfos = new ArrayList<>();
                            JsonObject jsonObject;
                            // Each element is parsed by hand; id, uid, name, push, ispush, wifi,
                            // synchro, time_zone, device, total, configure_mode and rssi are
                            // required, and a missing one throws out of onResponse.
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long id = jsonObject.get("id").getAsLong();
                                String uid = jsonObject.get("uid").getAsString();
                                String name = jsonObject.get("name").getAsString();
                                int push = jsonObject.get("push").getAsInt();
                                // The server's ispush field fills the offline-push setting,
                                // matching the key updateDevice writes it back under.
                                int offlinePush = jsonObject.get("ispush").getAsInt();
                                // img is optional: when it is absent or null, it stays null rather
                                // than failing the whole list.
                                String img = null;
                                try {
                                    img = jsonObject.get("img").getAsString();
                                } catch (Exception e) {
                                }
                                String wifi = jsonObject.get("wifi").getAsString();
                                int synchro = jsonObject.get("synchro").getAsInt();
                                int timeZone = jsonObject.get("time_zone").getAsInt();
                                String device = jsonObject.get("device").getAsString();
                                int number = jsonObject.get("total").getAsInt();
                                int configure_mode = jsonObject.get("configure_mode").getAsInt();

                                // Optional numbers get defaults when they are absent: battery -1,
                                // online_type -1 and video_able -1000, with realm falling back to
                                // the empty string. Receivers must treat these defaults as not
                                // reported.
                                int battery = -1;
                                try {
                                    battery = jsonObject.get("battery").getAsInt();
                                } catch (Exception e) {
                                }

                                int online_type = -1;
                                try {
                                    online_type = jsonObject.get("online_type").getAsInt();
                                } catch (Exception e) {
                                }

                                int video_able = -1000;
                                try {
                                    video_able = jsonObject.get("video_able").getAsInt();
                                } catch (Exception e) {
                                }

                                String realm = "";
                                try {
                                    realm = jsonObject.get("realm").getAsString();
                                } catch (Exception e) {
                                }
                                // Unlike battery and online_type, rssi is required here, so a
                                // device object without it fails the parse.
                                int rssi = jsonObject.get("rssi").getAsInt();

                                // This constructor takes total as the number argument and realm;
                                // battery, online state, rssi, video_able and configure_mode are
                                // set afterwards.
                                DeviceInfo deviceInfo = new DeviceInfo(id, uid, name, push, offlinePush, img, wifi, synchro, timeZone, device, number, realm);

                                deviceInfo.setBattery(battery);
                                deviceInfo.setOnline_type(online_type);
                                deviceInfo.setRssi(rssi);
                                deviceInfo.setVideo_able(video_able);
                                deviceInfo.setConfigure_mode(configure_mode);
                                deviceInfos.add(deviceInfo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            // ArrayList is Serializable, so the cast lets the list travel as one
                            // extra; receivers read it back under the key DeviceInfo as a list.
                            intent.putExtra("DeviceInfo", (Serializable) deviceInfos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_DEVICE_LIST_RESPONSE), null);
                    }
                });
    }

    /**
     * 添加设备
     */
    public static final String ACTION_ADD_DEVICE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_ADD_DEVICE_RESPONSE";

    /**
     * Besides the caller's values, the body fixes push at 1 and synchro at 1 and adds the phone's
     * current time zone offset from TimeZoneUtils.
     */
    public void addDevice(String token, String uid, String name, String device, String product, int configureMode) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("uid", uid);
            paramJson.put("name", name);
            paramJson.put("push", 1);
            paramJson.put("device", device);
            paramJson.put("product", product);
            paramJson.put("configure_mode", configureMode);
            paramJson.put("time_zone", TimeZoneUtils.getTimeZoneOffset()); // 时区
            paramJson.put("synchro", 1);  // 同步时区
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .addDevice(getHeader(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Unlike most methods, this one handles its own error body instead of
                        // calling doOnOperatingFailed, so it can report the raw text as well.
                        Intent intent = new Intent(ACTION_ADD_DEVICE_RESPONSE);
                        String errorMessage;
                        if (response.isSuccessful()) {
                            // 请求成功
                            String message = response.body().get("message").getAsString();
                            String introduction = "";

                            try {
                                introduction = response.body().get("introduction").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            intent.putExtra("introduction", introduction);
                            intent.putExtra("message", message);
                            sendBroadcast(intent);
                        } else {
                            // The raw error text is read once into errorMessage, so the same text
                            // can be parsed for the message extra and also attached to the crash
                            // report.
                            if (response.errorBody() != null) {
                                try {
                                    errorMessage = response.errorBody().string();
                                    // If the body is not JSON or lacks "message", the exception
                                    // is caught below and MESSAGE_ERROR is sent instead.
                                    intent.putExtra("message", new Gson().fromJson(errorMessage, JsonObject.class).get("message").getAsString());
                                    try {
                                        // Reporting sits in its own try so that a failure in the
                                        // crash reporter cannot stop the broadcast that follows.
                                        CrashReport.putUserData(App.getInstance().getApplicationContext(), "addDeviceErrorbody", errorMessage);
                                        CrashReport.postCatchedException(new Throwable("添加设备失败信息捕获"));
                                    } catch (Exception e) {
                                    }
                                } catch (Exception e) {
                                    // Reached when the body cannot be read or parsed; the extra
                                    // then holds MESSAGE_ERROR.
                                    errorMessage = MESSAGE_ERROR;
                                    intent.putExtra("message", errorMessage);
                                    e.printStackTrace();
                                }
                            } else {
                                errorMessage = MESSAGE_ERROR;
                                intent.putExtra("message", errorMessage);
                            }
                            // One broadcast goes out on every error path, after the message extra
                            // has been set in whichever branch ran.
                            sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A call that never got a response reports MESSAGE_TRY_AGAIN here, not the
                        // MESSAGE_ERROR the other methods use.
                        Intent intent = new Intent(ACTION_ADD_DEVICE_RESPONSE);
                        intent.putExtra("message", MESSAGE_TRY_AGAIN);
                        // The broadcast is sent before the crash report, so a reporting failure
                        // cannot hold up the receiver.
                        sendBroadcast(intent);
                        try {
                            CrashReport.putUserData(App.getInstance().getApplicationContext(), "addDeviceonFailure", "onFailure");
                            CrashReport.postCatchedException(t);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 添加设备 新增经纬度
     */
    public void addDevice(String uid, String name, String device, String product, int configureMode, String longitude, String latitude, LifecycleTransformer<AddDeviceResult> lifecycleTransformer, NetWorkCallBack<AddDeviceResult, String> callBack) {
        // Same body as the other addDevice plus longitude and latitude, built as a map. The token
        // is read from LoginActivity rather than passed in.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("name", name);
        params.put("push", 1);
        params.put("device", device);
        params.put("product", product);
        params.put("configure_mode", configureMode);
        params.put("time_zone", TimeZoneUtils.getTimeZoneOffset());
        params.put("synchro", 1);

        params.put("longitude", longitude);
        params.put("latitude", latitude);

        // The lifecycle transformer is applied after subscribeOn, so when the bound lifecycle ends
        // the stream stops and neither onSuccess nor onFailed is called.
        RetrofitServiceManager.getInstance().getApi()
                .addDevice(getHeader(LoginActivity.getLoginToken()), params)
                .subscribeOn(Schedulers.io())
                .compose(lifecycleTransformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddDeviceResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AddDeviceResult addDeviceResult) {
                        // Sets the shared static DeviceFragment.isModify flag before the callback;
                        // the friend, share and exit methods in this class set the same flag after
                        // their changes.
                        DeviceFragment.isModify = true;
                        if (callBack != null) {
                            callBack.onSuccess(addDeviceResult);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only HTTP errors carry a server message. Any other error is reported as
                        // MESSAGE_TRY_AGAIN below, while the other Rx methods report MESSAGE_ERROR
                        // in that case.
                        if (e instanceof HttpException) {
                            String failedMessage = getFailedMessage(e);

                            // An invalid token ends the session through App.logout and returns
                            // without calling the callback, so a screen waiting on it gets no
                            // answer in that case.
                            if (MESSAGE_INVALID_TOKEN.equals(failedMessage)) {
                                App.getInstance().logout();
                                return;
                            }
                            if (callBack != null) {
                                callBack.onFailed(failedMessage);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailed(MESSAGE_TRY_AGAIN);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除设备
     */
    public static final String ACTION_DELETE_DEVICE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_DELETE_DEVICE_RESPONSE";

    /**
     * Deletes by the numeric id passed in, not by the uid string; the reply's message is broadcast
     * as it stands.
     */
    public void deleteDevice(String token, long id) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .deleteDevice(getHeader(token), id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_DELETE_DEVICE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_DELETE_DEVICE_RESPONSE), null);
                    }
                });
    }

    /**
     * 更新设备
     */
    public static final String ACTION_UPDATE_DEVICE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_UPDATE_DEVICE_RESPONSE";

    /**
     * Only name, push and ispush are sent; the device's numeric id goes as a separate argument to
     * the call. ispush carries getOfflinePush, the same pairing that getDeviceList reads.
     */
    public void updateDevice(String token, DeviceInfo deviceInfo) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("name", deviceInfo.getName());
            paramJson.put("push", deviceInfo.getPush());
            paramJson.put("ispush", deviceInfo.getOfflinePush());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .updateDevice(getHeader(token), deviceInfo.getId(), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_UPDATE_DEVICE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_UPDATE_DEVICE_RESPONSE), null);
                    }
                });
    }

    /**
     * 根据设备id获得获得设备
     */
    public static final String ACTION_GET_DEVICE_INFO_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_INFO_RESPONSE";

    /**
     * Returns an array even for one id; every element is parsed and the whole list is broadcast.
     */
    public void getDeviceById(String token, long id) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getDeviceById(getHeader(token), id)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_DEVICE_INFO_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<DeviceInfo> deviceInfos = new ArrayList<>();
                            JsonObject jsonObject;
                            // Unlike getDeviceList, this reads product and configure_mode into the
                            // constructor and skips battery, rssi, online state, total and realm.
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long deviceId = jsonObject.get("id").getAsLong();
                                String uid = jsonObject.get("uid").getAsString();
                                String name = jsonObject.get("name").getAsString();
                                int push = jsonObject.get("push").getAsInt();
                                int offlinePush = jsonObject.get("ispush").getAsInt();
                                String img = null;
                                try {
                                    img = jsonObject.get("img").getAsString();
                                } catch (Exception e) {
                                }
                                String wifi = jsonObject.get("wifi").getAsString();
                                int synchro = jsonObject.get("synchro").getAsInt();
                                int timeZone = jsonObject.get("time_zone").getAsInt();
                                String device = jsonObject.get("device").getAsString();
                                String product = jsonObject.get("product").getAsString();
                                int configure_mode = jsonObject.get("configure_mode").getAsInt();
                                // -1000 stays in video_able when the field is absent, the same
                                // default getDeviceList uses.
                                int video_able = -1000;
                                try {
                                    video_able = jsonObject.get("video_able").getAsInt();
                                } catch (Exception e) {
                                }

                                DeviceInfo deviceInfo = new DeviceInfo(deviceId, uid, name, push, offlinePush, img, wifi, synchro, timeZone, device, product, configure_mode);
                                deviceInfo.setVideo_able(video_able);
                                deviceInfos.add(deviceInfo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("DeviceInfo", (Serializable) deviceInfos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_DEVICE_INFO_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得对应的音视频访问凭证
     */
    public static final String ACTION_GET_DEVICE_TOKEN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_TOKEN_RESPONSE";

    /**
     * The time argument is not sent to the server; it is copied into the success broadcast so that
     * a receiver can compare it with the value it passed in.
     */
    public void getDeviceToken(String token, long id, long time) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getDeviceToken(getHeader(token), id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_GET_DEVICE_TOKEN_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("time", time);
                            String deviceToken = response.body().get("token").getAsString();
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("token", deviceToken);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_DEVICE_TOKEN_RESPONSE), null);
                    }
                });
    }

    /**
     * 微信登录
     */
    public static final String ACTION_WX_LOGIN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_WX_LOGIN_RESPONSE";

    /**
     * The access token is sent both as the Token header and in the body next to openid. The reply
     * is parsed exactly like userNameLogin's.
     */
    public void wxLogin(String accessToken, String openId) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("access_token", accessToken);
            paramJson.put("openid", openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .wxLogin(getHeader2(accessToken), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_WX_LOGIN_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            long id = response.body().get("id").getAsLong();
                            String token = response.body().get("token").getAsString();
                            String reflash_key = response.body().get("reflash_key").getAsString();
                            long time = response.body().get("time").getAsLong();
                            UserLoginResponseVo loginResponseVo = new UserLoginResponseVo(id, token, reflash_key, time);
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("UserLoginResponseVo", loginResponseVo);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_WX_LOGIN_RESPONSE), null);
                    }
                });
    }

    /**
     * 绑定推送
     */
    public static final String ACTION_BIND_CALL_PUSH_TOKEN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_BIND_CALL_PUSH_TOKEN_RESPONSE";

    /**
     * Registers the call push token with the server, together with the phone's language, brand,
     * model and push platform.
     */
    public void bindCallPushToken(String callPushToken, String osToken) {
        Log.d(TAG, "bindCallPushToken");
        // All values are read before the check below, but when there is no login token or no push
        // token the method returns without sending anything and without a broadcast.
        String token = LoginActivity.getLoginToken();
        String language = Utils.getLocalLanguage(App.getInstance());
        String os = Utils.getBrand();
        String phoneModel = Utils.getPhoneModel(App.getInstance());
        String pushPlatform = PushManager.getPushPlatform();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(callPushToken)) {
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("push_token", callPushToken);
            paramJson.put("push_platform", pushPlatform);
            paramJson.put("language", language);
            // A null osToken removes the key in Android's JSONObject, so the body then has no
            // os_token field.
            paramJson.put("os_token", osToken);
            paramJson.put("os", os);
            // bundleid is this app's package name.
            paramJson.put("bundleid", App.getInstance().getPackageName());
            paramJson.put("phone_model", phoneModel);
            LogUtils.d(TAG, "phone_model: " + phoneModel);
        } catch (JSONException e) {
            LogUtils.e(TAG, "bindCallPushToken: JSONException");
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .bindCallPushToken(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_BIND_CALL_PUSH_TOKEN_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_BIND_CALL_PUSH_TOKEN_RESPONSE), null);
                    }
                });
    }

    /**
     * 绑定推送
     */
    public static final String ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE";

    /**
     * Builds the same body as bindCallPushToken for the notification push token; only the endpoint
     * and the action differ.
     */
    public void bindNotifyPushToken(String notifyPushToken, String osToken) {
        Log.d(TAG, "bindNotifyPushToken");
        String token = LoginActivity.getLoginToken();
        String language = Utils.getLocalLanguage(App.getInstance());
        String os = Utils.getBrand();
        String phoneModel = Utils.getPhoneModel(App.getInstance());
        String pushPlatform = PushManager.getPushPlatform();
        // No login token or empty push token returns silently, so receivers of this action hear
        // nothing in that case.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(notifyPushToken)) {
            return;
        }
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("push_token", notifyPushToken);
            paramJson.put("push_platform", pushPlatform);
            paramJson.put("language", language);
            paramJson.put("os_token", osToken);
            paramJson.put("os", os);
            paramJson.put("bundleid", App.getInstance().getPackageName());
            paramJson.put("phone_model", phoneModel);
        } catch (JSONException e) {
            LogUtils.e(TAG, "bindNotifyPushToken: JSONException");
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .bindNotifyPushToken(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_BIND_NOTIFY_PUSH_TOKEN_RESPONSE), null);
                    }
                });
    }

    /**
     * 主动登出
     */
    public static final String ACTION_LOGOUT_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_LOGOUT_RESPONSE";

    /**
     * The token goes both in the body next to username and in the header.
     */
    public void logout(String username, String token) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("username", username);
            paramJson.put("token", token);
        } catch (JSONException e) {
            LogUtils.e(TAG, "logout: JSONException");
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .logout(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_LOGOUT_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_LOGOUT_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得用户信息
     */
    public static final String ACTION_GET_USER_INFO_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_USER_INFO_RESPONSE";

    /**
     * The only caller of getHeader3. The reply is an array, and only its first element is read.
     */
    public void getUserInfo(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getUserInfo(getHeader3(token))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_USER_INFO_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            try {
                                JsonObject jsonObject = response.body().get(0).getAsJsonObject();
                                long id = jsonObject.get("id").getAsLong();
                                String userName = jsonObject.get("username").getAsString();
                                String realm = jsonObject.get("realm").getAsString();
                                String email = jsonObject.get("email").getAsString();
                                String phone = jsonObject.get("phone").getAsString();
                                int number = jsonObject.get("number").getAsInt();
                                String avatar = jsonObject.get("avatar").getAsString();
                                int trade_state = jsonObject.get("trade_state").getAsInt();
                                long user_expire_time = jsonObject.get("user_expire_time").getAsLong();
                                // The sixth constructor argument is fixed at 0 here and 1 in
                                // searchUserByName; number and avatar are set afterwards.
                                UserVo userVo = new UserVo(id, userName, realm, email, phone, 0, trade_state, user_expire_time);
                                userVo.setNumber(number);
                                userVo.setAvatar(avatar);
                                intent.putExtra("UserVo", userVo);
                                intent.putExtra("message", MESSAGE_SUCCESS);
                                sendBroadcast(intent);
                            } catch (Exception e) {
                                doOnOperatingFailed(intent, response.errorBody());
                            }
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_USER_INFO_RESPONSE), null);
                    }
                });
    }

    /**
     * 修改密码
     */
    public static final String ACTION_MODIFY_PASSWORD_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_MODIFY_PASSWORD_RESPONSE";

    /**
     * The new password goes under password and the old one under oldpassword.
     */
    public void modifyPassword(String token, String oldPassword, String newPassword) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("password", newPassword);
            paramJson.put("oldpassword", oldPassword);
        } catch (JSONException e) {
            LogUtils.e(TAG, "modifyPassword: JSONException");
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .modifyPassword(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_MODIFY_PASSWORD_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_MODIFY_PASSWORD_RESPONSE), null);
                    }
                });
    }

    /**
     * 通过邮箱修改密码
     */
    public static final String ACTION_EMAIL_MODIFY_PASSWORD_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_EMAIL_MODIFY_PASSWORD_RESPONSE";

    /**
     * No token is sent; the email, the code the user received, and the new password make up the
     * whole request.
     */
    public void modifyPasswordByEmail(String email, String code, String newPassword) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("password", newPassword);
            paramJson.put("code", code);
            paramJson.put("email", email);
        } catch (JSONException e) {
            LogUtils.e(TAG, "modifyPasswordByEmail: JSONException");
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .modifyPasswordByEmail(getHeader2(""), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_EMAIL_MODIFY_PASSWORD_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_EMAIL_MODIFY_PASSWORD_RESPONSE), null);
                    }
                });
    }

    /**
     * 通过邮箱获取验证码
     */
    public static final String ACTION_GET_EMAIL_CODE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_EMAIL_CODE_RESPONSE";

    /**
     * appname comes from the app_name string resource, so it follows the resources of the current
     * locale.
     */
    public void getCodeByEmail(String email, String language) {
        JSONObject paramJson = new JSONObject();
        try {
            // The resource lookup sits inside the try, but only JSONException is caught there.
            String appName = App.getInstance().getString(com.dalmevan.dalmevan.R.string.app_name);
            paramJson.put("email", email);
            paramJson.put("appname", appName);
            paramJson.put("language", language);
        } catch (JSONException e) {
            Log.e(TAG, "getCodeByEmailOrPhone: JSONException");
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .getCodeByEmail(getHeader2(""), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_GET_EMAIL_CODE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_EMAIL_CODE_RESPONSE), null);
                    }
                });
    }

    /**
     * 根据名字查找用户
     */
    public static final String ACTION_SEARCH_USER_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_SEARCH_USER_RESPONSE";

    /**
     * The reply is an array of matching users; each becomes a UserVo, and the list is sent under
     * the key UserVo.
     */
    public void searchUserByName(String token, String userName) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .searchUserByName(getHeader2(token), userName)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_SEARCH_USER_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<UserVo> userVos = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long suid = jsonObject.get("suid").getAsLong();
                                String friendName = jsonObject.get("friendname").getAsString();
                                String phone = jsonObject.get("phone").getAsString();
                                String mail = jsonObject.get("mail").getAsString();
                                String realm = jsonObject.get("realm").getAsString();
                                String avatar = jsonObject.get("avatar").getAsString();
                                // suid becomes the UserVo id, friendname its name, and mail its
                                // email; the last three arguments are fixed at 1, 0 and 0L.
                                UserVo userVo = new UserVo(suid, friendName, realm, mail, phone, 1, 0, 0L);
                                userVo.setAvatar(avatar);
                                userVos.add(userVo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("UserVo", (Serializable) userVos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_SEARCH_USER_RESPONSE), null);
                    }
                });
    }

    /**
     * 添加好友
     */
    public static final String ACTION_ADD_FRIEND_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_ADD_FRIEND_RESPONSE";

    /**
     * status is always sent as 1, alongside the caller's uid and the other user's suid.
     */
    public void addFriend(String token, long uid, long suid) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("uid", uid);
            paramJson.put("suid", suid);
            paramJson.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .addFriend(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_ADD_FRIEND_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_ADD_FRIEND_RESPONSE), null);
                    }
                });
    }

    /**
     * 同意添加好友
     */
    public static final String ACTION_AGREE_ADD_FRIEND_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_AGREE_ADD_FRIEND_RESPONSE";

    /**
     * Sends status 1 for the friend identified by suid, with the current user's id as uid.
     */
    public void agreeAddFriend(String token, long suid) {
        JSONObject paramJson = new JSONObject();
        try {
            // The uid comes from LoginActivity.getLoginResponseVo(), so a login response must be
            // stored first; a null there throws NullPointerException, which the JSONException
            // catch does not stop.
            paramJson.put("uid", LoginActivity.getLoginResponseVo().getId());
            paramJson.put("suid", suid);
            paramJson.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .agreeAddFriend(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_AGREE_ADD_FRIEND_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_AGREE_ADD_FRIEND_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得相互的好友列表
     */
    public static final String ACTION_GET_BOTH_FRIENDS_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_BOTH_FRIENDS_LIST_RESPONSE";

    /**
     * Lists friendships confirmed on both sides; each object becomes a FriendVo, and the list is
     * sent under the key FriendVo.
     */
    public void getBothFriendsList(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getBothFriendsList(getHeader2(token))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_BOTH_FRIENDS_LIST_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<FriendVo> friendVos = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long id = jsonObject.get("id").getAsLong();
                                long uid = jsonObject.get("uid").getAsLong();
                                long suid = jsonObject.get("suid").getAsLong();
                                String friendName = jsonObject.get("friendname").getAsString();
                                String realm = jsonObject.get("realm").getAsString();
                                int status = jsonObject.get("status").getAsInt();
                                String phone = jsonObject.get("phone").getAsString();
                                String mail = jsonObject.get("mail").getAsString();
                                String avatar = jsonObject.get("avatar").getAsString();
                                // This constructor takes realm. The last argument differs by list:
                                // 0 here, 1 in getSelfFriendsList, 2 in getOtherFriendsList, and 0
                                // again in getShareAbleFriendsList.
                                FriendVo friendVo = new FriendVo(id, uid, suid, friendName, realm, status, 0);
                                friendVo.setMail(mail);
                                friendVo.setPhone(phone);
                                friendVo.setAvatar(avatar);
                                friendVos.add(friendVo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("FriendVo", (Serializable) friendVos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_BOTH_FRIENDS_LIST_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得自己添加别人的好友列表
     */
    public static final String ACTION_GET_SELF_FRIENDS_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_SELF_FRIENDS_LIST_RESPONSE";

    /**
     * Same parsing as getBothFriendsList but without realm; the list is sent under the same
     * FriendVo key on its own action.
     */
    public void getSelfFriendsList(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getSelfFriendsList(getHeader2(token))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_SELF_FRIENDS_LIST_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<FriendVo> friendVos = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long id = jsonObject.get("id").getAsLong();
                                long uid = jsonObject.get("uid").getAsLong();
                                long suid = jsonObject.get("suid").getAsLong();
                                String friendName = jsonObject.get("friendname").getAsString();
                                int status = jsonObject.get("status").getAsInt();
                                String phone = jsonObject.get("phone").getAsString();
                                String mail = jsonObject.get("mail").getAsString();
                                String avatar = jsonObject.get("avatar").getAsString();
                                // 1 as the last argument marks entries from this list.
                                FriendVo friendVo = new FriendVo(id, uid, suid, friendName, status, 1);
                                friendVo.setMail(mail);
                                friendVo.setPhone(phone);
                                friendVo.setAvatar(avatar);
                                friendVos.add(friendVo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("FriendVo", (Serializable) friendVos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_SELF_FRIENDS_LIST_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得我的好友列表
     */
    public static final String ACTION_GET_OTHER_FRIENDS_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_OTHER_FRIENDS_LIST_RESPONSE";

    /**
     * Same parsing as getSelfFriendsList; only the endpoint, the action and the last constructor
     * argument differ.
     */
    public void getOtherFriendsList(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getOtherFriendsList(getHeader2(token))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_OTHER_FRIENDS_LIST_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<FriendVo> friendVos = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long id = jsonObject.get("id").getAsLong();
                                long uid = jsonObject.get("uid").getAsLong();
                                long suid = jsonObject.get("suid").getAsLong();
                                String friendName = jsonObject.get("friendname").getAsString();
                                int status = jsonObject.get("status").getAsInt();
                                String phone = jsonObject.get("phone").getAsString();
                                String mail = jsonObject.get("mail").getAsString();
                                String avatar = jsonObject.get("avatar").getAsString();
                                // 2 as the last argument marks entries from this list.
                                FriendVo friendVo = new FriendVo(id, uid, suid, friendName, status, 2);
                                friendVo.setMail(mail);
                                friendVo.setPhone(phone);
                                friendVo.setAvatar(avatar);
                                friendVos.add(friendVo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("FriendVo", (Serializable) friendVos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_OTHER_FRIENDS_LIST_RESPONSE), null);
                    }
                });
    }

    /**
     * 删除相互好友关系
     */
    public static final String ACTION_DELETE_BOTH_FRIEND_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_DELETE_BOTH_FRIEND_RESPONSE";

    /**
     * Deletes the friendship record with the given id; success also sets DeviceFragment.isModify
     * before the broadcast.
     */
    public void deleteBothFriend(String token, long id) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .deleteBothFriend(getHeader2(token), id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_DELETE_BOTH_FRIEND_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            DeviceFragment.isModify = true;
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_DELETE_BOTH_FRIEND_RESPONSE), null);
                    }
                });
    }

    /**
     * 删除自己添加的好友 / 别人添加自己的
     */
    public static final String ACTION_DELETE_SELF_FRIEND_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_DELETE_SELF_FRIEND_RESPONSE";

    /**
     * Deletes by record id on its own endpoint; unlike deleteBothFriend, it leaves
     * DeviceFragment.isModify alone.
     */
    public void deleteSelfFriend(String token, long id) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .deleteSelfFriend(getHeader2(token), id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_DELETE_SELF_FRIEND_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_DELETE_SELF_FRIEND_RESPONSE), null);
                    }
                });
    }

    /**
     * 删除别人添加的 / 自己的好友
     */
    public static final String ACTION_DELETE_OTHER_FRIEND_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_DELETE_OTHER_FRIEND_RESPONSE";

    /**
     * Same shape as deleteSelfFriend for the other direction's list.
     */
    public void deleteOtherFriend(String token, long id) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .deleteOtherFriend(getHeader2(token), id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_DELETE_OTHER_FRIEND_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_DELETE_OTHER_FRIEND_RESPONSE), null);
                    }
                });
    }

    /**
     * 分享设备给好友
     */
    public static final String ACTION_SHARE_DEVICE_TO_FRIENDS_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_SHARE_DEVICE_TO_FRIENDS_RESPONSE";

    /**
     * Sends a share group: device uid, friend ids, name, time range, permissions and status.
     */
    public void shareDeviceToFriends(String token, ShareGroupVo shareGroupVos) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("duid", shareGroupVos.getUid());
            // The id list is turned into text and parsed back into a JSONArray; a list of 3 and 7
            // prints as [3, 7] and becomes a two-number array. modifyShareGroupInfo builds its
            // arrays from the collections directly instead.
            paramJson.put("suids", new JSONArray(shareGroupVos.getFriendId().toString()));
            paramJson.put("group_name", shareGroupVos.getGroupName());
            paramJson.put("starttime", shareGroupVos.getStartTime());
            paramJson.put("endtime", shareGroupVos.getEndTime());
            paramJson.put("per", new JSONArray(shareGroupVos.getPermissions().toString()));
            paramJson.put("status", shareGroupVos.getStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .shareDeviceToFriends(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_SHARE_DEVICE_TO_FRIENDS_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            // Success marks DeviceFragment.isModify before broadcasting.
                            DeviceFragment.isModify = true;
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_SHARE_DEVICE_TO_FRIENDS_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得分享组列表
     */
    public static final String ACTION_GET_SHARE_GROUP_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_SHARE_GROUP_LIST_RESPONSE";

    /**
     * Only group_name is read from each element, so the ShareGroupVo objects carry names and
     * nothing else. The list is sent under the key ShareVo.
     */
    public void getShareGroupList(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getShareGroupList(getHeader2(token))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_SHARE_GROUP_LIST_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<ShareGroupVo> shareGroupVos = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                String groupName = jsonObject.get("group_name").getAsString();
                                ShareGroupVo shareGroupVo = new ShareGroupVo(groupName);
                                shareGroupVos.add(shareGroupVo);
                            }
                            intent.putExtra("ShareVo", (Serializable) shareGroupVos);
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_SHARE_GROUP_LIST_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得分享组信息
     */
    public static final String ACTION_GET_SHARE_GROUP_INFO_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_SHARE_GROUP_INFO_RESPONSE";

    /**
     * Rebuilds one group from an array with one row per friend it is shared with.
     */
    public void getShareGroupInfo(String token, String groupName) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getShareGroupInfo(getHeader2(token), groupName)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_SHARE_GROUP_INFO_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            ShareGroupVo shareGroupVo = new ShareGroupVo();
                            shareGroupVo.setGroupName(groupName);
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long suid = jsonObject.get("suid").getAsLong();
                                String friendName = jsonObject.get("friendname").getAsString();
                                String realm = jsonObject.get("realm").getAsString();
                                String duid = jsonObject.get("duid").getAsString();
                                long startTime = jsonObject.get("starttime").getAsLong();
                                long endTime = jsonObject.get("endtime").getAsLong();
                                // per arrives as the inside of an array, so it is wrapped in
                                // brackets before parsing: per "a","b" (each quoted) becomes
                                // ["a","b"] and then the list a, b. Each element is cast to
                                // String.
                                String per = jsonObject.get("per").getAsString();
                                StringBuilder builder = new StringBuilder();
                                builder.append("[").append(per).append("]");
                                JSONArray jsonArray;
                                List<String> permissions = new ArrayList<>();
                                try {
                                    jsonArray = new JSONArray(builder.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String string = (String) jsonArray.get(i);
                                        permissions.add(string);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ShareVo shareVo = new ShareVo(suid, friendName, realm, duid, startTime, endTime, permissions);
                                // Every row adds its friend id and ShareVo, but uid, start and end
                                // time are overwritten each time, so the group keeps the last
                                // row's values.
                                shareGroupVo.getFriendId().add(suid);
                                shareGroupVo.getShareVos().add(shareVo);
                                shareGroupVo.setUid(duid);
                                shareGroupVo.setStartTime(startTime);
                                shareGroupVo.setEndTime(endTime);
                            }
                            // The group's permissions are copied from the first row only; an empty
                            // reply leaves the group with just its name and no permissions.
                            if (shareGroupVo.getFriendId().size() > 0) {
                                shareGroupVo.getPermissions().addAll(shareGroupVo.getShareVos().get(0).getPermissions());
                            }
                            intent.putExtra("ShareGroupVo", shareGroupVo);
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_SHARE_GROUP_INFO_RESPONSE), null);
                    }
                });
    }

    /**
     * 修改分享组信息
     */
    public static final String ACTION_MODIFY_SHARE_GROUP_INFO_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_MODIFY_SHARE_GROUP_INFO_RESPONSE";

    /**
     * The old name identifies the group to change; the new values, including a possibly new name,
     * go in the body.
     */
    public void modifyShareGroupInfo(String token, String oldGroupName, ShareGroupVo newShareGroupVo) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("group_name", newShareGroupVo.getGroupName());
            paramJson.put("duid", newShareGroupVo.getUid());
            // Builds JSONArrays from the collections directly, unlike shareDeviceToFriends, which
            // parses their toString.
            paramJson.put("suids", new JSONArray(newShareGroupVo.getFriendId()));
            paramJson.put("starttime", newShareGroupVo.getStartTime());
            paramJson.put("endtime", newShareGroupVo.getEndTime());
            paramJson.put("per", new JSONArray(newShareGroupVo.getPermissions()));
            paramJson.put("status", newShareGroupVo.getStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .modifyShareGroupInfo(getHeader2(token), oldGroupName, RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_MODIFY_SHARE_GROUP_INFO_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            DeviceFragment.isModify = true;
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_MODIFY_SHARE_GROUP_INFO_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得分享好友当中对应设备的对应的同一好友列表
     */
    public static final String ACTION_GET_FRIENDS_BY_UID_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_FRIENDS_BY_UID_RESPONSE";

    /**
     * Lists the friends a device with the given uid is shared with, each with its group name and
     * time range.
     */
    public void getFriendsByUid(String token, String uid) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getFriendsByUid(getHeader2(token), uid)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_FRIENDS_BY_UID_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<ShareFriend> shareFriends = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long suid = jsonObject.get("suid").getAsLong();
                                String friendName = jsonObject.get("friendname").getAsString();
                                String realm = jsonObject.get("realm").getAsString();
                                String group_name = jsonObject.get("group_name").getAsString();
                                String phone = jsonObject.get("phone").getAsString();
                                String mail = jsonObject.get("mail").getAsString();
                                String avatar = jsonObject.get("avatar").getAsString();
                                long startTime = jsonObject.get("starttime").getAsLong();
                                long endTime = jsonObject.get("endtime").getAsLong();
                                ShareFriend shareFriend = new ShareFriend(suid, friendName, realm, group_name, startTime, endTime);
                                shareFriend.setAvatar(avatar);
                                shareFriend.setMail(mail);
                                shareFriend.setPhone(phone);
                                shareFriends.add(shareFriend);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("ShareFriend", (Serializable) shareFriends);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_FRIENDS_BY_UID_RESPONSE), null);
                    }
                });
    }

    /**
     * 转移呼叫给好友
     */
    public static final String ACTION_TRANSFER_CALL_TO_FRIEND_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_TRANSFER_CALL_TO_FRIEND_RESPONSE";

    /**
     * The single friend id is sent under both suid and suids, with status fixed at 1.
     */
    public void transferCall(String token, String device_id, long friend_id, String info) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("duid", device_id);
            paramJson.put("suid", friend_id);
            paramJson.put("suids", friend_id);
            paramJson.put("status", 1);
            paramJson.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .transferCall(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_TRANSFER_CALL_TO_FRIEND_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_TRANSFER_CALL_TO_FRIEND_RESPONSE), null);
                    }
                });
    }

    /**
     * 获取共享设备列表
     */
    public static final String ACTION_GET_SHARE_DEVICE_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_SHARE_DEVICE_LIST_RESPONSE";

    /**
     * Lists devices shared with this account; each becomes a ShareDeviceVo sent under the key
     * ShareDeviceVo.
     */
    public void getShareDeviceList(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getShareDeviceList(getHeader2(token))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_SHARE_DEVICE_LIST_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<ShareDeviceVo> shareDeviceVos = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long id = jsonObject.get("id").getAsLong();
                                String duid = jsonObject.get("duid").getAsString();
                                long suid = jsonObject.get("suid").getAsLong();
                                String groupName = jsonObject.get("group_name").getAsString();
                                long startTime = jsonObject.get("starttime").getAsLong();
                                long endTime = jsonObject.get("endtime").getAsLong();
                                // per is wrapped in brackets and parsed the same way as in
                                // getShareGroupInfo; a parse error leaves permissions empty.
                                String per = jsonObject.get("per").getAsString();
                                StringBuilder builder = new StringBuilder();
                                builder.append("[").append(per).append("]");
                                JSONArray jsonArray;
                                List<String> permissions = new ArrayList<>();
                                try {
                                    jsonArray = new JSONArray(builder.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String string = (String) jsonArray.get(i);
                                        permissions.add(string);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // remarkname, status, device and rssi are required. img, realm,
                                // battery, online_type and total are optional, with defaults of
                                // null, empty string, -1, -1 and 0.
                                String remarkName = jsonObject.get("remarkname").getAsString();
                                String img = null;
                                try {
                                    img = jsonObject.get("img").getAsString();
                                } catch (Exception e) {
                                }
                                int status = jsonObject.get("status").getAsInt();
                                String device = jsonObject.get("device").getAsString();

                                String realm = "";
                                try {
                                    realm = jsonObject.get("realm").getAsString();
                                } catch (Exception e) {
                                }
                                int battery = -1;
                                int online_type = -1;
                                try {
                                    battery = jsonObject.get("battery").getAsInt();
                                } catch (Exception e) {
                                }
                                try {
                                    online_type = jsonObject.get("online_type").getAsInt();
                                } catch (Exception e) {
                                }
                                int number;
                                try {
                                    number = jsonObject.get("total").getAsInt();
                                } catch (Exception e) {
                                    number = 0;
                                }
                                int rssi = jsonObject.get("rssi").getAsInt();


                                // The constructor gets total as number and realm; battery, rssi
                                // and online state are set afterwards.
                                ShareDeviceVo shareDeviceVo = new ShareDeviceVo(id, duid, suid, groupName, startTime, endTime, permissions, remarkName, img, status, device, number, realm);
                                shareDeviceVo.setBattery(battery);
                                shareDeviceVo.setRssi(rssi);
                                shareDeviceVo.setOnline_type(online_type);
                                shareDeviceVos.add(shareDeviceVo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("ShareDeviceVo", (Serializable) shareDeviceVos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_SHARE_DEVICE_LIST_RESPONSE), null);
                    }
                });
    }

    /**
     * 获取所有设备列表
     */
    public static final String ACTION_GET_ALL_DEVICE_LIST_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_ALL_DEVICE_LIST_RESPONSE";

    /**
     * Fetches owned and shared devices in one reply; the body holds the arrays mainList and
     * shareList.
     */
    public void getDeviceAndShareList(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getDeviceAndShareList(getHeader(token))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_GET_ALL_DEVICE_LIST_RESPONSE);
                        if (response.isSuccessful()) {
                            /**
                             * 请求成功
                             * 解析已拥有设备和共享设备列表对象
                             */
                            List<DeviceInfo> deviceInfoList = DeviceInfo.getDeviceInfoByJsonArray(response.body().getAsJsonArray("mainList"));
                            List<ShareDeviceVo> shareDeviceVoList = ShareDeviceVo.getShareDeviceListByJsonArray(response.body().getAsJsonArray("shareList"));

                            /**
                             * 已拥有设备在前、共享设备在后 方便之后根据列表位置区分共享设备与已拥有设备
                             */
                            List deviceVoList = new ArrayList<>();
                            deviceVoList.addAll(deviceInfoList);
                            deviceVoList.addAll(shareDeviceVoList);

                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("DeviceVo", (Serializable) deviceVoList);
                            intent.putExtra("myDeviceNum", deviceInfoList.size());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_ALL_DEVICE_LIST_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得对应的共享设备的音视频访问凭证
     */
    public static final String ACTION_GET_SHARE_DEVICE_TOKEN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_SHARE_DEVICE_TOKEN_RESPONSE";

    /**
     * Reads the credential from apptoken, not token, and sends it under the token extra, the same
     * key getDeviceToken uses.
     */
    public void getShareDeviceToken(String token, String id, long time) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getShareDeviceToken(getHeader2(token), id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_GET_SHARE_DEVICE_TOKEN_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            String apptoken = response.body().get("apptoken").getAsString();
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("token", apptoken);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_SHARE_DEVICE_TOKEN_RESPONSE), null);
                    }
                });
    }

    /**
     * 重命名共享设备
     */
    public static final String ACTION_RENAME_SHARE_DEVICE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_RENAME_SHARE_DEVICE_RESPONSE";

    /**
     * The new alias goes in the body as remarkname; the share id goes as a separate argument.
     */
    public void renameShareDevice(String token, String id, String alias) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("remarkname", alias);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .renameShareDevice(getHeader2(token), id, RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_RENAME_SHARE_DEVICE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_RENAME_SHARE_DEVICE_RESPONSE), null);
                    }
                });
    }

    /**
     * 退出共享设备
     */
    public static final String ACTION_EXIT_SHARE_DEVICE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_EXIT_SHARE_DEVICE_RESPONSE";

    /**
     * Leaves the share with the given id; success sets DeviceFragment.isModify before
     * broadcasting.
     */
    public void exitShareDevice(String token, String id) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .exitShareDevice(getHeader2(token), id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_EXIT_SHARE_DEVICE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            DeviceFragment.isModify = true;
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_EXIT_SHARE_DEVICE_RESPONSE), null);
                    }
                });
    }

    /**
     * 查询帐号是否开通门锁功能
     */
    public static final String ACTION_CHECK_HAS_LOCK_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_CHECK_HAS_LOCK_RESPONSE";

    /**
     * The reply's code is passed on unchanged as an int extra next to MESSAGE_SUCCESS; the
     * receiver interprets it.
     */
    public void hasLock(String token, String uid) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .hasLock(getHeader2(token), uid)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_CHECK_HAS_LOCK_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            int code = response.body().get("code").getAsInt();
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("code", code);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_CHECK_HAS_LOCK_RESPONSE), null);
                    }
                });
    }

    /**
     * 删除分享组
     */
    public static final String ACTION_DELETE_SHARE_GROUP_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_DELETE_SHARE_GROUP_RESPONSE";

    /**
     * Deletes a group by name; success sets DeviceFragment.isModify before broadcasting.
     */
    public void deleteShareGroup(String token, String groupName) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .deleteShareGroup(getHeader2(token), groupName)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_DELETE_SHARE_GROUP_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            DeviceFragment.isModify = true;
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_DELETE_SHARE_GROUP_RESPONSE), null);
                    }
                });
    }

    /**
     * 更改分享组自定义名称
     */
    public static final String ACTION_RENAME_SHARE_GROUP_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_RENAME_SHARE_GROUP_RESPONSE";

    /**
     * The current name identifies the group and the new one goes in the body as group_name.
     */
    public void renameShareGroup(String token, String groupName, String newGroupName) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("group_name", newGroupName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .renameShareGroup(getHeader2(token), groupName, RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_RENAME_SHARE_GROUP_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_RENAME_SHARE_GROUP_RESPONSE), null);
                    }
                });
    }

    /**
     * 更改好友在自己好友列表中的自定义别名
     */
    public static final String ACTION_RENAME_FRIENDS_NICKNAME_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_RENAME_FRIENDS_NICKNAME_RESPONSE";

    /**
     * The nickname is stored under realm, the same key the friend lists read into FriendVo.
     */
    public void renameFriendNickName(String token, String nickName, long suid) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("realm", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .renameFriendNickName(getHeader2(token), suid, RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_RENAME_FRIENDS_NICKNAME_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_RENAME_FRIENDS_NICKNAME_RESPONSE), null);
                    }
                });
    }

    /**
     * 获取直播间token
     */
    public static final String ACTION_GET_LIVE_TOKEN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_LIVE_TOKEN_RESPONSE";

    /**
     * time is added before the branch, so the success broadcast and every failure broadcast,
     * including onFailure below, carry the caller's value.
     */
    public void getLiveToken(String token, String uid, long time) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getLiveToken(getHeader2(token), uid)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_GET_LIVE_TOKEN_RESPONSE);
                        intent.putExtra("time", time);
                        if (response.isSuccessful()) {
                            // 请求成功
                            LiveTokenVo liveTokenVo = new LiveTokenVo();
                            JsonObject jsonObject = response.body();
                            // 信息提示
                            String message = jsonObject.get("message").getAsString();
                            liveTokenVo.setMessage(message);
                            if (MESSAGE_SUCCESS.equals(message)) {
                                // 用户状态
                                String asc = jsonObject.get("asc").getAsString();
                                // 访问凭证
                                String liveToken = jsonObject.get("token").getAsString();
                                // 设备ID
                                String deviceId = jsonObject.get("device").getAsString();
                                liveTokenVo.setAsc(asc);
                                liveTokenVo.setToken(liveToken);
                                liveTokenVo.setDevice(deviceId);
                                // Only when asc is other are per, starttime and endtime read; for
                                // any other asc those fields stay unset in the vo.
                                if ("other".equals(asc)) {
                                    // 权限
                                    String permission = jsonObject.get("per").getAsString();
                                    long startTime = jsonObject.get("starttime").getAsLong();
                                    long endTime = jsonObject.get("endtime").getAsLong();
                                    liveTokenVo.setPermission(permission);
                                    liveTokenVo.setStartTime(startTime);
                                    liveTokenVo.setEndTime(endTime);
                                }
                            }
                            intent.putExtra("message", message);
                            intent.putExtra("LiveTokenVo", liveTokenVo);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Intent intent = new Intent(ACTION_GET_LIVE_TOKEN_RESPONSE);
                        intent.putExtra("time", time);
                        doOnOperatingFailed(intent, null);
                    }
                });
    }

    /**
     * 查询设备最后一次上线信息
     */
    public static final String ACTION_GET_DEVICE_LAST_ONLINE_TIME_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_DEVICE_LAST_ONLINE_TIME_RESPONSE";

    /**
     * Sends no Token header; the device is named by uid and uuid alone.
     */
    public void getDeviceLastOnlineTime(String uid, String uuid) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getDeviceLastOnlineTime(getHeader2(""), uid, uuid)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_DEVICE_LAST_ONLINE_TIME_RESPONSE);
                        // Success needs a non-empty array. An empty success goes to
                        // doOnOperatingFailed with Retrofit's null errorBody for a successful
                        // response, so it broadcasts MESSAGE_ERROR.
                        if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                            // 请求成功
                            JsonObject jsonObject = response.body().get(0).getAsJsonObject();
                            long online_id = jsonObject.get("online_id").getAsLong();
                            String online_uuid = jsonObject.get("uuid").getAsString();
                            long online_time = jsonObject.get("online_time").getAsLong();
                            // online_type is read as a string here, while the device lists read it
                            // as an int.
                            String online_type = jsonObject.get("online_type").getAsString();
                            long server_time = jsonObject.get("server_time").getAsLong();
                            OnlineVo data = new OnlineVo(online_id, online_uuid, online_time, online_type, server_time);

                            intent.putExtra("OnlineVo", data);
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_DEVICE_LAST_ONLINE_TIME_RESPONSE), null);
                    }
                });
    }

    /**
     * 设置共享设备推送
     */
    public static final String ACTION_SET_SHARE_DEVICE_PUSH_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_SET_SHARE_DEVICE_PUSH_RESPONSE";

    /**
     * Uses getHeader rather than getHeader2, and sends only status in the body for the share id
     * given.
     */
    public void setShareDevicePush(String token, String id, int status) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .setShareDevicePush(getHeader(token), id, RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_SET_SHARE_DEVICE_PUSH_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_SET_SHARE_DEVICE_PUSH_RESPONSE), null);
                    }
                });
    }

    /**
     * 更新设备时区
     */
    public static final String ACTION_SET_TIMEZONE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_SET_TIMEZONE_RESPONSE";

    /**
     * Sends the device uid, the given offset and the synchro flag; unlike addDevice, the offset
     * comes from the caller rather than from the phone.
     */
    public void setTimezone(String token, String uid, int synchro, int timeZoneOffset) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("uid", uid);
            paramJson.put("time_zone", timeZoneOffset);
            paramJson.put("synchro", synchro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .setTimezone(getHeader(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_SET_TIMEZONE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_SET_TIMEZONE_RESPONSE), null);
                    }
                });
    }

    /**
     * 获取所有支持国家代码
     */
    public static final String ACTION_COUNTRY_PHONE_CODE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_COUNTRY_PHONE_CODE_RESPONSE";

    /**
     * The token argument is passed as a request argument, not as a header; the header map carries
     * no Token.
     */
    public void getPhoneCode(String token) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getPhoneCode(getHeader(""), token)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_COUNTRY_PHONE_CODE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<PhoneCodeVo> phoneCodeInfos = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                String area_name = jsonObject.get("area_name").getAsString();
                                // area_code and global_id are read as ints, so a code with a
                                // leading zero cannot keep it.
                                int area_code = jsonObject.get("area_code").getAsInt();
                                int global_id = jsonObject.get("global_id").getAsInt();
                                PhoneCodeVo phoneCodeInfo = new PhoneCodeVo(global_id, area_name, area_code);
                                phoneCodeInfos.add(phoneCodeInfo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("PhoneCodeInfo", (Serializable) phoneCodeInfos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_COUNTRY_PHONE_CODE_RESPONSE), null);
                    }
                });
    }

    /**
     * 获取找回密码手机验证码
     */
    public static final String ACTION_PHONE_RESET_PASSWORD_CODE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_PHONE_RESET_PASSWORD_CODE_RESPONSE";

    /**
     * Requests a reset code for a phone number with no area code; both overloads report on the
     * same action.
     */
    public void requestResetPasswordPhoneCaptcha(String phone) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .requestResetPasswordPhoneCaptcha(getHeader(""), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_PHONE_RESET_PASSWORD_CODE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_PHONE_RESET_PASSWORD_CODE_RESPONSE), null);
                    }
                });
    }

    /**
     * 获取找回密码手机验证码
     */
    public void requestResetPasswordPhoneCaptcha(String phone, String areaCode) {
        // Same request as the other overload, with area_code added to the body as text.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("phone", phone);
            paramJson.put("area_code", areaCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .requestResetPasswordPhoneCaptcha(getHeader(""), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_PHONE_RESET_PASSWORD_CODE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_PHONE_RESET_PASSWORD_CODE_RESPONSE), null);
                    }
                });
    }

    /**
     * 找回密码手机验证码
     */
    public static final String ACTION_PHONE_RESET_PASSWORD_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_PHONE_RESET_PASSWORD_RESPONSE";

    /**
     * Sends phone, new password and the received code without a token.
     */
    public void resetPasswordByPhone(String phone, String password, String code) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("phone", phone);
            paramJson.put("password", password);
            paramJson.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .resetPasswordByPhone(getHeader(""), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_PHONE_RESET_PASSWORD_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_PHONE_RESET_PASSWORD_RESPONSE), null);
                    }
                });
    }

    /**
     * 获取注册邮箱验证码
     */
    public static final String ACTION_EMAIL_REGISTER_CODE_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_EMAIL_REGISTER_CODE_RESPONSE";

    /**
     * The three values go as separate call arguments rather than a JSON body.
     */
    public void requestRegisterEmailCaptcha(String email, String appName, String language) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .requestRegisterEmailCaptcha(getHeader(""), email, appName, language)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_EMAIL_REGISTER_CODE_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_EMAIL_REGISTER_CODE_RESPONSE), null);
                    }
                });
    }

    /**
     * 邮箱注册
     */
    public static final String ACTION_EMAIl_REGISTER_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_EMAIl_REGISTER_RESPONSE";

    /**
     * Only email, password, apikey and code are taken from the vo. On success the email is also
     * sent back under the user extra.
     */
    public void registerByEmail(RegisterVo registerVo) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("email", registerVo.getEmail());
            paramJson.put("password", registerVo.getPassword());
            paramJson.put("apikey", registerVo.getApikey());
            paramJson.put("code", registerVo.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .registerByEmail(getHeader(""), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_EMAIl_REGISTER_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            intent.putExtra("user", registerVo.getEmail());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_EMAIl_REGISTER_RESPONSE), null);
                    }
                });
    }

    /**
     * Facebook登录
     */
    public static final String ACTION_FACEBOOK_LOGIN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_FACEBOOK_LOGIN_RESPONSE";

    /**
     * Exchanges the access token for a login reply parsed like userNameLogin's.
     */
    public void facebookLogin(String accessToken) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("access_token", accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .facebookLogin(getHeader(""), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_FACEBOOK_LOGIN_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            long id = response.body().get("id").getAsLong();
                            String token = response.body().get("token").getAsString();
                            String reflash_key = response.body().get("reflash_key").getAsString();
                            long time = response.body().get("time").getAsLong();
                            UserLoginResponseVo loginResponseVo = new UserLoginResponseVo(id, token, reflash_key, time);
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("UserLoginResponseVo", loginResponseVo);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_FACEBOOK_LOGIN_RESPONSE), null);
                    }
                });
    }

    /**
     * 获得好友当中对应设备的对应的同一好友列表
     */
    public static final String ACTION_GET_FRIENDS_FILTER_UID_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_FRIENDS_FILTER_UID_RESPONSE";

    /**
     * Lists friends with filterUid as the filter; realm is read, and the last FriendVo argument is
     * 0, as in getBothFriendsList.
     */
    public void getShareAbleFriendsList(String token, String filterUid) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .getShareAbleFriendsList(getHeader2(token), filterUid)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_FRIENDS_FILTER_UID_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            List<FriendVo> friendVos = new ArrayList<>();
                            JsonObject jsonObject;
                            for (JsonElement jsonElement : response.body()) {
                                jsonObject = jsonElement.getAsJsonObject();
                                long id = jsonObject.get("id").getAsLong();
                                long uid = jsonObject.get("uid").getAsLong();
                                long suid = jsonObject.get("suid").getAsLong();
                                String friendName = jsonObject.get("friendname").getAsString();
                                String realm = jsonObject.get("realm").getAsString();
                                String avatar = jsonObject.get("avatar").getAsString();
                                String phone = jsonObject.get("phone").getAsString();
                                String mail = jsonObject.get("mail").getAsString();
                                int status = jsonObject.get("status").getAsInt();
                                FriendVo friendVo = new FriendVo(id, uid, suid, friendName, realm, status, 0);
                                friendVo.setAvatar(avatar);
                                friendVo.setMail(mail);
                                friendVo.setPhone(phone);
                                friendVos.add(friendVo);
                            }
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("FriendVo", (Serializable) friendVos);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_FRIENDS_FILTER_UID_RESPONSE), null);
                    }
                });
    }

    /**
     * 修改用户名
     */
    public static final String ACTION_SET_USERNAME_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_SET_USERNAME_RESPONSE";

    /**
     * Sends the new username in the body; the token in the header identifies the account.
     */
    public void renameUserName(String token, String username) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .renameUserName(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_SET_USERNAME_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_SET_USERNAME_RESPONSE), null);
                    }
                });
    }

    /**
     * 记录直播
     */
    public void recordLiveBroadcasts(String token, String deviceId, int status) {
        // Fire-and-forget: both reply handlers are empty, so nothing is broadcast and errors are
        // dropped.
        LogUtils.d(TAG, "状态 " + status);
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("uid", deviceId);
            paramJson.put("status", status);
            paramJson.put("app", "Android");
            // user_id comes from LoginActivity.getLoginResponseVo(), so a login response must be
            // stored; a null there throws NullPointerException, which the JSONException catch does
            // not stop.
            paramJson.put("user_id", LoginActivity.getLoginResponseVo().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .recordLiveBroadcasts(getHeaderByAddKeyAndValue(getHeader(token), "baseUrl", "live"), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    /**
     * 上传头像
     */
    public static final String ACTION_UPDATE_USERAVATAR_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_UPDATE_USERAVATAR_RESPONSE";

    public void updateUserAvatar(String token, String filePath) {
        // FORM type makes this a multipart/form-data body, which getHeader4 describes with the
        // same boundary.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(filePath);
        // If the file does not exist the body carries only the token part and the request is
        // still sent.
        if (file.exists()) {
            builder.addFormDataPart("faces", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        // The token travels twice: as a form part here and as the Token header from getHeader4.
        builder.addFormDataPart("token", token);
        // 得到拼接好的requestBody
        MultipartBody requestBody = builder.build();

        RetrofitServiceManager.getInstance()
                .getApi()
                .updateUserAvatar(getHeader4(token, requestBody), requestBody)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_UPDATE_USERAVATAR_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_UPDATE_USERAVATAR_RESPONSE), null);
                    }
                });
    }

    /**
     * 根据用户名获取昵称
     */
    public static final String ACTION_GET_ALIAS_BY_USERNAME_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_ALIAS_BY_USERNAME_RESPONSE";

    /**
     * Always broadcasts an alias extra: the server's alias when the first element has one,
     * otherwise the username that was asked about. No message extra is sent.
     */
    public void getNickNameByUsername(String token, String username) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance()
                .getApi()
                .getNickNameByUsername(getHeader2(token), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_ALIAS_BY_USERNAME_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            try {
                                String alias = response.body().get(0).getAsJsonObject().get("alias").getAsString();
                                intent.putExtra("alias", alias);
                            } catch (Exception e) {
                                intent.putExtra("alias", username);
                            }
                        } else {
                            intent.putExtra("alias", username);
                        }
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Intent intent = new Intent(ACTION_GET_ALIAS_BY_USERNAME_RESPONSE);
                        intent.putExtra("alias", username);
                        sendBroadcast(intent);
                    }
                });
    }

    /**
     * 获取服务器通知信息
     */
    public static final String ACTION_GET_SERVER_NOTIFICATION_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GET_SERVER_NOTIFICATION_RESPONSE";

    public void getServerNotification() {
        Locale aLocale = Locale.getDefault();
        // Joins language and country with an underscore; a default locale of English in the United
        // States gives en_US.
        String language = aLocale.getLanguage() + "_" + aLocale.getCountry(); //语言和国家
        RetrofitServiceManager.getInstance()
                .getApi()
                .getServerNotification(getHeaderByAddKeyAndValue(getHeader(""), "baseUrl", "live"), language)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        Intent intent = new Intent(ACTION_GET_SERVER_NOTIFICATION_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            JsonArray jsonArray = response.body();
                            if (jsonArray != null && jsonArray.size() > 0) {
                                // Contents are joined with four spaces between them, so A then B
                                // become A    B; a failure or an empty array broadcasts an empty
                                // content string.
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < response.body().size(); i++) {
                                    String content = response.body().get(i).getAsJsonObject().get("content").getAsString();
                                    if (i == 0) {
                                        builder.append(content);
                                    } else {
                                        builder.append("    " + content);
                                    }
                                }
                                intent.putExtra("content", builder.toString());
                            } else {
                                intent.putExtra("content", "");
                            }
                        } else {
                            intent.putExtra("content", "");
                        }
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        Intent intent = new Intent(ACTION_GET_SERVER_NOTIFICATION_RESPONSE);
                        intent.putExtra("content", "");
                        sendBroadcast(intent);
                    }
                });
    }


    /**
     * Google登录
     */
    public static final String ACTION_GOOGLE_LOGIN_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_GOOGLE_LOGIN_RESPONSE";

    public void googleLogin(String accessToken) {
        RetrofitServiceManager.getInstance()
                .getApi()
                .googleLogin("formal", accessToken)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_GOOGLE_LOGIN_RESPONSE);
                        if (response.isSuccessful()) {
                            // 请求成功
                            long id = response.body().get("id").getAsLong();
                            String token = response.body().get("token").getAsString();
                            String reflash_key = response.body().get("reflash_key").getAsString();
                            long time = response.body().get("time").getAsLong();
                            UserLoginResponseVo loginResponseVo = new UserLoginResponseVo(id, token, reflash_key, time);
                            intent.putExtra("message", MESSAGE_SUCCESS);
                            intent.putExtra("UserLoginResponseVo", loginResponseVo);
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GOOGLE_LOGIN_RESPONSE), null);
                    }
                });
    }


    /**
     * 设置 门锁事件 备注信息
     */
    public static final String ACTION_SET_LOCK_REMARKS_RESPONSE = "com.dalmevan.dalmevan.api.ACTION_SET_LOCK_REMARKS_RESPONSE";

    public void setLockEventRemarks(String id, int member_type, String event_user_id, String remarks, NetWorkAResultCallback<String> callBack) {
        // Sets a remark on a lock event through the Rx path; the callback gets the server's
        // message, MESSAGE_ERROR, or the error message.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", id); //设备的ID
        params.put("event_user_id", event_user_id); // 用户ID
        params.put("member_type", member_type);
        params.put("remarks", remarks); //备注

        // The request runs on the io scheduler; callBack is called on the main thread, where the
        // views it updates live.
        RetrofitServiceManager.getInstance().getApi()
                .setLockEventRemarks(getHeader(LoginActivity.getLoginToken()), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NormalNetResultVo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NormalNetResultVo normalNetResultVo) {
                        if (callBack != null) {
                            if (normalNetResultVo != null) {
                                callBack.callback(normalNetResultVo.getMessage());
                            } else {
                                callBack.callback(MESSAGE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, HTTP or not, goes through getFailedMessage, so non-HTTP
                        // errors reach the callback as MESSAGE_ERROR.
                        String failedMessage = getFailedMessage(e);

                        // An invalid token logs out and skips the callback. No lifecycle
                        // transformer is applied here, so the request runs on after the calling
                        // screen is gone.
                        if (MESSAGE_INVALID_TOKEN.equals(failedMessage)) {
                            App.getInstance().logout();
                            return;
                        }
                        if (callBack != null) {
                            callBack.callback(failedMessage);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 当前账号没有绑定手机号和邮箱时、清除当前账号下的所有数据
     */
    public static final String ACTION_DELETE_ACCOUNT_NO_PHONE_AND_EMAIL = "com.dalmevan.dalmevan.api.ACTION_DELETE_ACCOUNT_NO_PHONE_AND_EMAIL";

    public void deleteAccountNoPhoneAndEmail() {
        // Sends a signed request; the sign is the digest of one concatenated string.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("apikey", "YOUR_API_KEY");
            String token = LoginActivity.getLoginToken();
            // The pieces are joined in this order: login token, API key, login id, then the salt.
            // Changing the order or any piece changes the digest Utils.shaEncode returns.
            String sign = token + "YOUR_API_KEY" + LoginActivity.getLoginId() + "YOUR_SIGN_SALT";
            String shaSign = Utils.shaEncode(sign);
            paramJson.put("sign", shaSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance().getApi()
                .deleteAccountNoPhoneAndEmail(getHeader(LoginActivity.getLoginToken()), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_DELETE_ACCOUNT_NO_PHONE_AND_EMAIL);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_DELETE_ACCOUNT_NO_PHONE_AND_EMAIL), null);
                    }
                });
    }

    /**
     * 获取对应的账户删除验证码
     */
    public static final String ACTION_GET_DELETE_ACCOUNT_CAPTCHA = "com.dalmevan.dalmevan.api.ACTION_GET_DELETE_ACCOUNT_CAPTCHA";

    /**
     * The area code is sent as text, so 44 becomes "44", next to the system language, mode,
     * userData and API key.
     */
    public void getDeleteAccountCaptcha(String appName, int area_code, String mode, String userData) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("appname", appName);
            paramJson.put("language", Utils.getSystemLanguage());
            paramJson.put("area_code", String.valueOf(area_code));
            paramJson.put("mode", mode);
            paramJson.put("userData", userData);
            paramJson.put("apikey", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance().getApi()
                .getDeleteAccountCaptcha(getHeader(LoginActivity.getLoginToken()), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_GET_DELETE_ACCOUNT_CAPTCHA);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_GET_DELETE_ACCOUNT_CAPTCHA), null);
                    }
                });
    }

    /**
     * 根据对应的账户删除验证码删除当前账户下数据
     */
    public static final String ACTION_DELETE_ACCOUNT_BY_CAPTCHA = "com.dalmevan.dalmevan.api.ACTION_DELETE_ACCOUNT_BY_CAPTCHA";

    /**
     * Sends userData and the code received for it; the token comes from LoginActivity.
     */
    public void deleteAccountByCaptcha(String userData, String userDataCode) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("userData", userData);
            paramJson.put("userDataCode", userDataCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitServiceManager.getInstance().getApi()
                .deleteAccountByCaptcha(getHeader(LoginActivity.getLoginToken()), RequestBody.create(MediaType.parse("application/json"), paramJson.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Intent intent = new Intent(ACTION_DELETE_ACCOUNT_BY_CAPTCHA);
                        if (response.isSuccessful()) {
                            // 请求成功
                            intent.putExtra("message", response.body().get("message").getAsString());
                            sendBroadcast(intent);
                        } else {
                            doOnOperatingFailed(intent, response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        doOnOperatingFailed(new Intent(ACTION_DELETE_ACCOUNT_BY_CAPTCHA), null);
                    }
                });
    }

    /**
     * 获取国家
     */
    public void getCountry() {
        // Sets the process-wide NetApi.LOCAL_SERVICE_ADDRESS_ID from the server's country answer;
        // nothing is broadcast.
        RetrofitServiceManager.getInstance().getApi()
                .getCountry("area")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            // getString falls back to the empty string, which matches neither
                            // constant and so gives 0.
                            String area = getString(response.body(), "country");
                            int tag = 0;
                            // The match ignores case: a country equal to SERVICE_COUNTRY_USA gives
                            // 1, one equal to SERVICE_COUNTRY_EUR gives 2, anything else 0. A
                            // failed request leaves the field as it was.
                            if (NetApi.SERVICE_COUNTRY_USA.equalsIgnoreCase(area)) {
                                tag = 1;
                            } else if (NetApi.SERVICE_COUNTRY_EUR.equalsIgnoreCase(area)) {
                                tag = 2;
                            }
                            NetApi.LOCAL_SERVICE_ADDRESS_ID = tag;
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {

                    }
                });
    }

    /**
     * 预支持二维码扫码配网
     */
    public void getQrCodeUserKey(String uid, int configureMode, String name, String folder, String longitude,
                                 String latitude, LifecycleTransformer<Map<String, String>> lifecycleTransformer,
                                 NetWorkCallBack<String, String> callBack) {

        // Builds the same add-device map as addDevice under the keys device and product, with the
        // offset taken from TimeUtils rather than TimeZoneUtils.
        Map<String, Object> params = new HashMap<>();
        params.put("device", uid);
        params.put("name", name);
        params.put("time_zone", TimeUtils.getTimeZoneOffset());
        params.put("synchro", 1);
        params.put("configure_mode", configureMode);
        params.put("product", folder);
        params.put("push", 1);

        params.put("longitude", longitude);//经度
        params.put("latitude", latitude);//纬度

        // The lifecycle transformer stops the stream when the bound lifecycle ends, after which no
        // callback runs.
        RetrofitServiceManager.getInstance().getApi()
                .getQrCodeUserKey(getHeader(LoginActivity.getLoginToken()), params)
                .subscribeOn(Schedulers.io())
                .compose(lifecycleTransformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        // Success requires a user_key entry; a reply map without it reports
                        // MESSAGE_ERROR through onFailed.
                        if (stringStringMap.containsKey("user_key")) {
                            if (callBack != null) {
                                callBack.onSuccess(stringStringMap.get("user_key"));
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onFailed(MESSAGE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String failedMessage = getFailedMessage(e);

                        if (MESSAGE_INVALID_TOKEN.equals(failedMessage)) {
                            App.getInstance().logout();
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFailed(failedMessage);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 核对二维码信息
     */
    public void checkQrCodeUserKey(String user_key, LifecycleTransformer<List<QrCodeConfigVo>> lifecycleTransformer, NetWorkCallBack<QrCodeConfigVo, String> callBack) {
        // The reply is a list, and only its first entry goes to onSuccess; an empty or null list
        // reports MESSAGE_ERROR.
        RetrofitServiceManager.getInstance().getApi()
                .checkQrCode(getHeader(LoginActivity.getLoginToken()), user_key)
                .subscribeOn(Schedulers.io())
                .compose(lifecycleTransformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<QrCodeConfigVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<QrCodeConfigVo> qrCodeConfigVo) {
                        if (callBack != null) {
                            if (qrCodeConfigVo != null && qrCodeConfigVo.size() > 0) {
                                callBack.onSuccess(qrCodeConfigVo.get(0));
                            } else {
                                callBack.onFailed(MESSAGE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String failedMessage = getFailedMessage(e);

                        if (MESSAGE_INVALID_TOKEN.equals(failedMessage)) {
                            App.getInstance().logout();
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFailed(failedMessage);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 查询设备最后一次上线信息
     */
    public void getDeviceLastOnlineTime(String uid, String uuid, LifecycleTransformer<List<OnlineVo>> lifecycleTransformer, NetWorkCallBack<OnlineVo, String> callBack) {
        // Rx form of getDeviceLastOnlineTime: no Token header, results bound to the given
        // lifecycle, first entry delivered.
        RetrofitServiceManager.getInstance()
                .getApi()
                .getDeviceLastOnlineTime2(getHeader(""), uid, uuid)
                .subscribeOn(Schedulers.io())
                .compose(lifecycleTransformer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<OnlineVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<OnlineVo> onlineVos) {
                        if (callBack != null) {
                            // Only the first OnlineVo is passed on; a null or empty list reports
                            // MESSAGE_ERROR.
                            if (onlineVos != null && onlineVos.size() > 0) {
                                callBack.onSuccess(onlineVos.get(0));
                            } else {
                                callBack.onFailed(MESSAGE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String failedMessage = getFailedMessage(e);

                        if (MESSAGE_INVALID_TOKEN.equals(failedMessage)) {
                            App.getInstance().logout();
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFailed(failedMessage);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 根据设备uid获得设备
     */
    public void getDeviceInfoByUid(String uid, NetWorkCallBack<DeviceInfo, String> callBack) {
        // Unlike the hand-parsed lists, each element is mapped onto DeviceInfo by Gson, so JSON
        // keys must match DeviceInfo's field names.
        RetrofitServiceManager.getInstance()
                .getApi()
                .getDeviceInfoByUid(getHeader(LoginActivity.getLoginToken()), uid)
                .enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                        if (response.isSuccessful()) {
                            // 请求成功
                            List<DeviceInfo> deviceInfos = new ArrayList<>();

                            Gson gson = new Gson();

                            for (JsonElement jsonElement : response.body()) {
                                // Each JsonObject is turned back into text and parsed again with
                                // Gson to build the model.
                                DeviceInfo deviceInfo = gson.fromJson(gson.toJson(jsonElement.getAsJsonObject()), DeviceInfo.class);
                                deviceInfos.add(deviceInfo);
                            }
                            // Only the first device is passed on. When the array is empty, neither
                            // onSuccess nor onFailed is called.
                            if (callBack != null && deviceInfos.size() > 0) {

                                callBack.onSuccess(deviceInfos.get(0));
                            }
                        } else {
                            // Both HTTP errors and network failures report MESSAGE_ERROR here, and
                            // an invalid token does not lead to logout.
                            if (callBack != null) {
                                callBack.onFailed(MESSAGE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (callBack != null) {
                            callBack.onFailed(MESSAGE_ERROR);
                        }
                    }
                });
    }

    /**
     * 获取直播需要的token
     */
    public void getLiveToken(String uid, Observer<LiveTokenVo> observer) {

        // Leaves all handling to the caller's observer, including errors and invalid tokens;
        // events arrive on the main thread.
        RetrofitServiceManager.getInstance().getApi()
                .getLiveToken2(getHeader(LoginActivity.getLoginToken()), uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 根据用户名查询用户昵称
     */
    public void getNickNameByUsername(String userName, Observer<List<Map<String, String>>> observer) {
        // Rx form of the nickname lookup: the username goes in a string map, and the caller's
        // observer gets the raw list on the main thread.
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        RetrofitServiceManager.getInstance().getApi()
                .getNickNameByUsername2(getHeader(LoginActivity.getLoginToken()), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    /**
     * 根据消息id 删除消息事件
     */
    public void deleteMessage(long id, NetWorkAResultCallback<String> callBack) {
        // Deletes the event record with the given id; the callback gets the server's message,
        // MESSAGE_ERROR, or the failure text.
        RetrofitServiceManager.getInstance().getApi()
                .deleteEventRecord(getHeader(LoginActivity.getLoginToken()), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NormalNetResultVo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NormalNetResultVo normalNetResultVo) {
                        if (callBack != null) {
                            if (normalNetResultVo != null) {
                                callBack.callback(normalNetResultVo.getMessage());
                            } else {
                                callBack.callback(MESSAGE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String failedMessage = getFailedMessage(e);

                        // An invalid token logs out and returns before the callback, as in the
                        // other Rx methods.
                        if (MESSAGE_INVALID_TOKEN.equals(failedMessage)) {
                            App.getInstance().logout();
                            return;
                        }
                        if (callBack != null) {
                            callBack.callback(failedMessage);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 根据时间戳 分页获取消息事件
     */
    public void getDataByTimeStampRegion(long start_time, long end_time, int pageNum, NetWorkCallBack<Response<List<MessageEntity>>, String> callBack) {
        // page is always 0, so each call asks for the first page of the range, with pageNum as the
        // number of entries per page.
        Map<String, Object> params = new HashMap<>();
        params.put("start_time", start_time);//开始时间戳
        params.put("end_time", end_time);//结束时间戳
        params.put("page", 0);//页数
        params.put("page_number", pageNum);//一页多少数据
        // Results are observed on the io scheduler, not the main thread, so callBack runs in the
        // background and must hand any view work over itself.
        RetrofitServiceManager.getInstance().getApi()
                .getEventsByTimeStampInterval(getHeader(LoginActivity.getLoginToken()), params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Response<List<MessageEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<List<MessageEntity>> listResponse) {
                        if (callBack != null) {
                            // The whole Retrofit Response is passed on, so the caller can check
                            // the status and headers itself.
                            callBack.onSuccess(listResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {


                        String failedMessage = getFailedMessage(e);

                        if (MESSAGE_INVALID_TOKEN.equals(failedMessage)) {
                            App.getInstance().logout();
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFailed(failedMessage);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取所有有消息事件的日期
     */
    public void getMessageDateList(NetWorkCallBack<List<MessageDateEntity>, String> callBack) {
        // Sends the phone's time zone and its offset so the server can group events into days.
        Map<String, Object> map = new HashMap<>();
        map.put("time_zone", TimeZoneUtils.getTimeZone());
        map.put("time_zone_offset", TimeZoneUtils.getTimeZoneOffset());

        RetrofitServiceManager.getInstance()
                .getApi()
                .getMessageDateList(getHeader(LoginActivity.getLoginToken()), map)
                .map(new Function<List<MessageDateEntity>, List<MessageDateEntity>>() {
                    @Override
                    public List<MessageDateEntity> apply(List<MessageDateEntity> messageDateEntities) throws Exception {
                        // Sorts in place, oldest day first, by parsing each time as yyyy-MM-dd
                        // with a new formatter per comparison. The sort runs inside map, so it
                        // happens on the io scheduler before results reach the main thread.
                        Collections.sort(messageDateEntities, new Comparator<MessageDateEntity>() {
                            @Override
                            public int compare(MessageDateEntity o1, MessageDateEntity o2) {

                                int result;
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                                try {
                                    Date date1 = simpleDateFormat.parse(o1.getTime());
                                    Date date2 = simpleDateFormat.parse(o2.getTime());
                                    result = date1.compareTo(date2);
                                } catch (Exception e) {
                                    // A day that cannot be parsed compares as smaller. When the
                                    // first entry's time is null or the text null, the thrown
                                    // NullPointerException ends the stream in onError, which
                                    // reports MESSAGE_ERROR.
                                    result = -1;
                                    if (messageDateEntities.size() > 0) {
                                        if (messageDateEntities.get(0).getTime() == null || messageDateEntities.get(0).getTime().equals("null")) {
                                            throw new NullPointerException("日期为空");
                                        }
                                    }

                                }

                                return result;
                            }
                        });
                        return messageDateEntities;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageDateEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MessageDateEntity> messageDateEntities) {
                        if (callBack != null) {
                            // An empty list counts as a failure and reaches onFailed as
                            // MESSAGE_ERROR.
                            if (messageDateEntities != null && messageDateEntities.size() > 0) {
                                callBack.onSuccess(messageDateEntities);
                            } else {
                                callBack.onFailed(MESSAGE_ERROR);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String failedMessage = getFailedMessage(e);

                        if (MESSAGE_INVALID_TOKEN.equals(failedMessage)) {
                            App.getInstance().logout();
                            return;
                        }
                        if (callBack != null) {
                            callBack.onFailed(failedMessage);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Two-way callback for the Rx methods: onSuccess gets the parsed result, and onFailed gets the
     * failure text, either the server's message, MESSAGE_ERROR or MESSAGE_TRY_AGAIN. Neither is
     * called after an invalid-token logout.
     */
    public interface NetWorkCallBack<S, F> {
        void onSuccess(S result);

        void onFailed(F reason);
    }

    /**
     * Single-method callback used where success and failure both come back as one message string,
     * as in setLockEventRemarks and deleteMessage.
     */
    public interface NetWorkAResultCallback<S> {
        void callback(S result);
    }

}
