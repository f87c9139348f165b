/*
 * Bundles the four values of a sign-up request, set once in the constructor and read back through
 * getters; Gson writes each field under its own field name: email, password, apikey and code.
 */
package com.dalmevan.dalmevan.model;

import java.io.Serializable;

/**
 * 注册信息，Gson 序列化后即为注册请求体
 */
public class RegisterVo implements Serializable {

    private String email;
    private String password;
    private String apikey;
    private String code;

    public RegisterVo(String email, String password, String apikey, String code) {
        this.email = email;
        this.password = password;
        this.apikey = apikey;
        this.code = code;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getApikey() {
        return apikey;
    }

    public String getCode() {
        return code;
    }
}
