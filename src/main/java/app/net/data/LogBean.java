/*
 * Log entry with a title, content, four free string slots p1 to p4 and an int type.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class LogBean {
    public String content;
    public String p1;
    public String p2;
    public String p3;
    public String p4;
    public String title;
    public int type;
}
