// Stand-in for the LiteAV demo player's SuperPlayerModel: what to play.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public String url;
}
