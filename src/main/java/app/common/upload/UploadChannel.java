package app.common.upload;

/** What an upload is for (aqs/uapi/file/uploadInfo's channel). */
public class UploadChannel {
    public static final int TYPE_HEAD = 11;
    public static final int TYPE_CHANNEL_IMG = 21;
    public static final int TYPE_CHANNEL_VIDEO = 22;
}
