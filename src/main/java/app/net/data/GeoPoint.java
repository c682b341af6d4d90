/*
 * Holds a latitude, a longitude and a title, and is Serializable so it can pass through Java
 * serialization.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

import java.io.Serializable;

/**
 * 位置模型
 */
@NetData
public class GeoPoint implements Serializable {
    public double lat;
    public double lng;
    public String title;
}
