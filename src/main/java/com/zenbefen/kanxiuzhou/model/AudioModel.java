/*
 * A media item that adds a duration, kept as text rather than as a number.
 */
package com.zenbefen.kanxiuzhou.model;

public class AudioModel extends MediaModel {

    public String duration;
}
