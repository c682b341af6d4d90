/*
 * Serializable holder of file data: name, ext, md5, size, url, the ints w and h, a sen string and
 * a force_upload boolean.
 */
package app.net.param.message;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;

@NetData
public class UploadFile implements Serializable {
    public String ext;
    public boolean force_upload;
    public int h;
    public String md5;
    public String name;
    public String sen;
    public long size;

    public String url;
    public int w;
}
