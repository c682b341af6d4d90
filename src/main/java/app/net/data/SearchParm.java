/*
 * Collects search inputs such as keyword, cityId, gender, type and a LocationInfo. ps is preset to
 * 20.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class SearchParm {

    public int cityId;
    public String keyword;
    public int pn;
    public int priorityType;
    public int gender;
    public int ps = 20;
    public int type;

    public LocationInfo locationInfo;

}
