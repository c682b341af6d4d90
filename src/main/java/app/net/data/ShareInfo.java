/*
 * Share card: title, text, link URL and thumbnail image URL.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class ShareInfo {
    public String title;
    public String content;
    public String linkUrl;
    public String thumImageurl;
}
