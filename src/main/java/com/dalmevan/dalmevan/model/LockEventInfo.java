/*
 * Holds one lock event decoded from a Base64 JSON payload and turns it into a localized message
 * for display. analysisData builds the instance, then getEventTypeMsgPara picks the text by
 * event_device. "LOCK" events compare event_type and content as plain strings, while "LOCK_PUSH"
 * events parse both as hex numbers and switch on the result. The user label in messages is the
 * caller's remarks, or, when those are empty, the name App holds for the uid and user id;
 * getUserRemarks applies the same rule on its own. getKeyType maps the unlock method in content to
 * the same byte codes that LockUserVo defines.
 */
package com.dalmevan.dalmevan.model;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.room.message.MsgPara;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class LockEventInfo implements Serializable {

    /**
     * Values of event_device; they choose which branch of getEventTypeMsgPara builds the text, and
     * any other value leaves the generic text.
     */
    public final static String EVENT_LOCK = "LOCK";
    public final static String EVENT_LOCK_PUSH = "LOCK_PUSH";

    /**
     * Compared as strings against event_type in the "LOCK" branch only; the "LOCK_PUSH" branch
     * reads event_type as hex instead, so there "15" means 21, not 15.
     */
    public final static String EVENT_TYPE_UNLOCK = "10";
    public final static String EVENT_TYPE_LOCK = "11";
    public final static String EVENT_TYPE_ADD_USER = "12";
    public final static String EVENT_TYPE_DELETE_USER = "13";
    public final static String EVENT_TYPE_CHANGE_PASSWORD = "14";
    public final static String EVENT_TYPE_ALARM_INFO = "15";
    public final static String EVENT_TYPE_REMIND_INFO = "16";

    /**
     * Unlock methods carried in content when a "LOCK" event has type "10"; the first three are
     * also turned into key bytes by getKeyType.
     */
    public final static String UNLOCK_TYPE_FINGLEPRINT = "00";
    public final static String UNLOCK_TYPE_PASSWORD = "01";
    public final static String UNLOCK_TYPE_CARD = "02";
    public final static String UNLOCK_TYPE_APP = "03";
    public final static String UNLOCK_TYPE_KEY = "04";
    public final static String UNLOCK_TYPE_FACE = "05";


    /**
     * These mirror the JSON keys of the same names read by analysisData; user_id is 0 when that
     * key does not parse as a decimal integer.
     */
    private int user_id;
    private String user_name;
    private String event_type;
    private String event_device;
    private String content;
    private String other;



    public LockEventInfo(int user_id, String user_name, String event_type, String event_device, String content, String other) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.event_type = event_type;
        this.event_device = event_device;
        this.content = content;
        this.other = other;
    }

    /**
     * Starts from a generic text and image, so a null event, an unhandled event_device or an
     * unmatched code still yields a usable MsgPara; each matched case only overwrites para.text,
     * never the image.
     */
    public static MsgPara getEventTypeMsgPara(String uid, LockEventInfo lockEventInfo, String remarks) {
        MsgPara para = new MsgPara();
        para.text = App.getInstance().getString(R.string.tv_event_type_uart_normal);
        para.imageErrorId = R.mipmap.img_lock_event;
        if (lockEventInfo == null) {
            return para;
        }
        String eventDevice = lockEventInfo.getEvent_device();
        String name = App.getInstance().getLockUserName(uid, lockEventInfo.getUser_id());
        // Caller remarks win; an empty or null value falls back to the stored lock user name, so
        // messages that put the user first still name someone.
        if (TextUtils.isEmpty(remarks)) {
            remarks = name;
        }
        switch (eventDevice) {
            case LockEventInfo.EVENT_LOCK:
                // Resets to the generic text; event types with no branch below keep it.
                para.text = App.getInstance().getString(R.string.tv_event_type_uart_normal);
                String type = lockEventInfo.getEvent_type();
                if (LockEventInfo.EVENT_TYPE_ADD_USER.equals(type)) {
                    para.text = String.format(App.getInstance().getString(R.string.DeviceViewLanguage11), remarks);
                } else if (LockEventInfo.EVENT_TYPE_DELETE_USER.equals(type)) {
                    para.text = String.format(App.getInstance().getString(R.string.DeviceViewLanguage12), remarks);
                } else if (LockEventInfo.EVENT_TYPE_CHANGE_PASSWORD.equals(type)) {
                    para.text = App.getInstance().getString(R.string.HistoryViewLanguage7);
                } else if (LockEventInfo.EVENT_TYPE_LOCK.equals(type)) {
                    para.text = App.getInstance().getString(R.string.HistoryViewLanguage38);
                } else if (LockEventInfo.EVENT_TYPE_UNLOCK.equals(type)) {
                    // Unlock text is the user label, a space, then the method label, e.g. content
                    // "01" gives remarks + " " + DeviceViewLanguage7; content outside "00" to "05"
                    // leaves the generic text.
                    String content = lockEventInfo.getContent();
                    switch (content) {
                        case LockEventInfo.UNLOCK_TYPE_FINGLEPRINT:
                            para.text = remarks + " " + App.getInstance().getString(R.string.DeviceViewLanguage6);
                            break;
                        case LockEventInfo.UNLOCK_TYPE_PASSWORD:
                            para.text = remarks + " " + App.getInstance().getString(R.string.DeviceViewLanguage7);
                            break;
                        case LockEventInfo.UNLOCK_TYPE_CARD:
                            para.text = remarks + " " + App.getInstance().getString(R.string.DeviceViewLanguage8);
                            break;
                        case LockEventInfo.UNLOCK_TYPE_APP:
                            para.text = remarks + " " + App.getInstance().getString(R.string.DeviceViewLanguage15);
                            break;
                        case LockEventInfo.UNLOCK_TYPE_KEY:
                            para.text = remarks + " " + App.getInstance().getString(R.string.DeviceViewLanguage9);
                            break;
                        case LockEventInfo.UNLOCK_TYPE_FACE:
                            para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage50);
                            break;
                    }
                }

                break;
            case LockEventInfo.EVENT_LOCK_PUSH:
                String event_type = lockEventInfo.getEvent_type();
                // -1 matches no case, so an event_type that fails to parse as hex only logs the
                // error and keeps the generic text.
                int push = -1;
                // push event types are hex codes
                try {
                    push = Integer.parseInt(event_type, 16);
                } catch (Exception e) {
                    LogUtils.e("TAG", "parseEventLockPush:event_type >> " + event_type + ">>" + e);
                }
                // Example: event_type "1A" parses to 26 and selects HistoryViewLanguage90, while
                // "0b" parses to 11 and puts the user label first. Only codes 8, 11, 12, 13, 21
                // and 27 include the user label; 28 and above keep the generic text.
                switch (push) {
                    case 0:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage51);
                        break;
                    case 1:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage52);
                        break;
                    case 2:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage53);
                        break;
                    case 3:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage54);
                        break;
                    case 4:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage55);
                        break;
                    case 5:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage56);
                        break;
                    case 6:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage57);
                        break;
                    case 7:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage58);
                        break;
                    case 8:
                        para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage59);
                        break;
                    case 9:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage60);
                        break;
                    case 10:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage61);
                        break;
                    case 11:
                        para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage62);
                        break;
                    case 12:
                        para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage63);
                        break;
                    case 13:
                        para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage64);
                        break;
                    case 14:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage65);
                        break;
                    case 15:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage66);
                        break;
                    case 16:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage67);
                        break;
                    case 17:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage68);
                        break;
                    case 18:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage69);
                        break;
                    case 19:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage70);
                        break;
                    case 20:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage71);
                        break;
                    case 21:
                        // Code 21 refines the message by a second hex code held in content, again
                        // with -1 as the value that matches no case.
                        int content = -1;
                        try {
                            content = Integer.parseInt(lockEventInfo.getContent(), 16);
                        } catch (Exception e) {
                            LogUtils.e("TAG", "parseEventLockPush: content>> " + lockEventInfo.getContent() + ">>" + e);
                        }
                        switch (content) {
                            case 0:
                                // Most sub-codes read label, space, method, then getSpace() and
                                // HistoryViewLanguage37, so under zh-CN the last part joins with
                                // no space; sub-codes 8 and 10 drop that suffix. Example: content
                                // "09" parses to 9 and uses DeviceViewLanguage15.
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage73) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 1:
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage74) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 2:
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage75) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 3:
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage76) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 4:
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage77) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 5:
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage79) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 6:
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage80) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 7:
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage81) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 8:
                                para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage50);
                                break;
                            case 9:
                                para.text = remarks + " " + App.getInstance().getString(R.string.DeviceViewLanguage15) + getSpace() + App.getInstance().getString(R.string.HistoryViewLanguage37);
                                break;
                            case 10:
                                para.text = remarks + " " + App.getInstance().getString(R.string.NewLanguage94);
                                break;
                        }
                        break;
                    case 22:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage82);
                        break;
                    case 23:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage87);
                        break;
                    case 24:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage88);
                        break;
                    case 25:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage89);
                        break;
                    case 26:
                        para.text = App.getInstance().getString(R.string.HistoryViewLanguage90);
                        break;
                    case 27:
                        para.text = remarks + " " + App.getInstance().getString(R.string.HistoryViewLanguage91);
                        break;

                }
                break;
        }


        return para;

    }

    /**
     * Gives the separator for joining label parts: a single space, or nothing when the default
     * locale's language and country form zh-CN. For example, zh_CN gives "zh-CN" and no space,
     * while zh_TW keeps the space.
     */
    private static String getSpace() {
        Locale locale = Locale.getDefault();
        String lan = locale.getLanguage() + "-" + locale.getCountry();
        String space = " ";
        if (lan.equalsIgnoreCase("zh-CN")) {
            space =  "" ;
        }
        return space;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getEvent_device() {
        return event_device;
    }

    public String getContent() {
        return content;
    }

    /**
     * Converts content to the key byte shared with LockUserVo: "00" gives 0x01, "01" gives 0x02,
     * "02" gives 0x80 (the byte -128), and any other code gives 0x00.
     */
    public byte getKeyType() {
        byte type = 0x00;
        switch (content) {
            case UNLOCK_TYPE_FINGLEPRINT:
                type = 0x01;
                break;
            case UNLOCK_TYPE_PASSWORD:
                type = 0x02;
                break;
            case UNLOCK_TYPE_CARD:
                type = (byte) 0x80;
                break;
        }
        return type;
    }

    public String getOther() {
        return other;
    }

    /**
     * Applies the same label rule as getEventTypeMsgPara without building any text; a null event
     * gives an empty string even when remarks were supplied.
     */
    public static String getUserRemarks(String uid, LockEventInfo lockEventInfo, String remarks) {
        if (lockEventInfo == null) {
            return "";
        }
        String name = App.getInstance().getLockUserName(uid, lockEventInfo.getUser_id());
        if (TextUtils.isEmpty(remarks)) {
            remarks = name;
        }
        return remarks;
    }

    /**
     * Returns null for empty input and for any failure in Base64 decoding, JSON parsing or key
     * lookup, because the outer catch leaves data null.
     */
    public static LockEventInfo analysisData(String content) {
        LockEventInfo data = null;
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // The decoded bytes become a String in the platform default charset before JSON
            // parsing.
            String back = new String(Base64.decode(content, Base64.DEFAULT));
            JSONObject object = new JSONObject(back);
            // getString throws when a key is absent, so all six keys are required; a non-numeric
            // user_id alone does not fail the parse but becomes 0.
            String user_id = object.getString("user_id");
            int userId = 0;
            try {
                userId = Integer.parseInt(user_id);
            } catch (Exception e) {
                Log.e("TAG", "analysisData: " + e);
            }
            String mUser_name = object.getString("user_name");
            String mEvent_type = object.getString("event_type");
            String mEvent_device = object.getString("event_device");
            String mContent = object.getString("content");
            String mOther = object.getString("other");

            data = new LockEventInfo(userId, mUser_name, mEvent_type, mEvent_device, mContent, mOther);

        } catch (Exception e) {
            Log.e("TAG", "analysisData: error type= " + content + ">>" + e);
        }

        return data;
    }

}
