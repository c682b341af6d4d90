/*
 * Stand-in for the NetEase NIM SDK's voice recorder (not served by any registry). The microphone is a device and is
 * not rebuilt: a record is a file in the cache folder that holds no sound, timed from startRecord to completeRecord.
 */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File file;
    private long startTime;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        callback.onRecordReady();
        try {
            file = File.createTempFile("record", "." + recordType.name().toLowerCase(), context.getCacheDir());
        } catch (IOException e) {
            file = null;
            callback.onRecordFail();
            return;
        }
        startTime = System.currentTimeMillis();
        callback.onRecordStart(file, recordType);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onRecordReachedMaxTime(maxDuration);
            }
        }, maxDuration * 1000L);
    }

    public void completeRecord(boolean cancel) {
        handler.removeCallbacksAndMessages(null);
        if (file == null) {
            return;
        }
        File record = file;
        file = null;
        if (cancel) {
            record.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(record, System.currentTimeMillis() - startTime, recordType);
        }
    }
}
