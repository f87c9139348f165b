/*
 * Describes the three server regions and records which one is in use. The choice is kept as an id
 * in the config preferences. getNetApi reads that id on every call and builds a fresh NetApi, and
 * a missing or unknown id falls back to CN. getNetApiList builds all three entries and marks the
 * saved one checked for the picker; saveCurrentNetApi stores a new pick or clears it. getNetHost
 * passes its host through host(), where the dalmevan.server system property can redirect every
 * request.
 */
package com.dalmevan.dalmevan.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmevan.dalmevan.App;
import com.dalmevan.dalmevan.R;

import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器区域：中国(CN)、美国(USA)、欧洲(EUR)。用户选择的区域保存在 SharedPreferences 中，
 * 未选择时使用中国服务器。
 */
public class NetApi {

    // 服务器区域编号，也是本地数据库记录的 server_id
    public static final int SERVICE_ID_CN = 0;
    public static final int SERVICE_ID_USA = 1;
    public static final int SERVICE_ID_EUR = 2;

    /**
     * 地区接口返回的国家代码（v1/api/app/country 的 country 字段）
     */
    public static final String SERVICE_COUNTRY_USA = "US";
    public static final String SERVICE_COUNTRY_EUR = "EU";

    /**
     * 手机所在地对应的服务器区域：-1 未知（地区接口还没有回答），否则为 0/1/2，
     * 由 WXDoorbellAPI.getCountry 设置
     */
    public static int LOCAL_SERVICE_ADDRESS_ID = -1;

    private static final String PREFS_NAME = "config";
    private static final String KEY_SERVICE_ID = "net_api_service_id";

    private static final String HOST_CN = "http://api-cn.vendor.example:8080/";
    private static final String HOST_USA = "http://api-us.vendor.example:8080/";
    private static final String HOST_EUR = "http://api-eu.vendor.example:8080/";

    private int id;
    private String netHost;
    // 区域名称的字符串资源，0 表示没有名称，显示地址
    private int nameId;
    // 在服务器选择对话框中是否选中
    private boolean checked;

    private NetApi(int id, String netHost, int nameId) {
        this.id = id;
        this.netHost = netHost;
        this.nameId = nameId;
    }

    public static NetApi getCNNetApi() {
        return new NetApi(SERVICE_ID_CN, HOST_CN, R.string.region_china);
    }

    public static NetApi getUSANetApi() {
        return new NetApi(SERVICE_ID_USA, HOST_USA, R.string.region_usa);
    }

    public static NetApi getEURNetApi() {
        return new NetApi(SERVICE_ID_EUR, HOST_EUR, R.string.region_europe);
    }

    /**
     * Any id other than 1 or 2, including a stale saved value, yields the CN server.
     */
    private static NetApi getNetApiById(int id) {
        switch (id) {
            case SERVICE_ID_USA:
                return getUSANetApi();
            case SERVICE_ID_EUR:
                return getEURNetApi();
            default:
                return getCNNetApi();
        }
    }

    private static int getSavedServiceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_SERVICE_ID, SERVICE_ID_CN);
    }

    /**
     * 当前使用的服务器
     */
    public static NetApi getNetApi() {
        // Reads the preferences through App.getInstance(), so it works only after App.onCreate has
        // run.
        return getNetApiById(getSavedServiceId(App.getInstance()));
    }

    /**
     * @return 1 USA, 2 EUR, 0 CN
     */
    public static int getServiceId() {
        // Builds a whole NetApi just to read its id; an unknown saved id therefore reports 0.
        return getNetApi().id;
    }

    /**
     * Saves the chosen server. A null choice clears the saved one, so the default (CN) applies.
     */
    public static void saveCurrentNetApi(Context context, NetApi netApi) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (netApi == null) {
            editor.remove(KEY_SERVICE_ID);
        } else {
            editor.putInt(KEY_SERVICE_ID, netApi.id);
        }
        editor.apply();
    }

    /**
     * 可选择的服务器列表，当前使用的服务器为选中状态
     */
    public static List<NetApi> getNetApiList(Context context) {
        int current = getSavedServiceId(context);
        List<NetApi> list = new ArrayList<>();
        list.add(getCNNetApi());
        list.add(getUSANetApi());
        list.add(getEURNetApi());
        for (NetApi netApi : list) {
            // One entry is checked when the saved id is 0, 1 or 2; any other saved value leaves
            // all three unchecked.
            netApi.setChecked(netApi.id == current);
        }
        return list;
    }

    public String getNetHost() {
        return host(netHost);
    }

    /**
     * 系统属性 dalmevan.server（如 http://127.0.0.1:8080/）设置时，应用访问的每个主机都改为该服务器；
     * 未设置时保持原主机。
     */
    public static String host(String url) {
        // If the property is unset or does not parse, the HttpUrl is null and url comes back
        // unchanged.
        HttpUrl server = HttpUrl.parse(System.getProperty("dalmevan.server", ""));
        if (server == null) {
            return url;
        }
        // Only the scheme, host and port are replaced, while path and query stay. For example, a
        // URL on port 8080 with path v1/x becomes the property server's scheme, host and port,
        // still with path v1/x.
        return HttpUrl.parse(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port())
                .build().toString();
    }

    public int getNameId() {
        return nameId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
