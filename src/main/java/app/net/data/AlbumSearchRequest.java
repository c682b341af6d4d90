package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** album/search: a user's album, optionally one file type (1 photo, 2 video). */
@Data
@NetData
public class AlbumSearchRequest {
    public long userId;
    public Integer fileType;
}
