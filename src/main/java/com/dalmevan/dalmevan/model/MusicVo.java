/*
 * Holds the numeric id of one selectable music choice, read through getId.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 一首可选的音乐，id 0 表示无音乐
 */
public class MusicVo implements Serializable {

    private int id;

    public int getId() {
        return id;
    }
}
