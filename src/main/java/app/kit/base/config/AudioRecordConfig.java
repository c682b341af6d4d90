package app.kit.base.config;

import com.netease.nimlib.sdk.media.record.RecordType;

/**
 * Settings of the chat's voice recorder: the format and the longest record in seconds.
 */
public class AudioRecordConfig {
    private static final AudioRecordConfig INSTANCE = new AudioRecordConfig();

    public RecordType recordType = RecordType.AAC;
    public int maxDuration = 60;

    public static AudioRecordConfig getInstance() {
        return INSTANCE;
    }
}
