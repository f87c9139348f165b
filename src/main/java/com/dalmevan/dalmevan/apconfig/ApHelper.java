/*
 * Recognizes the device's Wi-Fi hotspots by a list of SSID heads, seeded in the private
 * constructor with one entry. Each check walks that list: whether an SSID contains a head ignoring
 * case, which scan results carry a head (gathered through WiFiAdmin), and whether the phone is
 * already on such a network (through Utils). One lazily created instance is shared through
 * getInstance.
 */
package com.dalmevan.dalmevan.apconfig;

import android.net.wifi.ScanResult;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备 AP 配对辅助类
 */

public class ApHelper {
    // 创建单例
    private static volatile ApHelper singleton;

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that skip it.
     */
    public static ApHelper getInstance() {
        if (singleton == null) {
            synchronized (ApHelper.class) {
                if (singleton == null) {
                    singleton = new ApHelper();
                }
            }
        }
        return singleton;
    }

    // 每个设备 AP 的头部都是共有的
    private List<String> apHeads = new ArrayList<>();

    private ApHelper() {
        apHeads.add("TimeFlys");
    }

    /**
     * 判断是否是设备热点
     *
     * @param ssid 连接设备的 ssid
     * @return true：是设备热点，false：不是设备热点
     */
    public boolean checkIsRenvovioWifiDevice(String ssid) {
        for (String head : apHeads) {
            // This is a substring match, not a prefix match, so "my-timeflys-01" also counts; a
            // null ssid throws NullPointerException here.
            if (ssid.toLowerCase().contains(head.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * 获取设备 WiFi 热点列表
     *
     * @return 热点列表
     */
    public ArrayList<ScanResult> getRenvovioWiFi() {
        ArrayList<ScanResult> list = new ArrayList<>();
        for (String head :apHeads){
            // Results for each head are appended in list order.
            list.addAll(WiFiAdmin.getWiFiAdmin().getScanResultsWithHead(head));
        }
        return list;
    }

    /**
     * 是否手动连接了设备 WiFi
     * @return 返回结果
     */
    public boolean isConnectedRenvovio(){
        for (String head : apHeads) {
            if (Utils.isConnectedRenvovioWifi(App.getInstance(),head))
                return true;
        }
        return false;
    }
}
