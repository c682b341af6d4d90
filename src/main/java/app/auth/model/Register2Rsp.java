package app.auth.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** status: the invite code was accepted. */
@Data
@NetData
public class Register2Rsp {
    public boolean status;
}
