/*
 * Describes one place by code and name at the continent, country, province and city levels. It
 * also carries ad_code, lnt and lat as strings and a checked flag, and it is Serializable.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;

@NetData
public class RegionAddress implements Serializable {
    public String ad_code;
    public String city_code;
    public String city_name;
    public String province_code;
    public String province_name;
    public boolean checked;
    public String continent_code;
    public String continent_name;
    public String country_code;
    public String country_name;
    public String lnt;
    public String lat;
}
