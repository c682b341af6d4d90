/*
 * Groups an opType code with separate lists of image URLs and video URLs.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

@NetData
public class MediaUrls {
    public int opType;

    public List<String> imgUrls;

    public List<String> videoUrls;
}
