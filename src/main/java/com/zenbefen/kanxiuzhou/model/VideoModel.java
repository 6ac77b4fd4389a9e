/*
 * A media item with a duration string. It has the same shape as AudioModel but is a separate type.
 */
package com.zenbefen.kanxiuzhou.model;

public class VideoModel extends MediaModel {

    public String duration;
}
