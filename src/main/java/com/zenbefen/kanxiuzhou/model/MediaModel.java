/*
 * The base media item shared by images, audio, video and albums, with public mutable fields and no
 * accessors.
 */
package com.zenbefen.kanxiuzhou.model;

import android.net.Uri;

public class MediaModel {

    public Uri uri;
    public String id;
    public String name;//文件名，aaa.jpg
    public String path;
    public String dataModified;
    public String thumbPath;
    public boolean isSelected;
}
