/*
 * Groups media items under one date string with a count. The count is kept apart from the list:
 * the list constructor leaves it 0, addCount adds to it, and getMediaVos returns the held list
 * itself.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaGroupVo implements Serializable {


    private String date ;
    private int count ;
    private ArrayList<MediaVo> mediaVos = new ArrayList<>();

    public MediaGroupVo(String date, int count) {
        this.date = date;
        this.count = count;
    }

    public MediaGroupVo(String date, ArrayList<MediaVo> list) {
        this.date = date;
        mediaVos = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void addCount(int count) {
        this.count += count;
    }

    public ArrayList<MediaVo> getMediaVos() {
        return mediaVos;
    }
}
