package com.pelvonix.model.bean;

/**
 * 新增/修改地址, 默认地址: the address under data. For the default-address check msg "1" means one exists.
 */
public class AddressAddInfo {

    private String status;
    private String msg;
    private AddressData data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public AddressData getData() {
        return data;
    }
}
