/*
 * Wraps an address list response: a status string and a list of AddressData entries.
 */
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

    public List<AddressData> getData() {
        return data;
    }
}
