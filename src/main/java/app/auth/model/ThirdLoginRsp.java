/*
 * Third-party login response: a registration flag, the register token, the third-party avatar and
 * nickname, and the user info.
 */
package app.auth.model;

import app.net.data.UserInfo;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@Data
@NetData
public class ThirdLoginRsp {
    public boolean  hadRegister;
    //注册token
    public String  registerToken;
    //第三方头像
    public String thirdHeadImg;
    //第三方昵称
    public String  thirdNickName;
    public UserInfo userInfo;
}
