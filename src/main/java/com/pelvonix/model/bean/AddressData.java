package com.pelvonix.model.bean;

import java.io.Serializable;

/**
 * 收货地址. Serializable, since it travels between screens in intents.
 */
public class AddressData implements Serializable {

    private String id;
    private String consignee;
    private String mobile;
    private String addressDetail;
    private String address;
    private boolean is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean is_default() {
        return is_default;
    }

    public void set_default(boolean is_default) {
        this.is_default = is_default;
    }
}
