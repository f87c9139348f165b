/*
 * Holds the state of one circle in a ripple animation. The fields are public and mutable so they
 * can be changed in place, and the int centre is stored as float.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 水波纹动画中的一个圆
 */
public class Circle implements Serializable {

    public float centeX;
    public float centerY;
    public int radius;
    public int alpha;

    public Circle(int centeX, int centerY, int radius, int alpha) {
        this.centeX = centeX;
        this.centerY = centerY;
        this.radius = radius;
        this.alpha = alpha;
    }
}
