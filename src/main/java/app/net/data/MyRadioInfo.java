/*
 * Wraps the DynamicItem list returned for the user's own radios.
 */
package app.net.data;

import app.dynamic.model.DynamicItem;
import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

/** The user's own radios. */
@Data
@NetData
public class MyRadioInfo {
    public List<DynamicItem> list;
}
