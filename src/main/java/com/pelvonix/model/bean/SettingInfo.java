package com.pelvonix.model.bean;

/**
 * 设置: whether a phone and a WeChat account are bound.
 */
public class SettingInfo {

    private boolean status;
    private SettingData data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public SettingData getData() {
        return data;
    }

    public void setData(SettingData data) {
        this.data = data;
    }

    public class SettingData {

        private boolean is_BindMobile;
        private boolean is_BindWeiXin;

        public boolean is_BindMobile() {
            return is_BindMobile;
        }

        public void set_BindMobile(boolean is_BindMobile) {
            this.is_BindMobile = is_BindMobile;
        }

        public boolean is_BindWeiXin() {
            return is_BindWeiXin;
        }

        public void set_BindWeiXin(boolean is_BindWeiXin) {
            this.is_BindWeiXin = is_BindWeiXin;
        }
    }
}
