package app.network.upload.model;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

/** aqs/uapi/file/uploadInfo: uploadType 1 image / 2 video; channel 11 avatar, 21 image, 22 video. */
@Data
@NetData
public class UploadInfoRequest {
    public int uploadType;
    public int channel;
    public String ext;
    public String mediaType;
}
