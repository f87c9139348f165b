/*
 * Wraps a native UDP library for finding devices on the local network and sending them
 * network-setup commands. It adds two plain-Java helpers: a UID format check and a parser for the
 * JSON messages. Native events reach Java through the LANUDPCallback registered with initCallBack.
 */
package com.renvovio.api;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class LANUDP {

    public static final String CODE = "DOORBELL2";
    public static final String COMMAND_TYPE_CLIENT_SEARCH = "client_search";
    public static final String COMMAND_TYPE_WIFI_CONFIG = "wifi_config";

    public static final String SEARCH_TYPE_NORMAL = "searching";
    public static final String SEARCH_TYPE_CONFIG = "config";

    public static final String ACTION_UDP_SEARCH_NORMAL = "com.renvovio.api.ACTION_UDP_SEARCH_NORMAL";
    public static final String ACTION_UDP_SEARCH_CONFIG = "com.renvovio.api.ACTION_UDP_SEARCH_CONFIG";

    private static String TAG = "LANAPI >>";

    static {
        try{
            // Loads the native library that backs startSearch, sendDistributionCmd, initCallBack,
            // stopSearch and release.
            System.loadLibrary("IVIEWSLANUDP");
        }catch (Exception e){
            Log.e(TAG, "static initializer: ");
        }
    }

    /**
     * Accepts only strings of exactly 20 ASCII letters or digits, because matches tests the whole
     * string. Null and empty return false before the regex runs, and a UID of 19 or 21 characters
     * fails.
     */
    public static boolean isValidUid(String uid){
        if(TextUtils.isEmpty(uid)) return false;
        String regex = "[0-9a-zA-Z]{20}";
        return uid.matches(regex);
    }
    /**
     * 开启UDP广播搜索
     * @param	worker			广播内容
     * @param	type			广播类型: 普通查询   SEARCH_TYPE_NORMAL配置查询  SEARCH_TYPE_CONFIG
     * @return 	<0				错误码
     * @return 	=0				初始化成功
     */
    public native static int startSearch(String worker, String type);

    /**
     * UDP分发命令
     * @param	deviceUid		设备id
     * @param	command			局域网配网命令: COMMAND_TYPE_CLIENT_SEARCH  COMMAND_TYPE_WIFI_CONFIG
     * @param	user			客户端用户id
     * @param	pwd				密码
     * @return 	<0				错误码
     * @return 	=0				初始化成功
     */
    public native static int sendDistributionCmd(String deviceUid, String command, String user, String pwd);

    public interface LANUDPCallback {
        void callback(String cmd, byte[] data, int intValue);
    }

    public native static int initCallBack(LANUDPCallback callback);

    /**
     * 停止搜索
     * @return 0 停止成功
     */
    public native static int stopSearch();

    /**
     *  释放资源
     * @return 0 释放成功
     */
    public native static int release();

    /**
     * Json串 ==>UID
     * @param	josn			JSON字符串
     * @return 	解析出的字段数组: command, code, index, status, other, uid
     */
    public static String[] getUidByJson(String josn) {
    	// Returns null for empty input, for text that is not JSON, or when any of command, code,
    	// index, status or uid is missing, because the array is built only after all five reads
    	// succeed. The result fills slots 0 to 3 and 5; slot 4 holds the optional other field.
    	JSONObject java_json = null;
    	if(TextUtils.isEmpty(josn)){
    		return null;
    	}
    	String[] uidString = null;
    	try{
    	{
    		java_json = new JSONObject(josn);
    		String commandValue = java_json.getString("command");
    	    String codeValue = java_json.getString("code");
    	    String indexValue = java_json.getString("index");
    	    String statusValue = java_json.getString("status");
    	    String uidValue = java_json.getString("uid");
    	    
    	    System.out.println("LANAPI>> >>cmd=" + commandValue + ">>code=" + codeValue + ">>index=" + indexValue + ">>status=" + statusValue + ">>uid=" + uidValue );
    	    
    	    uidString =  new String[6];
    	    uidString[0] = commandValue;
    	    uidString[1] = codeValue;
    	    uidString[2] = indexValue;
    	    uidString[3] = statusValue;
    	    uidString[5] = uidValue;
    	    }
   	    
    	}catch (Exception e) {
    		System.out.println("LANAPI>> getUidByJson error");
			e.printStackTrace();
		}
    	
    	// Runs even after a failure above but writes only when the array exists. For example,
    	// {"command":"a","code":"b","index":"1","status":"0","uid":"X"} has no other field, so
    	// getString throws and slot 4 becomes an empty string instead of staying null.
    	try {
    		if(java_json != null){
        		String otherValue = java_json.getString("other");
        		if(uidString != null){
        			uidString[4] = otherValue;
        		}
        		}
		} catch (Exception e) {
			if(uidString != null){
				uidString[4] = "";
			}
			e.printStackTrace();
		}
    	
        return uidString;
    }

}
