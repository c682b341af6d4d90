/*
 * Holds an image URL and the id of the user who owns it.
 */
package app.user.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class AlbumApplyRequest {
    public String imageUrl;
    public long ownUserId;
}
