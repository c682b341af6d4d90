package app.chat.nim;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import app.util.AppLogger;

/** The chat sign-in's outcome: a timeout, a network failure or an exception is tried again later, with longer waits. */
public class LoginCallback implements RequestCallback<LoginInfo> {
    private static final String TAG = "NimMessage";

    @Override
    public void onSuccess(LoginInfo info) {
        AppLogger.i(TAG, "Login Success " + info.getAccount());
        NimManager.getInstance().retryCount = 0;
    }

    @Override
    public void onFailed(int code) {
        AppLogger.w(TAG, "Login Failed " + code);
        // 408: timeout, 415: network; any other code (e.g. 302, a wrong token) is not tried again
        if (code == 408 || code == 415) {
            retry();
        }
    }

    @Override
    public void onException(Throwable exception) {
        AppLogger.w(TAG, "Login Exception " + exception);
        retry();
    }

    private void retry() {
        NimManager.getInstance().retryCount++;
        NimManager.getInstance().scheduleRetry();
    }
}
