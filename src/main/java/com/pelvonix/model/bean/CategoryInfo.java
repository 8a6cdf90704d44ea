package com.pelvonix.model.bean;

import java.util.List;

/**
 * 商品分类
 */
public class CategoryInfo {

    private String status;
    private List<CateGoryData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CateGoryData> getData() {
        return data;
    }

    public void setData(List<CateGoryData> data) {
        this.data = data;
    }

    /**
     * 一级分类
     */
    public class CateGoryData {

        private String id;
        private String name;
        private String image;
        private List<ChildRen> children;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<ChildRen> getChildren() {
            return children;
        }

        public void setChildren(List<ChildRen> children) {
            this.children = children;
        }
    }

    /**
     * 二级分类
     */
    public class ChildRen {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
