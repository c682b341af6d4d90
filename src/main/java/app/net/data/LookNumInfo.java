/*
 * Holds a look count and a free look count, both as strings.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class LookNumInfo {
    public String looknum;
    public String freeLokNum;

    /**
     * Replaces both counts with those of info; a null info throws NullPointerException.
     */
    public void copy(LookNumInfo info){
        looknum = info.looknum;
        freeLokNum = info.freeLokNum;
    }
}
