/*
 * Handles JPush broadcasts by their action string. The registration, custom-message,
 * notification-received, rich-push and connection actions are only logged. An opened notification
 * starts MainActivity with the original extras plus the extra JSON flattened into a string map.
 * bundleToString renders every extra for the log line and expands the JSON extra into one entry
 * per key. Any exception raised while handling, such as a null extras bundle or malformed extra
 * JSON, is caught and dropped inside onReceive.
 */
package com.selrilin.xiaotaohong.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.helper.Logger;

import com.selrilin.xiaotaohong.main.ui.MainActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // bundleToString runs for every broadcast before the action is checked, so a null
            // extras bundle throws here and the outer catch silently skips the whole broadcast.
            Logger.d("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(extras));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Logger.d("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + extras.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + extras.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notificationId = extras.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                String title = extras.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String alert = extras.getString("cn.jpush.android.ALERT");
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                // The new intent carries every original extra, and PAYLOAD_KEY is added on top. If
                // the extra JSON is malformed, payload throws before startActivity, so the
                // activity is not opened.
                Intent openIntent = new Intent(context, MainActivity.class);
                openIntent.putExtras(extras);
                openIntent.putExtra("PAYLOAD_KEY", payload(extras.getString("cn.jpush.android.EXTRA")));
                openIntent.setFlags(335544320);
                context.startActivity(openIntent);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + extras.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the broadcast carries no connection flag.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }

        } catch (Exception e) {
        }
    }

    /** The notification's extra JSON as the payload map MainActivity hands on; null when there is none. */
    public static HashMap<String, String> payload(String extra) throws JSONException {
        // A null or empty string returns null, so PAYLOAD_KEY is then put into the intent with a
        // null value.
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        JSONObject json = new JSONObject(extra);
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns each value into its string form. For example, {"type":"chat","id":7}
            // becomes a map of type to "chat" and id to "7".
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static String bundleToString(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = bundle.keySet().iterator();

        while(true) {
            while(true) {
                String key;
                while(true) {
                    if (!keys.hasNext()) {
                        return builder.toString();
                    }

                    key = keys.next();
                    if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                        builder.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                    } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                        builder.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                    } else {
                        if (!key.equals("cn.jpush.android.EXTRA")) {
                            break;
                        }

                        // An empty or missing extra only logs an info line and appends nothing for
                        // that key.
                        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                            Logger.i("JIGUANG-Example", "This message has no Extra data");
                            continue;
                        }

                        try {
                            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                            Iterator<String> jsonKeys = json.keys();

                            while(jsonKeys.hasNext()) {
                                String jsonKey = jsonKeys.next();
                                String value = json.optString(jsonKey);
                                // Each JSON field gets its own line that is still labelled with
                                // the bundle key. For example, {"a":"1","b":"2"} adds two lines,
                                // [a - 1] and [b - 2].
                                builder.append("\nkey:" + key + ", value: [" + jsonKey + " - " + value + "]");
                            }
                            continue;
                        } catch (JSONException e) {
                            // After a parse error, control falls out of the catch and loops to the
                            // next key, so a malformed extra adds nothing to the output.
                            Logger.e("JIGUANG-Example", "Get message extra JSON error!");
                        }
                    }
                }

                builder.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
    }
}
