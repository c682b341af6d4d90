/*
 * Serializable holder for one region entry: continent, country and province codes and names, its
 * city_list, and a checked boolean.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;
import java.util.List;

@NetData
public class RegionInfo implements Serializable {
    public boolean checked;
    public List<RegionAddress> city_list;
    public String continent_code;
    public String continent_name;
    public String country_code;
    public String country_name;
    public String province_code;
    public String province_name;
}
