/*
 * Wraps a single string, nimAccid, as its only field.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class NimAccount {
    /**
     * 网易云id
     */
    public String nimAccid;
}
