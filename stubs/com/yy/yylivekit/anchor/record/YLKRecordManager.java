// Stand-in for the live SDK's server-side recording (no recording server here): keeps whether a recording runs.
package com.yy.yylivekit.anchor.record;

public class YLKRecordManager {

    private static boolean recording;

    public YLKRecordManager(long uid, String fileName) {
    }

    public void startVideoServerRecord() {
        recording = true;
    }

    public void stopVideoServerRecord() {
        recording = false;
    }

    public static boolean isRecording() {
        return recording;
    }
}
