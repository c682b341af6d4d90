/*
 * Plain holder of four strings: code, password, smsToken and tel.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class LoginParm {
    public String code;
    public String password;
    public String smsToken;
    public String tel;
}
