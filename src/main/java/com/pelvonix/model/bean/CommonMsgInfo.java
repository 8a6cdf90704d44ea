package com.pelvonix.model.bean;

/**
 * 通用返回信息: status, msg and a plain text data value (a count, a url ...).
 */
public class CommonMsgInfo {

    private String status;
    private String msg;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
