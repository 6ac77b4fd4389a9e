/*
 * Makes sure a directory exists, creating any missing parents, and reports failure as an
 * IOException instead of a false return.
 */
package com.zenbefen.kanxiuzhou.util;

import java.io.File;
import java.io.IOException;

/**
 * 存储目录工具
 */
public class WebSDCardUtils {

    /**
     * 创建目录（含上级目录），已存在则不处理
     */
    public static void createFolder(String path) throws IOException {
        File folder = new File(path);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create folder " + path);
        }
    }
}
