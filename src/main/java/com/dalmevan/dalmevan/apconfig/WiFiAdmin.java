/*
 * Wraps the platform WifiManager in one shared instance that can switch the adapter on or off,
 * scan, read the current connection and join a network by SSID and password. Most lookups first
 * call scan(), which refreshes the shared scanResultList only while the adapter reports enabled;
 * the lookups then read that list. Joining goes through connectToTargetWiFi, which disconnects and
 * then checks the saved-network list taken in the constructor. If the network is saved it
 * re-enables it; if not, it builds a WPA2 configuration in createWifiInfo and registers it through
 * addNetwork. mWifiScanResults collects WiFiModel entries across calls, merged by unquoted SSID,
 * and static helpers read the connection without the instance.
 */
package com.dalmevan.dalmevan.apconfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WiFiAdmin {
    /**
     * State codes returned by getWifitate, each mapped from one WifiManager state; any other state
     * gives -1.
     */
    public static final int IS_OPENING = 1;//wifi正在打开
    public static final int IS_CLOSING = 2;//wifi正在关闭
    public static final int IS_OPENED = 3;//wifi已经打开
    public static final int IS_CLOSED = 4;//wifi已经关闭

    /**
     * Values returned by getEncrypt and stored as a WiFiModel's capabilities; WPA2 is 4, not 3,
     * and -1 is used elsewhere for unknown.
     */
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_WPA = 2;
    public static final int SECURITY_WPA2 = 4;

    /**
     * Values choose the branch in createWifiInfo; they are a separate scale from SECURITY_*, so
     * TYPE_NONE (1) equals SECURITY_WEP (1) and the two must not be mixed.
     */
    public static final int TYPE_NONE = 1;
    /**
     * Used directly as a bit index into allowedKeyManagement in the WPA2 branches of
     * createWifiInfo, not through a KeyMgmt constant.
     */
    private static final int WPA2_PSK = 4;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;
    public static final int TYPE_WPA2 = 4;

    /**
     * Stays null until creatWifiLock runs, so acquireWifiLock and releaseWifiLock must come after
     * it.
     */
    WifiManager.WifiLock mWifiLock;
    private ScanResult mScanResult;
    private StringBuffer mStringBuffer = new StringBuffer();
    /**
     * Replaced by every scan() that finds the adapter enabled; when the adapter is off or changing
     * state, it keeps its earlier value, or null if none was taken.
     */
    private List<ScanResult> scanResultList; //扫描结果
    /**
     * Grows across calls and is never cleared here; at most one entry per unquoted SSID, because
     * new entries are added only when no model with that SSID exists.
     */
    private List<WiFiModel> mWifiScanResults = new ArrayList<>();
    /**
     * Snapshot taken once in the constructor and never refreshed, so networks added later through
     * addNetwork are not seen by getWifiConfigurated.
     */
    private List<WifiConfiguration> mWifiConfigList; // 配置表

    private WifiManager mWifiManager;
    /**
     * Read once in the constructor and set to null only by disconnectWifi, so the IP, MAC and
     * BSSID getters report the connection as it was at construction.
     */
    private WifiInfo mWifiInfo;  // 当前连接的wifi
    private volatile static WiFiAdmin singlWiFiAdmin = null;

    private static final String TAG = "WifiAdmin>>";
    /**
     * Builds the instance on first use from App.getInstance(), so that context must be usable by
     * the first call; the volatile field lets other threads see the finished object.
     */
    public static WiFiAdmin getWiFiAdmin() {
        if (singlWiFiAdmin == null) {
            synchronized (WiFiAdmin.class) {  //使用双重检查单例模式的原因是
                //在作用域内同步，增加了性能开销，可能导致程序并发能力降低，
                if (singlWiFiAdmin == null) {//在单例已经创建的情况下，先作一次判断，
                    singlWiFiAdmin = new WiFiAdmin(App.getInstance());//能够避免一部分不必要的同步
                }
            }
        }
        return singlWiFiAdmin;
    }


    /**
     * When getConfiguredNetworks throws, the saved list falls back to empty; when it returns null,
     * the field stays null and getWifiConfigurated finds no match. With no WifiManager, every
     * field stays null.
     */
    public WiFiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (null != mWifiManager) {
            mWifiInfo = mWifiManager.getConnectionInfo();
            try {
                mWifiConfigList = mWifiManager.getConfiguredNetworks();
            }catch (Exception e){
                mWifiConfigList = new ArrayList<>();
            }

        }
    }

    /**
     * Static and independent of the shared instance; it asks the system service directly each
     * time.
     */
    public static boolean isWiFiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Only API 27 takes the first branch (the outer and inner tests both select it) and reads the
     * name from the active network's extra info. Every other level reads WifiInfo.getSSID(). For
     * example, "\"Home\"" becomes "Home" after quotes are removed.
     */
    public static String currentWifi(Context context) {
        String currentWifiSSID = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                //必要条件: 1. 定位权限. 2. 定位功能打开.
                ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connManager != null) {
                    NetworkInfo info = connManager.getActiveNetworkInfo();
                    if (info != null && info.getExtraInfo() != null) {
                        currentWifiSSID = info.getExtraInfo().replace("\"", "");
                    }
                }
            }
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo;
            if (wifiManager != null && (wifiInfo = wifiManager.getConnectionInfo()) != null) {
                if(Build.VERSION.SDK_INT < 19){
                    currentWifiSSID = wifiInfo.getSSID();
                }else{
                    currentWifiSSID = wifiInfo.getSSID().replace("\"","");
                }
            }
        }
        LogUtils.d(TAG,"currentWifi: "+currentWifiSSID);
        // Rejects the placeholder for an unknown network and names of two characters or fewer, for
        // example an empty "" or a bare pair of quotes, which returns "".
        if (currentWifiSSID.contains("unknown ssid") || currentWifiSSID.length() <= 2) {
            return "";
        }
        // On the paths above, quotes survive only below API 19, where getSSID() is not stripped;
        // this removes exactly one outer pair.
        if (currentWifiSSID.startsWith("\"") && currentWifiSSID.endsWith("\"")) {
            currentWifiSSID = currentWifiSSID.subSequence(1, currentWifiSSID.length() - 1).toString();
        }
        return currentWifiSSID;
    }
    /**
     * Uses the given context as is; returns true only when the TYPE_WIFI network info exists and
     * reports connected, not when another transport is active.
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {

                LogUtils.d(TAG, "isWifiConnected:connectivityManager==null ");

            return false;
        }

        NetworkInfo wifiNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiNetworkInfo!=null&&wifiNetworkInfo.isConnected()){
            LogUtils.d(TAG, "isWifiConnected: wifiNetworkInfo");
            return true;
        }
        return false;
    }

    // 打开网卡
    public boolean openNetCard() {
        // Returns false when the adapter is already on, so false alone does not tell "already
        // enabled" from "request refused".
        if (!mWifiManager.isWifiEnabled()) {
            return mWifiManager.setWifiEnabled(true);
        }
        return false;
    }

    // 关闭网卡
    public boolean closeNetCard() {
        // As with openNetCard, false also means the adapter was already off.
        if (mWifiManager.isWifiEnabled()) {
            return mWifiManager.setWifiEnabled(false);
        }
        return false;
    }

    // 查看网卡状态
    public int getWifitate() {
        // Stays -1 for WIFI_STATE_UNKNOWN or any other value, which the caller in scan() treats as
        // not opened.
        int mReturnValue = -1;
        switch (mWifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLING: {
                Log.i(TAG, "网卡正在关闭");
                mReturnValue = IS_CLOSING;
                break;
            }
            case WifiManager.WIFI_STATE_DISABLED: {
                Log.i(TAG, "网卡已经关闭");
                mReturnValue = IS_CLOSED;
                break;
            }
            case WifiManager.WIFI_STATE_ENABLING: {
                Log.i(TAG, "网卡正在打开");
                mReturnValue = IS_OPENING;
                break;
            }
            case WifiManager.WIFI_STATE_ENABLED: {
                Log.i(TAG, "网卡已经打开");
                mReturnValue = IS_OPENED;
                break;
            }
            default: {
                Log.i(TAG, "---_---晕......没有获取到状态---_---");
                break;
            }
        }
        return mReturnValue;
    }

    public boolean scan() {
        boolean mReturnValue = false;
        // 3 is IS_OPENED, so scanning is attempted only when the adapter is fully enabled; while
        // it is opening or closing, this returns false and the old list is kept.
        if (3 == getWifitate()) { //WIFI网卡打开
            // The return of startScan is ignored; getScanResults on the next line returns the
            // results the system already holds, since fresh results arrive later.
            mWifiManager.startScan();    //允许扫描 WIFI
            scanResultList = mWifiManager.getScanResults(); //扫描wifi列表
            if (null != scanResultList) {
                mReturnValue = true;
            }
        }
        return mReturnValue;
    }

    /**
     * For each scan result, it strips one pair of outer quotes and skips empty names. It then
     * updates the existing model with the same SSID or creates one, and overwrites frequency and
     * security. For example, results "Lab" at 2437 and "Lab" at 5180 give one model that ends with
     * frequency 5180. The shared list itself is returned, so callers see later updates.
     */
    public List<WiFiModel> getNearbyWiFiWithSelfAndCapabilities(Context context) {
        // Null here means no scan has ever stored a list; the method then returns the accumulated
        // models unchanged.
        ArrayList<ScanResult> scanResults = getScanResult();
        if (scanResults != null) {
            for (int i = 0; i < scanResults.size(); i++) {
                String ssid = scanResults.get(i).SSID;
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.subSequence(1, ssid.length() - 1).toString();
                }
                if (!TextUtils.isEmpty(ssid)) {
                    WiFiModel findWiFiModel = null;
                    for (WiFiModel model : mWifiScanResults) {
                        if (ssid.equals(model.getSsid())) {
                            findWiFiModel = model;
                            break;
                        }
                    }
                    if (findWiFiModel == null) {
                        findWiFiModel = new WiFiModel();
                        findWiFiModel.setSsid(ssid);
                        mWifiScanResults.add(findWiFiModel);
                    }
                    findWiFiModel.setFrequency(scanResults.get(i).frequency);
                    findWiFiModel.setCapabilities(getEncrypt(scanResults.get(i)));
                }
            }
        }
        return mWifiScanResults;
    }

    /**
     * Case-sensitive substring filter on "TimeFlys"; the returned list is new but holds the same
     * model objects as the shared list.
     */
    public List<WiFiModel> getNearbyWiFiWithOutTimeFlysAndCapabilities(Context context) {
        List<WiFiModel> models = new ArrayList<>();
        List<WiFiModel> allModels = getNearbyWiFiWithSelfAndCapabilities(context);
        for (WiFiModel model : allModels) {
            String ssid = model.getSsid();
            if (ssid.contains("TimeFlys")) {
                continue;
            } else {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * The order of the checks matters because "WPA2" also contains "WPA". For example,
     * "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" returns SECURITY_WPA2, while "[WEP][ESS]" returns
     * SECURITY_WEP.
     */
    public int getEncrypt(ScanResult scanResult) {
        if (scanResult == null) {
            return SECURITY_NONE;
        }
        final String cap = scanResult.capabilities.toUpperCase();
        if (TextUtils.isEmpty(cap)) {
            return SECURITY_NONE;
        }
        if (cap.contains("WPA2")) {
            return SECURITY_WPA2;
        } else if (cap.contains("WPA")) {
            return SECURITY_WPA;
        } else if (cap.contains("WEP")) {
            return SECURITY_WEP;
        } else {
            return SECURITY_NONE;
        }
    }

    /**
     * Matches anywhere in the raw SSID, not only at its start; an empty head matches every result.
     */
    public ArrayList<String> getWiFisWithHead(String head){
        ArrayList<String> headWiFi = new ArrayList<>();
        ArrayList<ScanResult> scanResults = getScanResult();
        if (scanResults != null) {
            for (int i = 0; i < scanResults.size(); i++) {
                if(scanResults.get(i).SSID.contains(head)){
                    headWiFi.add(scanResults.get(i).SSID);
                }
            }
        }
        return headWiFi;
    }

    /**
     * Same substring match as getWiFisWithHead but returns whole ScanResult objects, logging each
     * SSID it checks.
     */
    public ArrayList<ScanResult> getScanResultsWithHead(String head){
        ArrayList<ScanResult> headWiFi = new ArrayList<>();
        ArrayList<ScanResult> scanResults = getScanResult();
        if (scanResults != null) {
            for (int i = 0; i < scanResults.size(); i++) {
                LogUtils.d(TAG,"getScanResultsWithHead: "+scanResults.get(i).SSID);
                if(scanResults.get(i).SSID.contains(head)){
                    headWiFi.add(scanResults.get(i));
                }
            }
        }
        return headWiFi;
    }

    /**
     * Copies the shared list into a new ArrayList so callers can change it freely; it returns null
     * only when no scan has ever stored a list, and otherwise may copy results from an earlier
     * scan. mScanResult is left pointing at the last element.
     */
    public ArrayList<ScanResult> getScanResult() {
        if (null != mStringBuffer) {
            mStringBuffer = new StringBuffer();
        }
        //开始扫描网络
        scan();
        ArrayList<ScanResult> arrayList = new ArrayList<>();
        if (null != scanResultList) {
            for (int i = 0; i < scanResultList.size(); i++) {
                mScanResult = scanResultList.get(i);
                arrayList.add(mScanResult);
            }
            return arrayList;
        }
        return null;
    }


    /**
     * Exact, case-sensitive comparison against the raw ScanResult.SSID, so the name must be passed
     * in the same form the scan reports.
     */
    public boolean canScannable(String ssid){
        scan();
        boolean canScanSSID = false;
        if (scanResultList != null) {
            for (int i = 0; i < scanResultList.size(); i++) {
                if(scanResultList.get(i).SSID.equals(ssid)){
                    canScanSSID = true;
                    break;
                }
            }
        }
        LogUtils.d(TAG, "canScannable: "+canScanSSID);
        return canScanSSID;
    }

    /**
     * Calls getScanResults again after scan(), so the list is refreshed even when the adapter is
     * not fully enabled. The value returned is a position in that list, not a network id, and -1
     * means no match.
     */
    public int getTagWifiId(String ssid) {
        int mReturnValue = -1;
        scan();
        scanResultList = mWifiManager.getScanResults();
        if (scanResultList != null) {
            for (int i = 0; i < scanResultList.size(); i++) {
                mScanResult = scanResultList.get(i);
                if (mScanResult.SSID.equals(ssid)) {
                    return i;
                }
                Log.i(TAG, "No = " + i + " SSID = " + mScanResult.SSID
                        + " capabilities = " + mScanResult.capabilities
                        + " level = " + mScanResult.level);
            }
        }
        return mReturnValue;
    }

    /**
     * Disables the current network so the system does not rejoin it on its own, then disconnects.
     * Clearing mWifiInfo makes getWifiConnectState return false afterwards.
     */
    public void disconnectWifi() {
        int netId = getCurrentNetworkId();
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
        mWifiInfo = null;
    }

    /**
     * Issues both requests back to back without waiting for the state to settle in between.
     */
    public void reAbleWiFi(){
        mWifiManager.setWifiEnabled(false);
        mWifiManager.setWifiEnabled(true);
    }

    /**
     * Reflects the cached mWifiInfo, not the live link: true from construction until
     * disconnectWifi runs.
     */
    public boolean getWifiConnectState() {
        if (mWifiInfo != null)
            return true;
        else
            return false;
    }

    /**
     * 返回当前已连接的wifi的ssid，包含前后"号
     */
    public String getCurrentSSID() {
        // Returns the raw SSID, for example "\"Home\"" with its quotes.
        return mWifiManager == null ?  "":mWifiManager.getConnectionInfo().getSSID();
    }

    /**
     * 返回当前已连接的wifi信息(ssid不包含前后"号，含频率)
     */
    public WiFiModel getCurrentSSIDWithFrequency() {
        //开始扫描网络
        scan();
        // The lookup below searches only models built by getNearbyWiFiWithSelfAndCapabilities; the
        // scan() above does not add to that list.
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

        WiFiModel findWiFiModel = null;
        for (WiFiModel model : mWifiScanResults) {
            // replaceAll removes every quote in the name, not just the outer pair, so the key may
            // differ from the stripped names used in getNearbyWiFiWithSelfAndCapabilities.
            if (model.getSsid().equals(wifiInfo.getSSID().replaceAll("\"", ""))) {
                findWiFiModel = model;
                break;
            }
        }
        if (findWiFiModel == null){
            findWiFiModel = new WiFiModel();
            findWiFiModel.setSsid(wifiInfo.getSSID().replaceAll("\"", ""));
            // -1 marks security as unknown; the model joins the shared list, so a later
            // getNearbyWiFiWithSelfAndCapabilities call with a matching scan fills it in.
            findWiFiModel.setCapabilities(-1);
            findWiFiModel.setFrequency(wifiInfo.getFrequency());
            mWifiScanResults.add(findWiFiModel);
        }
        return findWiFiModel;
    }

    /**
     * 返回当前已连接的wifi的ssid。不包含前后"号
     */
    public String getWiFiSSID() {
        String ssid = mWifiManager.getConnectionInfo().getSSID();
        // The null check must come first; disabled Wi-Fi, the unknown-network placeholder or a
        // name of two characters or fewer all give "".
        if (ssid == null || !mWifiManager.isWifiEnabled() || ssid.contains("unknown ssid") || ssid.length() <= 2) {
            return "";
        }
        if (ssid.startsWith("\"") && ssid.endsWith("\"")){
            ssid = ssid.subSequence(1, ssid.length() - 1).toString();
        }
        return ssid;
    }

    /**
     * Reads the live connection, unlike the cached getters below; 0 is returned only when no
     * WifiInfo is available.
     */
    public int getCurrentNetworkId() {
        return getCurrentWifiInfo() == null ? 0 : getCurrentWifiInfo().getNetworkId();
    }

    /**
     * Based on the cached mWifiInfo, so it returns 0 after disconnectWifi even if the device has
     * reconnected since.
     */
    public int getCurrentIPAddress() {
        return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
    }

    public String getCurrentMacAddress() {
        return mWifiInfo == null ? null : mWifiInfo.getMacAddress();
    }

    public String getCurrentBSSID() {
        return mWifiInfo == null ? null : mWifiInfo.getBSSID();
    }

    /**
     * Queries the system on every call and is the live counterpart to the cached mWifiInfo.
     */
    public WifiInfo getCurrentWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }
//		创建.获取.和释放WIFI锁


    public void acquireWifiLock() {
        // Requires creatWifiLock to have run first.
        mWifiLock.acquire();
    }

    public void releaseWifiLock() {
        //判断时候锁定
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    public void creatWifiLock() {
        // Each call replaces the field, so a lock that is still held is no longer reachable
        // through this class.
        mWifiLock = mWifiManager.createWifiLock("Test");
    }

    /**
     * Returns the constructor snapshot, which may be empty or null.
     */
    public List<WifiConfiguration> getConfiguration() {
        return mWifiConfigList;
    }

    /**
     * Requires both a saved configuration and the SSID in the current scan. The reflective connect
     * runs first, then enableNetwork with disableOthers true, and only enableNetwork's result is
     * returned.
     */
    public boolean connectConfiguratedWifi(String ssid) {
        LogUtils.d(TAG,"connectConfiguratedWifi: "+getCurrentSSID());
        int wcgID = getWifiConfigurated(ssid);
        Method connectMethod;
        if (wcgID != -1 && canScannable(ssid)) {
            connectMethod = connectWifiByReflectMethod(wcgID);
            LogUtils.d(TAG,"connectConfiguratedWifi: " + (connectMethod == null));
            boolean ret = mWifiManager.enableNetwork(wcgID, true);
            LogUtils.d(TAG,"connectConfiguratedWifi: 2 "+ret);
            return ret;
        } else {
            LogUtils.d(TAG,"connectConfiguratedWifi: false");
            return false;
        }
    }

    /**
     * The password is used only when no saved configuration matches. Because the saved list is a
     * snapshot, a network added by an earlier call is not found here, so a repeat call goes
     * through createWifiInfo, which checks the live list.
     */
    public boolean connectToTargetWiFi(String ssid, String password) {

        disconnectWifi();

        boolean isCo = false;
        //判断是否这个wifi已经有了配置，没有就创建新的
        int wcgID = getWifiConfigurated(ssid);
        LogUtils.d(TAG, "connectToTargetWiFi: " + wcgID);
        if (wcgID != -1) {
            isCo = connectConfiguratedWifi(ssid);
        } else {
            // Always builds a WPA2 configuration, whatever security the target actually uses.
            isCo = addNetwork(createWifiInfo(ssid, password, TYPE_WPA2));
        }
        return isCo;
    }

    /**
     * 返回该名字的wifi网络，-1没有,id有
     */
    public int getWifiConfigurated(String ssid) {
        // Saved SSIDs are stored in quoted form, so "Home" is matched as "\"Home\"". The first
        // match's networkId is returned, or -1 when none matches or the list is null.
        int wcgID = -1;
        if (null != mWifiConfigList) {
            ssid = String.format("\"%s\"", ssid);
            for (int i = 0; i < mWifiConfigList.size(); i++) {
                WifiConfiguration wifiConfiguration = mWifiConfigList.get(i);
                if(ssid.equals(wifiConfiguration.SSID)){
                    wcgID = wifiConfiguration.networkId;
                    break;
                }
            }
        }

        return wcgID;
    }

    /**
     * 返回包含该字符串的wifi名
     */
    public String getSSIDByHead(String head) {
        // Returns the first raw SSID containing head, in scan order, or "" when nothing matches or
        // no scan list exists.
        scan();
        if (null != scanResultList) {
            for (int i = 0; i < scanResultList.size(); i++) {
                String ssid = scanResultList.get(i).SSID;
                if (ssid.contains(head)) {
                    return ssid;
                }
            }
        }
        return "";
    }

    /**
     * 返回包含该字符串的wifi结果
     */
    public ScanResult getScanResultByHead(String head) {

        // Same search as getSSIDByHead but returns the ScanResult, or null.
        scan();
        if (null != scanResultList) {
            for (int i = 0; i < scanResultList.size(); i++) {
                String ssid = scanResultList.get(i).SSID;
                if (ssid.contains(head)) {
                    return scanResultList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * A configuration built by createWifiInfo is new and carries networkId -1, so it is added
     * here. One returned unchanged, when removal failed, keeps its saved id and is only enabled.
     */
    public boolean addNetwork(WifiConfiguration wcg) {
        int wcgID = wcg.networkId;
        if (wcgID == -1) wcgID = mWifiManager.addNetwork(wcg);
        boolean enabled = false;
        if (wcgID != -1) {
            enabled = mWifiManager.enableNetwork(wcgID, true);
            LogUtils.d(TAG, "addNetwork: "+wcgID+">>"+enabled);
        }
        // Runs whatever enableNetwork returned, even when wcgID is still -1 because addNetwork
        // failed.
        connectWifiByReflectMethod(wcgID);
        // 只有网络添加成功且enableNetwork成功时才返回true
        return enabled;
    }


    /**
     * If a saved network of that name exists, it is removed and saved, and its stored SSID is
     * reused. If removal is refused, the saved entry comes back unchanged and pwd is ignored.
     * Otherwise the name is quoted, so "Home" becomes "\"Home\"".
     */
    public WifiConfiguration createWifiInfo(String wifiName, String pwd, int type) {
        String SSID = wifiName;
        WifiConfiguration wcg = IsExists(wifiName);
        if (wcg != null) {
            if (mWifiManager != null) {
                if(mWifiManager.removeNetwork(wcg.networkId)){
                    mWifiManager.saveConfiguration();
                }else {
                    return wcg;
                }
            }
            SSID = wcg.SSID;
        }else if(!wifiName.startsWith("\"")){
            SSID = "\"" + wifiName + "\"";
        }
        wcg = new WifiConfiguration();
        wcg.allowedAuthAlgorithms.clear();
        wcg.allowedGroupCiphers.clear();
        wcg.allowedKeyManagement.clear();
        wcg.allowedPairwiseCiphers.clear();
        wcg.allowedProtocols.clear();
        wcg.SSID = SSID;
        // This is a separate if, not an else-if, but the type values differ, so at most one branch
        // sets fields.
        if (type == TYPE_NONE) {
            wcg.wepKeys[0] = "\"\"";  //这里必须添加两个双引号
            wcg.wepTxKeyIndex = 0;
            wcg.hiddenSSID = true;
            wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // WEP uses shared-key authentication with the quoted password in key slot 0.
        if (type == TYPE_WEP) {
            wcg.hiddenSSID = true;
            wcg.wepKeys[0] = "\"" + pwd + "\""; //"只是转译符
            wcg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wcg.wepTxKeyIndex = 0;
        } else if (type == TYPE_WPA) {
            // Quoting the password makes the platform read it as a passphrase rather than a hex
            // key.
            wcg.preSharedKey = "\"" + pwd + "\"";
            wcg.hiddenSSID = true;
            wcg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wcg.status = WifiConfiguration.Status.ENABLED;
        } else if (type == TYPE_WPA2) {
            wcg.preSharedKey = "\"" + pwd + "\"";
            // This overload marks WPA and WPA2 networks hidden, unlike the ScanResult overload.
            wcg.hiddenSSID = true;
            wcg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wcg.allowedKeyManagement.set(WPA2_PSK);
            wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wcg.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wcg.status = WifiConfiguration.Status.ENABLED;
        }
        return wcg;
    }

    //判断是否已经添加过此wifi
    private WifiConfiguration IsExists(String SSID) {
        // A null result from getConfiguredNetworks is treated like an exception. The lookup
        // compares against the quoted form of the name.
        List<WifiConfiguration> existingConfigs = null;
        // The lookup quotes the argument itself, so callers must pass the bare name; an already
        // quoted name would be wrapped twice and never match.
        try {
            existingConfigs = mWifiManager.getConfiguredNetworks();
            if(existingConfigs== null){
                return null;
            }
        }catch (Exception e){
            return null;
        }

        // Returns the first saved configuration whose SSID matches exactly.
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {

                return existingConfig;
            }
        }
        return null;
    }

    /**
     * Works like the name-based overload, but finds the saved entry by comparing names with all
     * quotes removed, and leaves WPA and WPA2 networks unhidden.
     */
    public WifiConfiguration createWifiInfo(ScanResult scanResult, String pwd, int type) {
        String SSID = scanResult.SSID;
        WifiConfiguration wcg = IsExists(scanResult);
        if (wcg != null) {
            if (mWifiManager != null) {
                if(mWifiManager.removeNetwork(wcg.networkId)){
                    mWifiManager.saveConfiguration();
                }else {
                    return wcg;
                }
            }
            SSID = wcg.SSID;
        }else if(!SSID.startsWith("\"")){
            SSID = "\"" + scanResult.SSID + "\"";
        }
        wcg = new WifiConfiguration();
        wcg.allowedAuthAlgorithms.clear();
        wcg.allowedGroupCiphers.clear();
        wcg.allowedKeyManagement.clear();
        wcg.allowedPairwiseCiphers.clear();
        wcg.allowedProtocols.clear();
        wcg.SSID = SSID;
        if (type == TYPE_NONE) {
            wcg.wepKeys[0] = "\"\"";  //这里必须添加两个双引号
            wcg.wepTxKeyIndex = 0;
            wcg.hiddenSSID = true;
            wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == TYPE_WEP) {
            wcg.hiddenSSID = true;
            wcg.wepKeys[0] = "\"" + pwd + "\""; //"只是转译符
            wcg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wcg.wepTxKeyIndex = 0;
        } else if (type == TYPE_WPA) {
            wcg.preSharedKey = "\"" + pwd + "\"";
            wcg.hiddenSSID = false;
            wcg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wcg.status = WifiConfiguration.Status.ENABLED;
        } else if (type == TYPE_WPA2) {
            wcg.preSharedKey = "\"" + pwd + "\"";
            wcg.hiddenSSID = false;
            wcg.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wcg.allowedKeyManagement.set(WPA2_PSK);
            wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wcg.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wcg.status = WifiConfiguration.Status.ENABLED;
        }
        return wcg;
    }

    //判断是否已经添加过此wifi
    private WifiConfiguration IsExists(ScanResult scanResult) {
        List<WifiConfiguration> existingConfigs = null;
        try {
            existingConfigs = mWifiManager.getConfiguredNetworks();
            if(existingConfigs== null){
                return null;
            }
        }catch (Exception e){
            return null;
        }

        for (WifiConfiguration existingConfig : existingConfigs) {
            // Entries with an empty SSID are skipped, and a null or unnamed scanResult matches
            // nothing.
            if (!TextUtils.isEmpty(existingConfig.SSID) && scanResult != null
                    && !TextUtils.isEmpty(scanResult.SSID)
                    && existingConfig.SSID.replaceAll("\"","")
                    .equals(scanResult.SSID.replaceAll("\"",""))) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * 使用反射的方式进行网络连接，按系统版本选择connect或connectNetwork方法。
     * 返回找到并调用的方法，未找到或调用失败时返回null
     */
    private Method connectWifiByReflectMethod(int netId) {
        Method connectMethod = null;
        // From API 17, it uses the last declared method named connect whose first parameter is int
        // and calls it with (netId, null). Any exception from the call makes the method return
        // null. API 16 returns null without trying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // getDeclaredMethods lists only methods declared on the runtime class itself,
            // including non-public ones, but not inherited ones.
            Method[] wifiManagerMethods = mWifiManager.getClass().getDeclaredMethods();
            for (Method method : wifiManagerMethods) {
                if ("connect".equalsIgnoreCase(method.getName())) {
                    Class[] param = method.getParameterTypes();
                    if (param != null && param.length > 0
                            && "int".equalsIgnoreCase(param[0].getName())) {
                        connectMethod = method;
                    }
                }
            }
            if (connectMethod != null) {
                try {
                    connectMethod.invoke(mWifiManager, netId, null);
                    return connectMethod;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            return connectMethod;
        } else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) {
            Method[] wifiManagerMethods = mWifiManager.getClass().getDeclaredMethods();
            for (Method method : wifiManagerMethods) {
                if ("connectNetwork".equalsIgnoreCase(method.getName())) {
                    Class[] param = method.getParameterTypes();
                    if (param != null && param.length > 0
                            && "int".equalsIgnoreCase(param[0].getName())) {
                        connectMethod = method;
                    }
                }
            }
            if (connectMethod != null) {
                try {
                    connectMethod.invoke(mWifiManager, netId);
                    return connectMethod;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return connectMethod;
    }


    public boolean is24GHzWifi(int frequency) {
        // Frequencies are in MHz with open bounds, so 2437 counts as 2.4 GHz while 2400 and 2500
        // themselves do not.
        return frequency > 2400 && frequency < 2500;
    }

    public boolean is5GHzWifi(int frequency) {
        // Also open bounds: 5180 and 5745 are true, and 4900 and 5900 are false.
        return frequency > 4900 && frequency < 5900;
    }

}
