/* Stand-in for JVerification, JIGUANG one-tap carrier sign-in (not served by any registry): no carrier is asked; the sign-in hands back a fresh token that the backend stand-in exchanges for the phone number it is configured with. */
package cn.jiguang.verifysdk.api;

import android.content.Context;

import java.util.UUID;

public class JVerificationInterface {
    private static boolean initSuccess;

    /** Hidden setter of the real SDK; there is no Wi-Fi to switch here. */
    private static void setControlWifiSwitch(boolean control) {
    }

    /** Always succeeds (code 8000). */
    public static void init(Context context, RequestCallback<String> callback) {
        initSuccess = true;
        callback.onResult(8000, "init success");
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        return true;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /** Code 7000: the phone number can be signed in with. */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(7000, "preLogin success");
    }

    /** Code 6000 with a fresh one-time token for the app's server. */
    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        listener.onResult(6000, UUID.randomUUID().toString(), "CM");
    }
}
