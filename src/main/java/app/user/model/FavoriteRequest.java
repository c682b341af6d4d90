/*
 * Holds another user's id and a boolean favorite flag for that user.
 */
package app.user.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class FavoriteRequest {
    public long otherUserId;
    public boolean favorite;
}
