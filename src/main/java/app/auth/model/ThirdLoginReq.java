/*
 * Request body for the third-party login call; Lombok generates the setCode used by
 * AuthRepository.
 */
package app.auth.model;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@Data
@NetData
public class ThirdLoginReq {
    public String code;
}
