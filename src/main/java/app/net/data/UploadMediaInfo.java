/*
 * Describes one media upload with its location, width, height, duration, extension, md5, size and
 * a forceUpload flag.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class UploadMediaInfo {
    public String url;

    public String nosTokenSceneKey;
    public int duration;
    public String extension;

    public int width;
    public int height;
    public String md5;
    public boolean forceUpload;
    public int size;
}
