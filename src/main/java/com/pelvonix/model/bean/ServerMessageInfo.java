package com.pelvonix.model.bean;

/**
 * 服务器消息: a boolean status and a message (for the upload token, the token itself).
 */
public class ServerMessageInfo {

    private boolean status;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
