/*
 * Response wrapper with a status string, a message string and the profile object, all read-only.
 */
package com.pelvonix.model.bean;

/**
 * 用户信息接口: the user's profile under data.
 */
public class UserInfo {

    private String status;
    private String msg;
    private UserData data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public UserData getData() {
        return data;
    }
}
