/*
 * Carries a message's text and the URLs of its image, video, thumbnail and original image.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** A system message's extData (JSON). */
@Data
@NetData
public class ExtInfo {
    public String content;
    public String imgUrl;
    public String videoUrl;
    public String thumImgUrl;
    public String oriImgUrl;
}
