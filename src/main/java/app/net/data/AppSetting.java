package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Feature switches the server sends with the upgrade check. */
@Data
@NetData
public class AppSetting {
    public boolean inviteEnable;
    public boolean fireEnable;
    public boolean withdrawalEnable;
    public boolean radioEnable;
}
