/*
 * Holds an album id, a file type, a byte flag and the owner's user id.
 */
package app.user.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class AlbumReadRequest {
    public long albumId;
    public int fileType;
    public byte fired;
    public long ownUserId;
}
