/*
 * Body of a phone-and-password login, sent with the device's phone details.
 */
package app.auth.model;

import app.net.data.PhoneInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class TelLoginReq {
    public String tel;
    public String password;
    public PhoneInfo phoneInfo;
}
