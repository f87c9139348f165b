/*
 * Row of the Message table for one event record, plus fields derived from it that are not stored.
 * Most stored columns are plain getter/setter pairs; the ones marked @Ignore stay null until
 * initOtherPara decodes them from the Base64 img and info strings. The lock details come from img
 * or info depending on type, and video records get a local MediaVo. getErrorIdAndTextId turns a
 * record's type code into display text and a fallback image. For types 5 and 6 it reads the lock
 * details, so initOtherPara must have run on the record first.
 */
package com.dalmevan.dalmevan.room.message;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;
import com.dalmevan.dalmevan.model.ChildDevice;
import com.dalmevan.dalmevan.model.LockEventInfo;
import com.dalmevan.dalmevan.model.MediaVo;
import com.dalmevan.dalmevan.utils.LogUtils;
import com.dalmevan.dalmevan.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Entity(tableName = "Message")
public class MessageEntity implements Serializable {
    /**
     * Room assigns the id on insert when the field is still 0, so new rows should leave it unset.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String uid;
    private String event_guid;
    private String time;
    private String type;
    private String img;
    private int video_status;
    private long endtime;
    private long starttime;
    private int width;
    private int height;
    private String info;
    private long time_stamp;
    private String name;
    private String event_user_id;
    private long user_id;
    private int member_type;
    @ColumnInfo(name = "remarks")
    private String remarks;
    /**
     * Also becomes the MediaVo maximum size in initOtherPara when the record has a video.
     */
    private long video_size;    //视频大小
    @ColumnInfo(name = "db_data_mark")
    private int db_data_mark; //数据标记：0默认，1标示当前记录是数据末尾
    /**
     * Stored column, but parseRotationData overwrites it whenever info decodes to a non-empty
     * string.
     */
    private int orientation = 0;
    private int server_id;
    @Ignore
    private LockEventInfo lockEventInfo = null;
    @Ignore
    private ChildDevice childDevice = null;

    @Ignore
    private MediaVo mediaVo = null;

    /**
     * The two values used for db_data_mark.
     */
    public static final int MARK_DEFAULT = 0;
    public static final int MARK_DATA_END = 1;
    @Ignore
    private String imgUrl = null;

    /**
     * Rebuilds every derived field from the stored columns; call it after loading or receiving a
     * record and before reading imgUrl, childDevice, lockEventInfo or mediaVo.
     */
    public void initOtherPara() {
        try {
            // Any exception from a null or malformed img leaves imgUrl as an empty string, not
            // null.
            imgUrl = new String(Base64.decode(img, Base64.DEFAULT)).trim();
        } catch (Exception e) {
            Log.e("EventInfo>>", "EventInfo: imgUrl error");
            imgUrl = "";
        }
        // Replaced on each call; null when info is empty or lacks the nested device JSON.
        this.childDevice = getFireflyDeviceInfo(info);
        parseRotationData();
        // type must be non-null here, because a switch on a null String throws
        // NullPointerException.
        parseLockEventInfo();
        if (video_status == 1) {
            // Only records with video_status 1 get a MediaVo. Its path is the MediaVo folder plus
            // a name built from uid, time and the ".mp4" extension.
            mediaVo = new MediaVo(MediaVo.folder() + MediaVo.nameFormat(uid, time, ".mp4"));
            mediaVo.setMaxSize(getVideo_size());
        }
    }


    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setEvent_guid(String event_guid) {
        this.event_guid = event_guid;
    }

    public String getEvent_guid() {
        return event_guid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }


    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEvent_user_id(String event_user_id) {
        this.event_user_id = event_user_id;
    }

    public String getEvent_user_id() {
        return event_user_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public long getVideo_size() {
        return video_size;
    }

    public void setVideo_size(long video_size) {
        this.video_size = video_size;
    }

    public int getDb_data_mark() {
        return db_data_mark;
    }

    public void setDb_data_mark(int db_data_mark) {
        this.db_data_mark = db_data_mark;
    }

    public int getServer_id() {
        return server_id;
    }

    public void setServer_id(int server_id) {
        this.server_id = server_id;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String mImgUrl) {
        this.imgUrl = mImgUrl;
    }

    public ChildDevice getChildDevice() {
        return childDevice;
    }

    public void setChildDevice(ChildDevice childDevice) {
        this.childDevice = childDevice;
    }

    /**
     * Returns the name with a leading dash, e.g. child name "A" gives "-A", or an empty string
     * with no child device, so callers can append it directly to another label.
     */
    public String getChildDeviceName() {
        if (childDevice != null) {
            return "-"+ childDevice.getName();
        } else {
            return "";
        }
    }

    public MediaVo getMediaVo() {
        return mediaVo;
    }

    public void setMediaVo(MediaVo mediaVo) {
        this.mediaVo = mediaVo;
    }

    public void setLockEventInfo(LockEventInfo lockEventInfo) {
        this.lockEventInfo = lockEventInfo;
    }

    /**
     * Type "5" reads lock data from img and type "6" from info; every other type clears any
     * earlier value.
     */
    private void parseLockEventInfo() {
        switch (type) {
            case "5":
                lockEventInfo = LockEventInfo.analysisData(img);
                break;
            case "6":
                lockEventInfo = LockEventInfo.analysisData(info);
                break;
            default:
                lockEventInfo = null;
                break;
        }
    }

    public LockEventInfo getLockEventInfo() {
        return lockEventInfo;
    }

    /**
     * When info decodes to an empty string, orientation keeps its stored value. When it decodes
     * but the JSON is bad or has no "orientation" key, orientation is reset to 0.
     */
    public void parseRotationData() {
        String decodeData = Utils.decodeBase64(info);
        if (!TextUtils.isEmpty(decodeData)) {
            try {
                JSONObject root = new JSONObject(decodeData);
                orientation = root.getInt("orientation");
            } catch (Exception e) {
                orientation = 0;
            }
        }
    }


    /**
     * Expects Base64 of a JSON object whose "device" value is itself a JSON string holding "name"
     * and "id". The ChildDevice is created only after both fields are read, so any parse failure
     * returns null rather than a partial object.
     */
    public static ChildDevice getFireflyDeviceInfo(String data) {
        ChildDevice childDevice = null;
        String decodeData = Utils.decodeBase64(data);
        if (decodeData.equals("")) {
            return childDevice;
        }
        try {
            JSONObject root = new JSONObject(decodeData);
            String infoStr = root.getString("device");
            JSONObject infoOneDimension = new JSONObject(infoStr);
            String name = infoOneDimension.getString("name");
            int childId = infoOneDimension.getInt("id");
            childDevice = new ChildDevice(name, childId);
        } catch (Exception e) {
            LogUtils.d("EventInfo>>", "data decode error");
        }
        return childDevice;
    }

    //返回正常的设备信息列表
    public static List<ChildDevice> getFireflyDeviceInfoArrayNomrmal(String data) {
        // Unlike getFireflyDeviceInfo, the input here is a raw JSON array, not Base64. Empty or
        // null input returns null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        List<ChildDevice> childDevices = new ArrayList<>();
        try {
            JSONArray dataArray = new JSONArray(data);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject root = (JSONObject) dataArray.get(i);
                String infoStr = root.getString("device");
                JSONObject infoOneDimension = new JSONObject(infoStr);
                String name = infoOneDimension.getString("name");
                int childId = infoOneDimension.getInt("id");
                childDevices.add(new ChildDevice(name, childId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childDevices;
    }

    /**
     * The defaults are set before the null check, so a null entity gets the generic text and the
     * load-failed image. The default case re-applies those same values.
     */
    public static MsgPara getErrorIdAndTextId(MessageEntity messageEntity) {
        MsgPara msgPara = new MsgPara();
        msgPara.text = App.getInstance().getString(R.string.HistoryViewLanguage3);
        msgPara.imageErrorId = R.mipmap.img_load_failed;
        if (messageEntity != null) {
            String type = messageEntity.getType();
            switch (type) {
                case "1":
                    msgPara.text = App.getInstance().getString(R.string.HistoryViewLanguage5);
                    break;
                case "0":
                    msgPara.text = App.getInstance().getString(R.string.HistoryViewLanguage4);
                    break;
                case "9":
                    msgPara.text = App.getInstance().getString(R.string.NewLanguage71);
                    msgPara.imageErrorId = R.mipmap.ic_high_temp;
                    break;
                case "8":
                    msgPara.text = App.getInstance().getString(R.string.NewLanguage72);
                    msgPara.imageErrorId = R.mipmap.ic_low_temp;
                    break;
                case "10":
                    msgPara.imageErrorId = R.mipmap.ic_voice_detect;
                    msgPara.text = App.getInstance().getString(R.string.NewLanguage73);
                    break;
                case "20":
                    msgPara.text = App.getInstance().getString(R.string.HistoryViewLanguage83);
                    msgPara.imageErrorId = R.mipmap.ic_device_offline;
                    break;
                case "2":
                    msgPara.text = App.getInstance().getString(R.string.HistoryViewLanguage32);
                    msgPara.imageErrorId = R.mipmap.img_lock_event;
                    break;
                case "3":
                    msgPara.text = App.getInstance().getString(R.string.HistoryViewLanguage33);
                    msgPara.imageErrorId = R.mipmap.img_lock_event;
                    break;
                case "4":
                    msgPara.text = App.getInstance().getString(R.string.HistoryViewLanguage34);
                    msgPara.imageErrorId = R.mipmap.ic_low_power;
                    break;
                case "5":
                case "6":
                    // Depends on initOtherPara having filled lockEventInfo; if it has not, types 5
                    // and 6 fall back to the generic lock-event text below.
                    LockEventInfo info = messageEntity.getLockEventInfo();
                    if (info != null) {
                        // Replaces the whole MsgPara object, so none of the defaults set above
                        // carry over into the result.
                        msgPara = LockEventInfo.getEventTypeMsgPara(messageEntity.getUid(),info, messageEntity.getRemarks());
                    } else {
                        msgPara.text = App.getInstance().getString(R.string.tv_event_type_uart_normal);
                        msgPara.imageErrorId = R.mipmap.img_lock_event;
                    }
                    break;
                default:
                    msgPara.text = App.getInstance().getString(R.string.HistoryViewLanguage3);
                    msgPara.imageErrorId = R.mipmap.img_load_failed;
                    break;
            }
        }
        return msgPara;
    }
}
