/*
 * Holds only the recordNo string, without the URL that RecordInfo adds.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class RecordNoInfo {

    public String recordNo;
}
