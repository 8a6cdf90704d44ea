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

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<LoginBannerData> getData() {
        return data;
    }

    public void setData(List<LoginBannerData> data) {
        this.data = data;
    }

    public class LoginBannerData {

        private String banner_img;

        public String getBanner_img() {
            return banner_img;
        }

        public void setBanner_img(String banner_img) {
            this.banner_img = banner_img;
        }
    }
}
