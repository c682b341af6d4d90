package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;
import lombok.Data;

/** Alipay SDK order: the record number and the signed order string. */
@Data
@NetData
public class PayParamResponse {
    public String recordNo;
    public String signContent;
}
