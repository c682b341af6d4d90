package app.shared.core.chat.nim;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * A tap on a chat notification delivered through a phone maker's push: opens the app at its start screen with the
 * notification's payload under PAYLOAD_KEY, which the start screen hands on to the main screen.
 */
public class NimMixPushHandler implements MixPushMessageHandler {
    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> payload) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PAYLOAD_KEY", new HashMap<>(payload));
        context.startActivity(intent);
        return true;
    }
}
