/*
 * Pairs a boolean unbanAppraise flag with a list of AppraiseTypeInfo entries.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.util.List;

@NetData
public class AppraiseListInfo {
    public boolean unbanAppraise;
    public List<AppraiseTypeInfo> appraiseVos;
}
