/*
 * A media item with no fields of its own; its type alone marks the item as an image.
 */
package com.zenbefen.kanxiuzhou.model;

public class ImageModel extends MediaModel {
}
