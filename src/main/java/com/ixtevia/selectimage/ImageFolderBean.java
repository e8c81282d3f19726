/*
 * Serializable holder for one image path, so a list of them can travel in an Intent extra.
 */
package com.ixtevia.selectimage;

import java.io.Serializable;

/**
 * 选中的一张图片（本地路径）
 */
public class ImageFolderBean implements Serializable {
    private String path;

    public ImageFolderBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
