package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** A payment made by an invited user. */
@Data
@NetData
public class PayRecord {
    public String tel;
    public double money;
    public int amountType;
    public String createTime;
}
