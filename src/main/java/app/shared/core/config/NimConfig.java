package app.shared.core.config;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

/** The options the chat SDK starts with; the defaults serve. */
public class NimConfig {
    public static SDKOptions buildOptions(Context context) {
        return new SDKOptions();
    }
}
