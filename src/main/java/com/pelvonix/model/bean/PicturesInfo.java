/*
 * Holds one goods image as a single thumb URL string, read-only after parsing.
 */
package com.pelvonix.model.bean;

/**
 * 商品图片
 */
public class PicturesInfo {

    private String thumb;

    public String getThumb() {
        return thumb;
    }
}
