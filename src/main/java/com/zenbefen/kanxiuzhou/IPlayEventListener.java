package com.zenbefen.kanxiuzhou;

/**
 * Receives player lifecycle callbacks: prepared, begin, progress updates and end.
 */
public interface IPlayEventListener {

    /**
     * 播放器初始化完成
     **/
    void onPlayPrepared();

    /**
     * 播放器开始播放
     **/
    void onPlayBegin();

    /**
     * 播放进度更新
     * @param curPosition 当前播放的进度（时间）
     * @param duration 总时长
     **/
    void onPlayProgress(int curPosition, int duration);

    /**
     * 播放完毕
     **/
    void onPlayEnd();

}
