/*
 * Holds one calling-code entry set once through the constructor: an id, an area name and a numeric
 * code, of which the name and the code are readable.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 国家/地区的电话区号
 */
public class PhoneCodeVo implements Serializable {

    private int global_id;
    private String area_name;
    /**
     * Stored as an int, so any leading zeros of a code are not kept.
     */
    private int area_code;

    public PhoneCodeVo(int global_id, String area_name, int area_code) {
        this.global_id = global_id;
        this.area_name = area_name;
        this.area_code = area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public int getArea_code() {
        return area_code;
    }
}
