/*
 * Body of the first registration step: phone, SMS code and its token, password, registration
 * token, invite code and phone details.
 */
package app.auth.model;

import app.net.data.PhoneInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class Register1Req {
    public String tel;
    public String code;
    public String smsToken;
    public String password;
    public String registerToken;
    public String inviCode;
    public PhoneInfo phoneInfo;
}
