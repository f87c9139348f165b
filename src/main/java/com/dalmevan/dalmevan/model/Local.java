package com.dalmevan.dalmevan.model;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地相册中的一个文件。相册文件名形如 uid_yyyy-MM-dd_HH_mm_ss.ext，uid 为 20 位字母数字。
 * A file whose name does not have that form keeps an empty uid and a time_stamp of "0", which the
 * album query (time_stamp > 0) leaves out.
 */
public class Local implements Serializable {

    /**
     * Group 1 is the uid, group 2 the date-time text and group 3 the extension. The whole name
     * must match, so a 19-character uid or an extra suffix fails.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile(
            "^([A-Za-z0-9]{20})_([0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}_[0-9]{2}_[0-9]{2})\\.([A-Za-z0-9]+)$");

    // 文件的绝对路径
    private String address;
    // 文件名
    private String name;
    private String uid = "";
    // 扩展名，不带点
    private String file_format = "";
    // 拍摄时间，秒
    private String time_stamp = "0";

    /**
     * The uid, extension and capture time are all taken from the file name here, once; the getters
     * only return these values.
     */
    public Local(File file) {
        address = file.getAbsolutePath();
        name = file.getName();
        Matcher matcher = NAME_PATTERN.matcher(name);
        if (matcher.matches()) {
            uid = matcher.group(1);
            file_format = matcher.group(3);
            // The text is parsed in the default time zone, and getTime()/1000 drops the
            // milliseconds to give whole seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
            try {
                time_stamp = String.valueOf(format.parse(matcher.group(2)).getTime() / 1000);
            } catch (ParseException e) {
                // Only a ParseException resets the time to "0"; by default SimpleDateFormat is
                // lenient, so an impossible date such as month 13 rolls over instead.
                time_stamp = "0";
            }
        } else {
            // A name that does not match still gets an extension from its last dot: "clip.tar.gz"
            // gives "gz". A name without a dot keeps "", and uid and time_stamp keep their
            // defaults.
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                file_format = name.substring(dot + 1);
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getFile_format() {
        return file_format;
    }

    public String getTime_stamp() {
        return time_stamp;
    }
}
