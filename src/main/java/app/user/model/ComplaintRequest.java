/*
 * Holds a complaint about another user: two integer ids, free text and image URLs.
 */
package app.user.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

@Data
@NetData
public class ComplaintRequest {
    public long otherUserId;
    public int bizId;
    public int complainId;
    public String content;
    public List<String> imageUrls;
}
