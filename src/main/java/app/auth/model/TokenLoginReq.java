package app.auth.model;

import app.net.data.PhoneInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** One-tap (carrier) login: the carrier's login token. */
@Data
@NetData
public class TokenLoginReq {
    public String loginToken;
    public PhoneInfo phoneInfo;
}
