/*
 * A feed post carrying its own fields next to its author's display fields, such as nickName,
 * thumHeadImg and vip, with its media in dynamicImageVos.
 */
package app.dynamic.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

/** A dynamic (feed post) with its author. */
@Data
@NetData
public class DynamicItem {
    public long id;
    public long userId;
    public int cityId;
    public String content;
    public String createTime;
    public int praiseCount;
    public boolean ownPraiseCount;
    public boolean remarked;
    public String nickName;
    public String thumHeadImg;
    public int gender;
    public boolean goddess;
    public boolean faceAuth;
    public boolean vip;
    public String birthday;
    public List<DynamicImage> dynamicImageVos;
}
