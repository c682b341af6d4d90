package app.client.core.manager;

import android.app.Activity;

import com.selrilin.xiaotaohong.main.msg.ui.MessageUserActivity;

import java.util.Map;

/** Opens what a tapped notification's payload names: a chat payload (sessionID) opens that chat. */
public class PayloadHandler {
    private final Activity activity;

    public PayloadHandler(Activity activity) {
        this.activity = activity;
    }

    public void handle(Map data) {
        if (data == null || data.get("sessionID") == null) {
            return;
        }
        MessageUserActivity.launch(activity, String.valueOf(data.get("sessionID")));
    }
}
