// Stand-in for the LiteAV demo player's SuperPlayerView: a FrameLayout playing the model's URL in an android.widget.VideoView; a tap pauses or resumes.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Unlike LiteAV's SuperPlayerView, which plays through the Tencent player with its own controls,
 * full-screen and floating-window modes, this stub plays in a VideoView and never calls the stored
 * callback.
 */
public class SuperPlayerView extends FrameLayout {
    private static final int PLAYSTATE_PLAYING = 1;
    private static final int PLAYSTATE_PAUSE = 2;

    private final VideoView mVideoView;
    private OnSuperPlayerViewCallback mCallback;
    private boolean mHasVideo;
    private boolean mPlaying;
    private boolean mResumeOnResume;

    public SuperPlayerView(Context context) {
        super(context);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnCompletionListener(mp -> mPlaying = false);
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mPlaying = false;
            return true;
        });
        setOnClickListener(v -> {
            if (mPlaying) {
                pause();
            } else if (mHasVideo) {
                start();
            }
        });
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        mCallback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        mVideoView.setVideoPath(model.url);
        mHasVideo = true;
        start();
    }

    /**
     * 1 为播放中，2 为暂停或未播放
     */
    public int getPlayState() {
        return mPlaying ? PLAYSTATE_PLAYING : PLAYSTATE_PAUSE;
    }

    public void onPause() {
        mResumeOnResume = mPlaying;
        pause();
    }

    public void onResume() {
        if (mResumeOnResume && mHasVideo) {
            mResumeOnResume = false;
            start();
        }
    }

    public void resetPlayer() {
        mVideoView.stopPlayback();
        mHasVideo = false;
        mPlaying = false;
        mResumeOnResume = false;
    }

    public void onDestroy() {
        resetPlayer();
        mCallback = null;
    }

    private void start() {
        mVideoView.start();
        mPlaying = true;
    }

    private void pause() {
        mVideoView.pause();
        mPlaying = false;
    }

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }
}
