/*
 * Device description sent over the network; buildFeature packs brand, model, device ids and
 * channel data into a ParamMap string, encrypts it and stores the Base64 text in feature.
 */
package app.net.data;

import android.os.Build;
import android.util.Base64;

import com.selrilin.xiaotaohong.annotation.NetData;

import lib.json.data.ParamMap;
import app.util.AppLogger;
import app.net.util.CipherUtil;
import app.util.ClickUtils;
import lombok.Data;

@NetData
@Data
public class PhoneInfo {
    public String id;
    public String osVersion;
    public int type;
    public String feature;
    public String androidId;
    public String oaid;
    public String mac;

    /**
     * Set androidId, mac and oaid before calling, since their current values go into the map; each
     * call rebuilds feature from scratch.
     */
    public void buildFeature(){
        ParamMap map = new ParamMap();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);

        map.put("device_sn", androidId);
        map.put("wlan_mac", mac);
        map.put("oaid", oaid);
        map.put("subChannel", "weewoo");
        map.put("ext", ClickUtils.getExt());
        String subString = map.build();
        AppLogger.log("subString:" + subString);
        // The key bytes come from a fixed literal through getBytes, which uses the platform
        // default charset.
        byte[] k = "CIPHER_KEY_PLACEHOLDER".getBytes();
        byte[] sub = CipherUtil.encrypt(subString.getBytes(), k);
        // NO_WRAP keeps the Base64 output on one line with no line breaks.
        feature = Base64.encodeToString(sub, Base64.NO_WRAP);
    }
}
