package app.client.core.bean;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** One uploaded file for album/batchAdd; fileType 1 image, 2 video. */
@Data
@NetData
public class AlbumUploadRequest {
    public String aqsToken;
    public String imageUrl;
    public String videoUrl;
    public int fileType;
    public boolean fire;
}
