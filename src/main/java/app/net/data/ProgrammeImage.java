/*
 * A programme image given as thumbnail and original URLs.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class ProgrammeImage {
    public String thumImageUrl;
    public String oriImageUrl;
}
