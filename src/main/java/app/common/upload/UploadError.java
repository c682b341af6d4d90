package app.common.upload;

/** Why an upload failed: no upload target from the server, or the bytes were not taken. */
public enum UploadError {
    UPLOAD_INFO_FAILED,
    UPLOAD_FAILED
}
