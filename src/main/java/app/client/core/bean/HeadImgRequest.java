/*
 * Body carrying one headImg string, the user's head image to set.
 */
package app.client.core.bean;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class HeadImgRequest {
    public String headImg;
}
