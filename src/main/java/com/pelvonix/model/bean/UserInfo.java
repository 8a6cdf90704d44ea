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

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
