/*
 * Holds one sub-region's code and name, tagged with its parent's code and name and a checked flag.
 * It is Serializable.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;

@NetData
public class RegionItem implements Serializable {
    public int sub_code;
    public String sub_name;
    public int parent_code;
    public String parent_name;
    public boolean checked;
}
