/*
 * Response wrapper with a boolean status and a data object holding two read-only binding flags.
 */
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

    public SettingData getData() {
        return data;
    }

    public class SettingData {

        private boolean is_BindMobile;
        private boolean is_BindWeiXin;

        /**
         * The accessors reuse the field names instead of the JavaBean isX form, so callers must
         * use these exact names.
         */
        public boolean is_BindMobile() {
            return is_BindMobile;
        }

        public boolean is_BindWeiXin() {
            return is_BindWeiXin;
        }
    }
}
