/*
 * Wraps a server list of radios as DynamicItem entries.
 */
package app.net.data;

import app.dynamic.model.DynamicItem;
import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

/** A list of radios. */
@Data
@NetData
public class RadioListInfo {
    public List<DynamicItem> list;
}
