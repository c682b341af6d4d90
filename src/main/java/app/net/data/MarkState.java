/*
 * Holds a Long id and three Boolean fields, all boxed so each can be null.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class MarkState {

    public Boolean delete;
    public Boolean fire;
    public Long id;
    public Boolean red;
}
