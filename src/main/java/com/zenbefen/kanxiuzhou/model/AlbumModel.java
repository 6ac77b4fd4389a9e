/*
 * An album is itself a media item that also holds the media items inside it.
 */
package com.zenbefen.kanxiuzhou.model;

import java.util.ArrayList;

public class AlbumModel extends MediaModel {

    public final ArrayList<MediaModel> mediaList = new ArrayList<>();
}
