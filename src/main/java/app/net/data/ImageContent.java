/*
 * Couples a list of image URL strings with a text content field.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

@NetData
public class ImageContent {
    public List<String> imgUrls;
    public String content;
}
