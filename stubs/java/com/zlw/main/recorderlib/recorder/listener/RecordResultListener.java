// Stand-in for zlw recorderlib's RecordResultListener: receives the recorded file when a recording stops.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
