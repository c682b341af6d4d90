/* Stand-in for JVerification, JIGUANG one-tap carrier sign-in (not served by any registry): no carrier is asked; the sign-in hands back a fresh token that the backend stand-in exchanges for the phone number it is configured with. */
package cn.jiguang.verifysdk.api;

/** Settings of the carrier's sign-in page; there is no such page here, so they are only kept. */
public class LoginSettings {
    private boolean autoFinish;
    private int timeout;
    private AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
