/*
 * One comment row: the author's id, name, avatar thumbnail and gender, the text, creation time and
 * answer flag.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class CommentItem {
    public long id;
    public long userId;
    public String nickName;
    public String thumHeadImg;
    public int gender;
    public String content;
    public String createTime;
    public boolean isAnswer;
}
