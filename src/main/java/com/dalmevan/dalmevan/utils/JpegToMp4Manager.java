/*
 * Saves camera JPEG frames into a timestamped job folder, then builds an MP4 from them with an AAC
 * audio track on a background thread. Live use: putData saves each frame and notes when the first
 * one arrived, and startEncode(aacPath) fixes the end time and starts run. run first writes the
 * job's settings to work.json, then sorts the frames by modification time, derives a frame rate
 * and hands everything to JpegToMp4Encoder. Jobs left on disk can be read back with
 * getEncodeInfoToSdCard and replayed in order through the list constructor and continueEncode. The
 * encoder's finish callback starts the next queued job. The fields set by startEncode are read by
 * run on the new thread, so they must be set before that thread starts.
 */
package com.dalmevan.dalmevan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.model.MediaVo;
import com.dalmevan.dalmevan.view.LoginActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * jpeg合成mp4
 */

public class JpegToMp4Manager implements Runnable {

    /**
     * An empty value means no frame has been saved yet. putData uses this to know when to record
     * startTime.
     */
    private String lastJpegPath = "";
    private int orientation = 0;

    /**
     * Seconds from the first saved frame to the encode request. It is the divisor when the frame
     * rate is worked out in run.
     */
    private int interval;

    private Context context;

    /**
     * Pending jobs, each a map with the keys startTime, endTime, dir, aacPath, mp4realPath and,
     * optionally, orientation. continueEncode always takes the head.
     */
    private List<Map<String, Object>> listWork;

    private String uid;

    /**
     * Both times are in whole seconds since the epoch.
     */
    private long startTime;
    private long endTime;


    private String aacPath;

    /**
     * Job folder path ending in a separator. The jpeg and mp4 subfolders and work.json are formed
     * by plain string concatenation, so the trailing separator is required.
     */
    private String dir;

    private String mp4CachePath;

    private String mp4realPath;

    private static final String TAG = "Mp4Manager";

    /**
     * 获取最后保存的jpeg路径
     */
    public String getLastPath() {

        return lastJpegPath;
    }


    /**
     * Passed to every encoder. When a job finishes, or run finds no frames, it starts the next
     * queued job. If the queue is null or empty, nothing happens.
     */
    private JpegToMp4Encoder.EncodeFinishCallBack encodeFinishCallBack = new JpegToMp4Encoder.EncodeFinishCallBack() {
        @Override
        public void onEncodeFinish(String path) {
            if (listWork != null && listWork.size() > 0) {
                continueEncode();
            }
        }
    };


    private StartEncodeCallBack startEncodeCallBack;

    /**
     * Live-capture constructor. Each instance gets its own job folder under the root, named by the
     * current time in milliseconds.
     */
    public JpegToMp4Manager(Context context, String uid, StartEncodeCallBack startEncodeCallBack) {
        this.context = context;
        this.uid = uid;
        lastJpegPath = "";
        this.startEncodeCallBack = startEncodeCallBack;
        dir = getCacheDir();

    }

    public JpegToMp4Manager(Context context, String uid, int orientation, StartEncodeCallBack startEncodeCallBack) {
        this.context = context;
        this.uid = uid;
        lastJpegPath = "";
        this.orientation = orientation;
        this.startEncodeCallBack = startEncodeCallBack;
        dir = getCacheDir();

    }

    /**
     * 获取数据
     */
    public void putData(byte[] data) {

        // Writes the frame into dir/jpeg. An empty returned path means the save failed: the frame
        // is dropped and neither startTime nor lastJpegPath changes.
        String filePath = Utils.saveBitmapToSdCard(data, getJpegCachePath(dir), "");

        if (!TextUtils.isEmpty(filePath)) {
            // startTime is set only by the first frame that saves successfully. Later frames just
            // move lastJpegPath forward.
            if (TextUtils.isEmpty(lastJpegPath)) {//第一次
                startTime = System.currentTimeMillis() / 1000;

            }
            lastJpegPath = filePath;
        }
    }

    /**
     * 开始转码
     */
    public void startEncode(String aacPath) {
        // The end time is taken at this call. For example, if the first frame was saved at second
        // 100 and this runs at second 110, interval is 10. The output path comes from uid, and the
        // cache name comes from the current second.
        this.aacPath = aacPath;
        endTime = System.currentTimeMillis() / 1000;
        interval = (int) (endTime - startTime);
        mp4CachePath = getMp4CacheFile(dir);
        mp4realPath = getMp4OutPutFile(uid);
        new Thread(this).start();

    }

    /**
     * 用待合成的任务列表创建，逐个合成
     */
    public JpegToMp4Manager(List<Map<String, Object>> listWork, Context context) {
        // Replay constructor. uid, dir and the start listener stay unset here, and startEncode
        // fills the per-job fields from each map.
        this.listWork = listWork;
        this.context = context;

    }

    /**
     * 异步转换完成之后，继续转换
     */
    public void continueEncode() {
        // The casts require startTime and endTime to be boxed Long and orientation to be an
        // Integer, which is how getEncodeInfoToSdCard builds these maps. A map with other types
        // throws ClassCastException here.
        if (listWork != null && listWork.size() > 0) {
            Map<String, Object> map = listWork.get(0);

            int _orientation = 0;

            if (map.containsKey("orientation")) {
                _orientation = (int) map.get("orientation");
            }

            startEncode((String) map.get("aacPath"),
                    (long) map.get("startTime"),
                    (long) map.get("endTime"),
                    (String) map.get("dir"),
                    (String) map.get("mp4realPath"),
                    _orientation);

            // The head is removed only after its thread has been started, so the next call, made
            // from the finish callback, takes the following job.
            listWork.remove(0);
        }
    }


    /**
     * 按给定的信息开始转码
     */
    public void startEncode(String aacPath, long startTime, long endTime, String dir, String mp4realPath, int orientation) {
        // Restores a saved job exactly, reusing its original folder and output path. Only the mp4
        // cache file name is new.
        this.aacPath = aacPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.orientation = orientation;
        this.dir = dir;
        interval = (int) (endTime - startTime);
        mp4CachePath = getMp4CacheFile(dir);
        this.mp4realPath = mp4realPath;
        new Thread(this).start();
    }

    /**
     * run rewrites work.json before encoding, so a job cut short can still be found by
     * getEncodeInfoToSdCard.
     */
    @Override
    public void run() {
        //1,首先保存信息到内存卡。

        saveInfoToSdCard(startTime, endTime, dir, aacPath, mp4realPath, orientation);

        //2,对jpeg目录下面的jpeg按照修改时间进行排序
        LinkedList<String> listPath = getPathsOrderByDate(getJpegCachePath(dir));
        // No frames in the jpeg folder means nothing to encode; the job folder is removed and the
        // finish callback fires so any queued jobs after this one still run.
        if (listPath == null || listPath.size() == 0) {
            Utils.deleteDir(new File(dir));
            encodeFinishCallBack.onEncodeFinish(mp4realPath);
            return;
        }
        // Frames per second, rounded to the nearest whole: 75 frames over 10 s gives (7.5 + 0.5) =
        // 8. A recording shorter than a second counts as one second.
        int n = (int) (listPath.size() * 1.0 / Math.max(interval, 1) + 0.5);

        LogUtils.d(TAG, "帧数为 --- " + n);

        //3,jpeg转化成mp4
        JpegToMp4Encoder encoder = new JpegToMp4Encoder(listPath.get(0)
                , n, mp4CachePath, mp4realPath, orientation);

        // The full sorted list is added, including the first frame, which was also passed to the
        // constructor.
        encoder.addData(listPath);

        //4,关联音频文件
        encoder.setAacPath(aacPath);
        encoder.setRootPath(dir);
        encoder.setAddFinish();
        encoder.setDeleteCache(true);//删除缓存
        encoder.setCallBack(encodeFinishCallBack);
        // The listener is called on this worker thread, not the UI thread, just before encoding
        // starts.
        if (null != startEncodeCallBack) {
            startEncodeCallBack.onStartEncode();
        }
        try {
            // A thrown exception is reported to crash reporting with the device id and login id.
            // The job folder is then deleted so the failed job is not found again on the next
            // scan. In this path the finish callback is not called.
            encoder.startEncode();
        } catch (Exception e) {
            Log.e(TAG, "key_duid---> " + uid);
            Log.e(TAG, "key_uuid---> " + LoginActivity.getLoginId());
            CrashReport.putUserData(App.getInstance().getApplicationContext(), "j2v_duid", uid);
            CrashReport.putUserData(App.getInstance().getApplicationContext(), "j2v_uuid", String.valueOf(LoginActivity.getLoginId()));
            CrashReport.postCatchedException(e);//上传错误日志
            //清空目录
            Utils.deleteDir(new File(dir));

        }
    }

    /**
     * 把所有需要合成的信息保存到本地
     */
    private static void saveInfoToSdCard(long startTime, long endTime, String dir
            , String aacPath, String mp4realPath, int orientation) {
        // These keys must match the ones getEncodeInfoToSdCard reads back.
        Map<String, Object> map = new HashMap<>();
        map.put("startTime", startTime);
        map.put("orientation", orientation);
        map.put("endTime", endTime);
        map.put("dir", dir);
        map.put("aacPath", aacPath);
        map.put("mp4realPath", mp4realPath);
        String jsonInfo = new Gson().toJson(map);
        // The JSON is stored Base64-encoded, and readers decode it with Utils.decodeBase64 before
        // parsing.
        String info = new String(Base64.encode(jsonInfo.getBytes(), Base64.DEFAULT));

        try {
            // This relies on dir ending in a separator. A write failure is only printed, which
            // leaves the job without a recoverable record.
            FileWriter fileWriter = new FileWriter(dir + "work.json");
            fileWriter.write(info);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取保存的合成中的有效信息
     */
    public static List<Map<String, Object>> getEncodeInfoToSdCard(Context context) {
        // Returns null if the root folder does not exist, and otherwise a list, possibly empty.
        // Each subfolder whose decoded work.json parses becomes one job. Folders with unreadable
        // or malformed JSON are skipped. The job order follows listFiles, which does not guarantee
        // any order.
        String rootPath = FileManager.getJpeg2Mp4RootFile();
        File file = new File(rootPath);
        if (!file.exists()) {
            return null;
        }
        List<Map<String, Object>> listWork = new ArrayList<>();
        if (file.isDirectory()) {
            File[] files = file.listFiles();

            for (File f : files) {
                if (f.isDirectory()) {
                    String content = Utils.readTxt(f.getAbsolutePath() + "/work.json");
                    content = Utils.decodeBase64(content);
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            long startTime = jsonObject.getLong("startTime");
                            long endTime = jsonObject.getLong("endTime");
                            String dir = jsonObject.getString("dir");
                            String aacPath1 = jsonObject.getString("aacPath");
                            String mp4realPath = jsonObject.getString("mp4realPath");
                            // Files without orientation default to 0, and the parse error for that
                            // key alone is ignored.
                            int orientation = 0;
                            try {
                                orientation = jsonObject.getInt("orientation");
                            } catch (Exception e) {

                            }
                            Map<String, Object> map = new HashMap<>();

                            map.put("startTime", startTime);
                            map.put("endTime", endTime);
                            map.put("dir", dir);
                            map.put("aacPath", aacPath1);
                            map.put("orientation", orientation);
                            map.put("mp4realPath", mp4realPath);

                            listWork.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return listWork;
    }


    public static String getJpegCachePath(String dir) {

        // The jpeg folder is created on demand, and this call is also what first creates the job
        // folder on disk. The returned path has no trailing separator.
        String path = dir + "jpeg";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }


    /**
     * One shared aac folder directly under the root, returned with a trailing slash and created if
     * missing.
     */
    public static String getAACCachePath(Context context) {
        String filePath = FileManager.getJpeg2Mp4RootFile() + File.separator + "aac/";
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdirs();
        }

        return filePath;
    }

    //获取当前需要合成的mp4的缓存路径
    public static String getMp4CacheFile(String dir) {


        // The name is the current epoch second, so two calls within the same second for the same
        // dir give the same file.
        String filePath = String.valueOf(System.currentTimeMillis() / 1000);
        //缓存文件夹
        String dirPath = dir + "mp4";
        File f = new File(dirPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        return dirPath + File.separator + filePath + ".mp4";
    }

    //合成的mp4存放的真实路径
    public static String getMp4OutPutFile(String uid) {

        // The output folder comes from MediaVo and is created if missing. The file name is built
        // from uid with an .mp4 extension.
        String folder = MediaVo.folder();
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }
        return folder + MediaVo.formatFileName(uid, ".mp4");
    }

    public static String getCacheDir() {

        // Only builds the path; the folder itself appears when getJpegCachePath or getMp4CacheFile
        // first creates a subfolder.
        return FileManager.getJpeg2Mp4RootFile() + File.separator + System.currentTimeMillis() + File.separator;
    }


    /**
     * 把图片转成本地目录的路径,按照修改时间，从小到大排序
     */
    public static LinkedList<String> getPathsOrderByDate(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory, and callers treat null
        // like an empty folder.
        if (files == null) {
            return null;
        }
        Arrays.sort(files, new Comparator<File>() {    //按照文件时间进行排序
            @Override
            public int compare(File o1, File o2) {
                // Comparing the sign of the long difference avoids overflowing an int cast.
                // Arrays.sort on objects is stable, so frames with the same timestamp keep their
                // listFiles order.
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        LinkedList<String> list = new LinkedList<>();
        for (File f : files) {
            list.add(f.getAbsolutePath());
        }

        return list;
    }


    /**
     * Lets the capture side react when encoding is about to begin.
     */
    public interface StartEncodeCallBack {
        void onStartEncode();
    }

}
