package app.chat.nim;

/** The chat session around the sign-in: it starts with no conversation open, and signs in again after a kick dropped it. */
public class ChatSessionHelper {
    public static void init() {
        NimManager.getInstance().clearChattingAccount();
    }

    /** relogin: sign in again if this device lost its own sign-in. */
    public static void onKicked(boolean relogin) {
        if (relogin && !NimManager.getInstance().isLoggedIn()) {
            NimManager.getInstance().retryLogin();
        }
    }
}
