/*
 * Location record holding an address, an area code, coordinates and a locate flag; Lombok @Data
 * adds accessors, equals, hashCode and toString.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import lombok.Data;

@NetData
@Data
public class LocationInfo {
    public String address;
    public int adCode;
    public double latitude;
    public boolean locate;
    public double longitude;

    /**
     * Overwrites all five fields from other in place; a null other throws NullPointerException
     * before any field changes.
     */
    public void copy(LocationInfo other){
        address = other.address;
        adCode = other.adCode;
        latitude = other.latitude;
        longitude = other.longitude;
        locate = other.locate;
    }
}
