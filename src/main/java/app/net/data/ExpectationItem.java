package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

/**
 * One expectation option of the expectation-tag dialog (ExpectationViewHolder).
 */
@NetData
public class ExpectationItem {
    public String expectationName;
    public boolean checked;
}
