package app.auth.model;

import app.net.data.PhoneInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** SMS code request; type 1 = change the bound phone. */
@Data
@NetData
public class SmsReq {
    public String id;
    public String key;
    public String tel;
    public int type;
    public PhoneInfo phoneInfo;
}
