/*
 * Builds the app's storage paths. Above API level Q without legacy external storage, paths go
 * under the app-specific external files directory. Otherwise they go under a folder named after
 * the app on shared external storage. Most getters share this branch with a different subfolder
 * constant, though some end with a separator and some do not. It also names timestamped camera
 * image files, lists both album locations and checks free space.
 */
package com.dalmevan.dalmevan.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 媒体资源文件管理
 */
public class FileManager {

    /**
     * The cache root starts with a dot, which by Unix convention hides it from normal directory
     * listings.
     */
    public final static String FILE_ROOT_CACHE = ".Cache";
    public final static String FILE_ROOT_ALBUM = "Album";
    public final static String FILE_ROOT_SHARE = "Share";
    public final static String FILE_ROOT_LIVE = "Live";
    public final static String FILE_CONFIG_PCM = "PCM";

    /**
     * Nested under the cache root, giving e.g. ".Cache/Image".
     */
    public final static String FILE_IMAGE_CACHE = FILE_ROOT_CACHE + File.separator + "Image";
    public final static String FILE_HEAD_PICTURE_CACHE = FILE_ROOT_CACHE + File.separator + "Head";

    public final static String FILE_JPEG_TO_MP4 = FILE_ROOT_CACHE + File.separator + "jpeg2mp4";


    /**
     * sdcard/App Name/
     * @return
     */
    private static String getExternalStoragePath(Context context){
        // Shared external storage root plus the app's display name, ending with a separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getString(R.string.app_name)  + File.separator;
    }

    /**
     * [sdcard/Android/data]/package name/file/dirName
     * 当达到Android 10时需要使用这个方法
     */
    public static String getAppExternalFilesDir(String dirName){
        // getExternalFilesDir creates the directory if it does not exist yet.
        return App.getInstance().getExternalFilesDir(dirName).getAbsolutePath();
    }

    /**
     * Android 10以下使用[Environment.getExternalStorageDirectory()]/APP Name
     * Android 10以上使用[sdcard/Android/data]/package name/file/dirName
     * @return
     */
    public static String getAppFileRoot(){
        // The comparison is strictly greater than Q, so API level 29 itself, like any device with
        // legacy storage granted, takes the shared-storage path.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            return getAppExternalFilesDir(App.getInstance().getString(R.string.app_name));
        }

        return getExternalStoragePath(App.getInstance());
    }

    /**
     * [sdcard/Android/data]/package name/file/FILE_HEAD_PICTURE_CACHE/
     * @return
     */
    public static String getHeadPicturePath(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            return getAppExternalFilesDir(FILE_HEAD_PICTURE_CACHE) + File.separator;
        }

        return getExternalStoragePath(App.getInstance()) + FILE_HEAD_PICTURE_CACHE + File.separator;
    }

    /**
     * [sdcard/Android/data]/package name/file/FILE_ROOT_ALBUM/
     * @return
     */
    public static String getAlbumPath(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            return getAppExternalFilesDir(FILE_ROOT_ALBUM) + File.separator;
        }

        return getExternalStoragePath(App.getInstance()) + FILE_ROOT_ALBUM + File.separator;
    }

    /**
     * [sdcard/Android/data]/package name/file/FILE_ROOT_LIVE/
     * @return
     */
    public static String getLiveLastSavePicture(){
        // Always uses the app-specific directory, with no version branch.
        return getAppExternalFilesDir(FILE_ROOT_LIVE) + File.separator;
    }

    /**
     * [sdcard/Android/data]/package name/file/FILE_ROOT_SHARE
     * @return
     */
    public static String getShareImagePath(){
        // Unlike the album and head-picture paths, this one has no trailing separator, so callers
        // must add one before a file name.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            return getAppExternalFilesDir(FILE_ROOT_SHARE);
        }

        return getExternalStoragePath(App.getInstance()) + FILE_ROOT_SHARE;
    }

    public static String getImageCacheDirPath(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            return getAppExternalFilesDir(FILE_IMAGE_CACHE);
        }

        return getExternalStoragePath(App.getInstance()) + FILE_IMAGE_CACHE;
    }


    /**
     * Creates the cache directory if missing but not the file itself. The name is IMG_ plus a
     * yyyyMMdd_HHmmss timestamp plus .jpg, so two calls in the same second give the same path.
     */
    public static File getCameraImgFile(){
        File file = new File(getImageCacheDirPath());
        if (!file.exists()) file.mkdirs();
        String imgName="IMG_"+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".jpg";
        File file1 = new File(file.getAbsolutePath()+File.separator+imgName);
        return file1;
    }

    public static String getJpeg2Mp4RootFile(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            return getAppExternalFilesDir(FILE_JPEG_TO_MP4);
        }

        return getExternalStoragePath(App.getInstance()) + FILE_JPEG_TO_MP4;
    }

    public static String getConfigPcmPath(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            return getAppExternalFilesDir(FILE_CONFIG_PCM);
        }
        // Only this legacy branch ends with a separator; the app-specific branch does not.
        return getExternalStoragePath(App.getInstance()) + FILE_CONFIG_PCM + File.separator;
    }

    /**
     * 返回android 10以上和以下的path地址，主要是获取之前保存的数据
     * @return
     */
    public static File[] getAlbumPathFiles(){
        // Returns both locations whatever the API level, so albums saved under either scheme can
        // be found. Neither directory is checked for existence.
        File[] files = new File[2];
        files[0] = new File(getAppExternalFilesDir(FILE_ROOT_ALBUM) + File.separator);
        files[1] = new File(getExternalStoragePath(App.getInstance()) + FILE_ROOT_ALBUM + File.separator);
        return files;
    }

    /**
     * 检测当前设备是否有足够的空间大小，传递的值是MB为单位
     * @param checkSize
     * @return
     */
    public static boolean checkFreeSpace(int checkSize){
        // Converts megabytes to bytes, e.g. 100 gives 104 857 600. The long cast comes before
        // multiplying because 2048 MB would already overflow an int.
        long size = (long) checkSize * 1024 * 1024;
        File files = App.getInstance().getExternalFilesDir(null);

        // getExternalFilesDir returns null when external storage is unavailable, which counts as
        // not enough space.
        if(files == null)return false;

        return App.getInstance().getExternalFilesDir(null).getFreeSpace() >= size;
    }


}
