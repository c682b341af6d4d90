/* Stand-in for JVerification, JIGUANG one-tap carrier sign-in (not served by any registry): no carrier is asked; the sign-in hands back a fresh token that the backend stand-in exchanges for the phone number it is configured with. */
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
