/*
 * Describes one media file by url, dur, ext, md5, size and a force_upload flag.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

/**
 * 媒体文件
 */
@NetData
public class MediaFileInfo {
    public String url;
    public String sen;
    public int dur;
    public String ext;

    public String md5;
    public boolean force_upload;
    public int size;
}
