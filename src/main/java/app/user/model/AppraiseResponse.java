/*
 * Holds a flag for whether appraisals are unlocked, plus the list of appraisal type entries.
 */
package app.user.model;

import app.net.data.AppraiseTypeInfo;
import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

@Data
@NetData
public class AppraiseResponse {
    public boolean unbanAppraise;
    public List<AppraiseTypeInfo> appraiseVos;
}
