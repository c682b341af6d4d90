/*
 * Wraps a single password string. Lombok @Data provides getPassword, which toString calls.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class PasswordParm {
    public String password;

    @Override
    public String toString() {
        return "AuthCancelParm(password=" + getPassword() + ")";
    }
}
