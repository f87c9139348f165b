/*
 * Describes one album media file named uid_yyyy-MM-dd_HH_mm_ss plus an extension, and reads its
 * date, time and timestamp from that name. When the final file is absent, a sibling file with the
 * .cache extension supplies size, and getScale turns size against maxSize into a fraction from 0
 * to 1. isExist may rewrite path from .mp4 to another video extension it finds on disk, and
 * hasCache calls it, so both constructors can end with a different extension. Static helpers build
 * names in the same shape, and create filters paths into instances.
 */
package com.dalmevan.dalmevan.model;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.dalmevan.dalmevan.utils.FileManager;
import com.dalmevan.dalmevan.utils.TimeZoneUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaVo implements Serializable {

    private String TAG = "MediaVo>>";
    private String path ;
    private String cache = "";
    private String uid = "";
    /**
     * size is the cache file's byte length; maxSize is the divisor for getScale; timestamp is
     * epoch milliseconds from the name, 0 when unparsed; mp4TimeLength is the duration in
     * milliseconds, -1 when unknown.
     */
    private long size = 0 , maxSize = Integer.MAX_VALUE , timestamp ,mp4TimeLength;
    private String date , time;

    public MediaVo(String path) {
        this.path = path;
        this.date = parseDate(path);
        this.time = parseTime(path);
        this.timestamp = parseTimestamp(path);
        // Must come after the path assignment, because isVideo reads path.
        mp4TimeLength = getMp4TimeLength(path);
        hasCache();
    }

    public MediaVo(String uid ,String date , String time) {
        this.uid = uid;
        this.date = date;
        this.time = time;
        // The path always starts as .mp4; hasCache then runs isExist, which switches it to .mkv,
        // .mov or .avi when only such a file exists.
        path = folder() + uid + "_" + date + "_" + time + MP4;
        hasCache();
    }

    /**
     * Opens the file with MediaPlayer only for video extensions and returns the duration in
     * milliseconds, or -1 for other files or when setting the source or preparing throws
     * IOException.
     */
    private long getMp4TimeLength(String path) {
        if (!isVideo()){
            return -1;
        }
        long timeLength = -1;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            timeLength = mediaPlayer.getDuration();
            mediaPlayer.release();
        } catch (IOException e) {

        }

        return timeLength;
    }
    public String getMp4Time(){
        if (mp4TimeLength == -1){
            return "";
        }
        // Example: 3,725,000 ms gives 3725 s, split into 1 h, 2 min and 5 s and shown as 1:02:05;
        // 65,000 ms shows as 01:05, since the hour part is dropped under one hour.
        long totalSeconds = mp4TimeLength / 1000;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = (totalSeconds / 3600);
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Takes the first date-time run in the path and parses it in the default time zone, so the
     * same name gives different timestamps on devices in different zones; no match or a parse
     * error leaves 0.
     */
    private long parseTimestamp(String path) {
        long timestamp = 0;
        String regexDate = "[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}";
        Pattern patternDate = Pattern.compile(regexDate);
        Matcher matcherDate = patternDate.matcher(path);
        if (matcherDate.find()) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
            try {
                Date d = df.parse(matcherDate.group());
                timestamp = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }

    /**
     * Returns false at once when the final file exists. Otherwise it swaps the video extension for
     * .cache, e.g. abc.mp4 becomes abc.cache, and records that file's length in size when it
     * exists.
     */
    public boolean hasCache() {

        if (isExist() || path == null){
            return false;
        }

        if (path.endsWith(MP4)) {
            cache = path.replaceAll(MP4, CACHE);
        } else if (path.endsWith(MKV)) {
            cache = path.replaceAll(MKV, CACHE);
        } else if (path.endsWith(MOV)) {
            cache = path.replaceAll(MOV, CACHE);
        } else if (path.endsWith(AVI)) {
            cache = path.replaceAll(AVI, CACHE);
        }

        File file = new File(cache);
        if (file.exists() && file.isFile()) {
            size = file.length();
            return true;
        }

        return false;
    }
    public String getCache() {
        return cache;
    }
    /**
     * An existing final file counts as complete. Otherwise, e.g., size 5,000,000 and maxSize
     * 10,000,000 give 0.5; results above 1 are capped, and a maxSize of 0 gives 0.
     */
    public float getScale(){
        if (isExist()){
            return 1;
        }

        float scale = 0f;
        if (maxSize != 0){
            scale = size / (float)maxSize;
            if (scale>1){
                scale = 1;
            }
        }

        return scale;
    }

    /**
     * Requires the dot after the seconds, so only the time right before the extension matches;
     * e.g. 12_30_45. becomes 12:30:45, and no match gives an empty string.
     */
    private static String parseTime(String path) {
        String time = "";
        String regexTime = "[0-9]{2}_[0-9]{2}_[0-9]{2}\\.";
        Pattern patternDate = Pattern.compile(regexTime);
        Matcher matcherDate = patternDate.matcher(path);
        if (matcherDate.find()) {
            time = matcherDate.group().replaceAll("\\."  ,"").replaceAll("_" ,":");
        }
        return time;
    }
    /**
     * Returns the first yyyy-MM-dd run in the path, or an empty string.
     */
    private static String parseDate(String path) {
        String date = "";
        String regexDate = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
        Pattern patternDate = Pattern.compile(regexDate);
        Matcher matcherDate = patternDate.matcher(path);
        if (matcherDate.find()) {
            date = matcherDate.group();
        }
        return date;
    }
    /**
     * Tries the path as given, then with every .mp4 replaced by .mkv, .mov and .avi in that order;
     * the first hit is stored back into path, so later calls and getters see the real file.
     */
    public boolean isExist() {
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return true;
        }

        file = new File(path.replace(MP4 ,MKV));
        if (file.exists() && file.isFile()) {
            path = path.replace(MP4 ,MKV);
            return true;
        }

        file = new File(path.replace(MP4 ,MOV));
        if (file.exists() && file.isFile()) {
            path = path.replace(MP4 ,MOV);
            return true;
        }

        file = new File(path.replace(MP4 ,AVI));
        if (file.exists() && file.isFile()) {
            path = path.replace(MP4 ,AVI);
            return true;
        }

        return false;
    }
    /**
     * Colons and spaces become underscores so the result fits the file-name shape, e.g. uid U,
     * date D, time 12:30:45 and type .mp4 give U_D_12_30_45.mp4.
     */
    public static String nameFormat(String uid, String date, String time, String type) {
        String result = new String(uid + "_" + date + "_" + time + type);
        result = result.replaceAll(":", "_").replaceAll(" ", "_");
        return result;
    }
    /**
     * The date and the time are both taken after the time is converted to local time, so the name
     * keeps the local date when the conversion crosses midnight.
     */
    public static String nameFormat(String uid, String time, String type) {
        time = TimeZoneUtils.getLocalTime(time);
        // Both helpers return their input unchanged when their pattern is missing, so an unmatched
        // local time lands whole in the name.
        String date = getDateFromTime(time);
        time = getTimeFromTime(time);
        String result = new String(uid + "_" + date + "_" + time + type);
        result = result.replaceAll(":", "_").replaceAll(" ", "_");
        return result;
    }
    /**
     * Unlike the other overloads, no underscore is inserted here between uid and the formatted
     * time.
     */
    public static String nameFormat(String uid, long time, String type) {
        String date = TimeZoneUtils.formatDateTime2(time);
        String result = new String(uid + date + type);
        result = result.replaceAll(":", "_").replaceAll(" ", "_");
        return result;
    }
    /**
     * Returns null for an empty path, a missing or non-regular file, a name that is not a
     * 20-character alphanumeric uid plus the date-time and a 3 to 5 character extension, or a
     * non-media extension. Only then does it build the instance, which also probes the duration of
     * videos.
     */
    public static MediaVo create(String path){
        if (TextUtils.isEmpty(path)){
            return null;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()){
            return null;
        }

        String fileName = file.getName();
        if (!fileName.matches( "^[A-Za-z0-9]{20}_[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2}.[A-Za-z0-9]{3,5}$")){
            return null;
        }

        if (isMediaFile(file)){
            return new MediaVo(path);
        }


        return null;
    }
    /**
     * The extension check is case-sensitive: only mp4 and png are accepted in both cases, the rest
     * only in lower case.
     */
    public static boolean isMediaFile(File file) {
        boolean ret = false;
        if (file == null) {
            return ret;
        }
        String fileName = file.getName();
        if (fileName.endsWith(".mp4") || fileName.endsWith(".MP4")
                || fileName.endsWith(".png") || fileName.endsWith(".PNG")
                || fileName.endsWith(".mkv")
                || fileName.endsWith(".mov")
                || fileName.endsWith(".avi")
                || fileName.endsWith(".aac")){
            ret = true;
        }
        return ret;
    }
    public static String folder() {
        return FileManager.getAlbumPath();
    }
    public long getSize() {
        return size;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public long getMaxSize() {
        return maxSize;
    }
    public String getPath() {
        return path;
    }
    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }
    public String getDate() {
        return date;
    }
    public String getTime() {
        return time;
    }
    public String getUid() {
        return uid;
    }
    /**
     * Formats the current time in the default zone into the same name shape that create accepts
     * when uid is 20 alphanumerics.
     */
    public static String formatFileName(String uid, String type){
        String name = uid + "_";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        name += formatter.format(new Date());
        name = name + type;
        return name;
    }
    /**
     * These type checks match lower-case extensions only.
     */
    public boolean isVideo() {
        if (path.endsWith(MP4) || path.endsWith(MKV) || path.endsWith(MOV) || path.endsWith(AVI)) {
            return true;
        }
        return false;
    }
    public boolean isAudio() {
        if (path.endsWith(AAC) || path.endsWith(".mp3") || path.endsWith(".flac") || path.endsWith(".ape")) {
            return true;
        }
        return false;
    }
    public boolean isImage() {
        if (path.endsWith(PNG)) {
            return true;
        }
        return false;
    }
    public long getTimestamp() {
        return timestamp;
    }
    private static String getTimeFromTime(String time) {
        String time2 = time;
        String regexTime = "[0-9]{2}:[0-9]{2}:[0-9]{2}";
        Pattern patternDate = Pattern.compile(regexTime);
        Matcher matcherDate = patternDate.matcher(time);
        if (matcherDate.find()) {
            time2 = matcherDate.group();
        }
        return time2;
    }
    private static String getDateFromTime(String time) {
        String time2 = time;
        String regexTime = "[0-9]{4}-[0-9]{2}-[0-9]{2}";
        Pattern patternDate = Pattern.compile(regexTime);
        Matcher matcherDate = patternDate.matcher(time);
        if (matcherDate.find()) {
            time2 = matcherDate.group();
        }
        return time2;
    }
    /**
     * Extensions used for naming and type checks; CACHE is the sibling extension that hasCache
     * reads for size.
     */
    public final static String MP4 = ".mp4" ;
    public final static String MKV = ".mkv" ;
    public final static String MOV = ".mov" ;
    public final static String AVI = ".avi" ;
    public final static String AAC = ".aac" ;
    public final static String PNG = ".png" ;
    public final static String H264 = ".h264" ;
    public final static String CACHE = ".cache" ;
}
