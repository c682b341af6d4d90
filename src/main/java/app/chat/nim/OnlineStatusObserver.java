package app.chat.nim;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import app.util.AppLogger;

/** Logs the chat connection's state and, when the network dropped it, signs in again later. */
public class OnlineStatusObserver implements Observer<StatusCode> {
    @Override
    public void onEvent(StatusCode code) {
        AppLogger.d("NimMessage", "online status " + code);
        if (code == StatusCode.NET_BROKEN) {
            NimManager.getInstance().scheduleRetry();
        }
    }
}
