package app.common.upload;

/** Kinds of file for aqs/uapi/file/uploadInfo. */
public class UploadType {
    public static final int UP_LOAD_TYPE_IMG = 1;
    public static final int UP_LOAD_TYPE_VIDEO = 2;
}
