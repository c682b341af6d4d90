/*
 * Holds another user's id and a list of integer appraisal type codes.
 */
package app.user.model;

import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

@Data
@NetData
public class AppraiseAddRequest {
    public long otherUserId;
    public List<Integer> appraiseaTypes;
}
