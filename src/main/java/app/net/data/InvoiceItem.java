package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** One wallet ledger row; content may hold ${nickName}. */
@Data
@NetData
public class InvoiceItem {
    public String content;
    public String relationNickName;
    public String relationThumHeadImg;
    public String createTime;
    public double changeAmount;
}
