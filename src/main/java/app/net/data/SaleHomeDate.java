/*
 * Wraps a single content string from the server.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

@Data
@NetData
public class SaleHomeDate {
    public String content;
}
