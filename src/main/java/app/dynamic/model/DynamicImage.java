package app.dynamic.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** An image or video of a dynamic (imageType 2 = video). */
@Data
@NetData
public class DynamicImage {
    public long id;
    public int imageType;
    public String imageUrl;
    public String thumImageUrl;
    public String videoUrl;
    public boolean fire;
    public boolean fired;
}
