// Stand-in for zlw recorderlib's RecordManager: records the microphone with android.media.MediaRecorder into a file in the chosen folder.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager sInstance = new RecordManager();

    private Application mContext;
    private boolean mShowLog;
    private RecordConfig.RecordFormat mFormat = RecordConfig.RecordFormat.MP3;
    private String mRecordDir;
    private RecordResultListener mResultListener;
    private MediaRecorder mRecorder;
    private File mFile;

    public static RecordManager getInstance() {
        return sInstance;
    }

    public void init(Application application, boolean showLog) {
        mContext = application;
        mShowLog = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mFormat = format;
    }

    public void changeRecordDir(String recordDir) {
        mRecordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    public synchronized void start() {
        if (mRecorder != null) {
            return;
        }
        mFile = new File(mRecordDir, "record_" + System.currentTimeMillis() + mFormat.getExtension());
        MediaRecorder recorder = new MediaRecorder();
        try {
            mFile.createNewFile();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            mRecorder = recorder;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "record start failed", e);
            recorder.release();
            mFile.delete();
            mFile = null;
        }
    }

    /**
     * 结束录音并回调录好的文件
     */
    public synchronized void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音过短时没有有效数据
            Log.e(TAG, "record stop failed", e);
        }
        mRecorder.release();
        mRecorder = null;
        if (mShowLog) {
            Log.i(TAG, "record file: " + mFile);
        }
        // The listener runs synchronously on the thread that called stop(), and it runs even when
        // stop() failed on a very short recording, unlike the library, which reports the file only
        // after its recording thread has finished writing it.
        if (mResultListener != null) {
            mResultListener.onResult(mFile);
        }
    }
}
