package app.dynamic.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** A banner; an empty hrefUrl means no click. */
@Data
@NetData
public class BannerItem {
    public String imgUrl;
    public String imageUrl;
    public String hrefUrl;
}
