/*
 * Groups RegionItem entries in sub_list under one parent code and name, with a checked flag. It is
 * Serializable.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;
import java.util.List;

@NetData
public class RegionGroup implements Serializable {
    public int parent_code;
    public String parent_name;
    public boolean checked;
    public List<RegionItem> sub_list;
}
