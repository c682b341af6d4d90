package app.net.data;

import app.dynamic.model.DynamicItem;
import com.selrilin.xiaotaohong.annotation.NetData;
import java.util.List;
import lombok.Data;

/** A page of radio programs or dynamics. */
@Data
@NetData
public class RadioPageInfo {
    public List<DynamicItem> list;
}
