package app.api.repository;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** A payment of an invited user (proxydetail). */
@Data
@NetData
public class ProxyRecord {
    public long id;
    public String tel;
    public long money;
    public int amountType;
    public String createTime;
}
