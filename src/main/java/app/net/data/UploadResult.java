/*
 * Holds success and extInfo, both as strings.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

/**
 * 上传结果
 */
@NetData
public class UploadResult {
    public String success;

    public String extInfo;
}
