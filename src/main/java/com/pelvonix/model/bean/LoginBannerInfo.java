/*
 * Login-page banner response: a boolean status and a list of entries, each holding a single image
 * address string.
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 登录页广告
 */
public class LoginBannerInfo {

    private boolean status;
    private List<LoginBannerData> data;

    public boolean isStatus() {
        return status;
    }

    public List<LoginBannerData> getData() {
        return data;
    }

    public class LoginBannerData {

        private String banner_img;

        public String getBanner_img() {
            return banner_img;
        }
    }
}
