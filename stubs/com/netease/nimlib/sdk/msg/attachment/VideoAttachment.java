/* Stand-in for the NetEase NIM SDK (not served by any registry): see com.netease.nimlib.sdk.LocalImServer. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class VideoAttachment extends FileAttachment {
    public VideoAttachment(File file) {
        super(file);
    }

    /** The local service makes no cover frame: the video's own URL (image loaders take a frame from it). */
    public String getThumbUrl() {
        return url;
    }

    public String getThumbPathForSave() {
        return path;
    }
}
