/*
 * Holds one Wi-Fi network's SSID, an integer capability value and the bands it was seen on, with
 * queries that combine the two band flags.
 */
package com.dalmevan.dalmevan.apconfig;

import android.text.TextUtils;

public class WiFiModel {

    private String ssid;
    private int capabilities;
    private boolean is24G = false;
    private boolean is5G = false;

    public void setCapabilities(int capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * The flags are only set, never cleared, so calls with 2412 and then 5180 mark the network as
     * dual-band. The bounds are exclusive, so 2400 or 2500 sets nothing.
     */
    public void setFrequency(int frequency) {
        if (frequency > 2400 && frequency < 2500) {
            is24G = true;
        }
        if (frequency> 4900 && frequency < 5900) {
            is5G = true;
        }
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public boolean is24GHzWifi() {
        return is24G;
    }

    public boolean is5GHzWifi() {
        return is5G;
    }

    public boolean is24GHzAnd5GHzWifi() {
        return is24G && is5G;
    }


    public int getCapabilities() {
        return capabilities;
    }

    public boolean only5GHzWifi() {
        return is5G && !is24G;
    }

   /**
    * Judges by name alone, case-insensitively: "Home_5g" gives true, and a null or empty SSID
    * gives false.
    */
   public boolean check5GWifi() {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        String upper = ssid.toUpperCase();
        return upper.endsWith("5G");
    }
}
