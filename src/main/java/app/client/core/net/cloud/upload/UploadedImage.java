package app.client.core.net.cloud.upload;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.Map;

import lombok.Data;

/**
 * Answer of aqs/uapi/file/uploadInfo: where the bytes go (uploadUrl, with headers) and the URL the
 * file is then served at (finalUrl); fire = burn after reading.
 */
@Data
@NetData
public class UploadedImage {
    public String fileId;
    public String uploadUrl;
    public Map<String, String> headers;
    public String finalUrl;
    public boolean fire;
}
