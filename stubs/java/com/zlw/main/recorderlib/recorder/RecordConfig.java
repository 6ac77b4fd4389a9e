// Stand-in for zlw recorderlib's RecordConfig: the recording formats, each with the file suffix it writes.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {

    /**
     * MediaRecorder 没有 MP3 编码器，MP3 以 AAC 录成 .m4a
     */
    public enum RecordFormat {
        MP3(".m4a");

        private final String mExtension;

        RecordFormat(String extension) {
            mExtension = extension;
        }

        public String getExtension() {
            return mExtension;
        }
    }
}
