/*
 * Body of the second registration step, which carries only an invite code.
 */
package app.auth.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class Register2Req {
    public String inviCode;
}
