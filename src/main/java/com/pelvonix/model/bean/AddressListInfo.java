package com.pelvonix.model.bean;

import java.util.List;

/**
 * 地址列表
 */
public class AddressListInfo {

    private String status;
    private List<AddressData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AddressData> getData() {
        return data;
    }

    public void setData(List<AddressData> data) {
        this.data = data;
    }
}
