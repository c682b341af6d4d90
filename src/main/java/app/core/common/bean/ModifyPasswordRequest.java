/*
 * Request body carrying the old and the new password for a password change.
 */
package app.core.common.bean;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class ModifyPasswordRequest {
    public String oldPassword;
    public String newPassword;
}
