/*
 * The id, nickname, avatar thumbnail URL and gender shown for this user.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** A recommended user. */
@Data
@NetData
public class RecommendUser {
    public int id;
    public String nickName;
    public String thumHeadImg;
    public int gender;
}
