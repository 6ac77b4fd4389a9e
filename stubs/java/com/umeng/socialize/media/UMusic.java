// Stand-in for UMeng share's UMusic: a music link to share, with the page it opens.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    private final String mMusicUrl;
    private String mTargetUrl;

    public UMusic(String musicUrl) {
        mMusicUrl = musicUrl;
    }

    public void setmTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }
}
