package app.client.core.session;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.net.data.LocationInfo;
import app.net.data.PhoneInfo;
import app.net.data.UserInfo;

/**
 * The signed-in session for the whole process: the user, the server token, the device's last location and the
 * device description sent with sign-in requests.
 */
public class SessionManager {
    private static SessionManager instance;

    private UserInfo userInfo;
    private String token;
    private final LocationInfo locationInfo = new LocationInfo();
    private final PhoneInfo phoneInfo = new PhoneInfo();

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** Describes the device (its Android id and OS version) for the sign-in requests. */
    public void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        phoneInfo.id = androidId;
        phoneInfo.androidId = androidId;
        phoneInfo.osVersion = Build.VERSION.RELEASE;
        phoneInfo.buildFeature();
    }

    /** Never null: after sign-out (setUserInfo(null)) an empty user is made on demand. */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The token set at sign-in, else the one the signed-in user came with (the splash's auto sign-in sets no other). */
    public String getToken() {
        return TextUtils.isEmpty(token) ? getUserInfo().getAqsToken() : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setThumHeadImg(String thumHeadImg) {
        getUserInfo().setThumHeadImg(thumHeadImg);
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }
}
