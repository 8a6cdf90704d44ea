/*
 * Holds a two-level category tree: a status plus top-level entries, each with id, name, image and
 * a list of second-level entries holding id and name. Both nested types are inner, not static,
 * classes, so each instance carries a hidden reference to a CategoryInfo.
 */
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

    public List<CateGoryData> getData() {
        return data;
    }

    /**
     * 一级分类
     */
    public class CateGoryData {

        private String id;
        private String name;
        private String image;
        /**
         * The second level lives only in this list; nothing in this class fills it, so it may be
         * null.
         */
        private List<ChildRen> children;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public List<ChildRen> getChildren() {
            return children;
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

        public String getName() {
            return name;
        }
    }
}
