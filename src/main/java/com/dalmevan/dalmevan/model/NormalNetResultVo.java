/*
 * Exposes the text of a plain server reply through a getter; no code here sets the field.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 只带 message 的普通接口返回 {"message":"..."}
 */
public class NormalNetResultVo implements Serializable {

    private String message;

    public String getMessage() {
        return message;
    }
}
