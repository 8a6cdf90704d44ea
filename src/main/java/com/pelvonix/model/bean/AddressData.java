/*
 * Holds one delivery address with text fields and a default flag; OrderDetailInfo reuses it. No
 * serialVersionUID is declared, so Java derives one from the class shape and any field change
 * breaks older serialized copies.
 */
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

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public boolean is_default() {
        return is_default;
    }
}
