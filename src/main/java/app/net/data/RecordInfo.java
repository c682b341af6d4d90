/*
 * Pairs a recordUrl string with a recordNo string.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class RecordInfo {

    public String recordUrl;

    public String recordNo;
}
