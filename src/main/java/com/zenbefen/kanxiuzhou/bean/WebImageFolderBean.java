/*
 * Serializable holder for an image folder: its path, the first image's name, the image count, that
 * image's thumbnail path, plus id and position fields, all public and mutable.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.io.Serializable;

public class WebImageFolderBean implements Serializable {
    private static final long serialVersionUID = 6645873496414509455L;

    /**
     * 图片的文件夹路径
     */
    public String path;
    /**
     * 第一张图片的名字
     */
    public String fileName;
    /**
     * 文件夹下图片的个数
     */
    public int pisNum = 0;
    /**
     * 第一张图片的缩略图
     */
    public String thumbnailsPath;

    public int _id;
    public int position;

    public int selectPosition;
}
