/*
 * Turns a custom attachment's JSON text into a file or sticker attachment; packData builds the
 * envelope that parse reads back.
 */
package app.chat.nim;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import app.net.param.message.CustomFileAttachment;
import lib.json.data.ParamMap;

/** Custom attachments travel as {"type": n, "data": {...}}: type 2 a file, type 3 a sticker. */
public class CustomAttachmentParser implements MsgAttachmentParser {
    @Override
    public MsgAttachment parse(String attach) {
        JsonObject json = new JsonParser().parse(attach).getAsJsonObject();
        ParamMap data = new Gson().fromJson(json.get("data"), ParamMap.class);
        // Any type other than 2 or 3 yields null.
        switch (json.get("type").getAsInt()) {
            case 2:
                return new CustomFileAttachment(data);
            case CustomTextAttachment.TYPE:
                // The sticker's two fields are read by name from the data object.
                return new CustomTextAttachment(data.getString("catalog"), data.getString("chartlet"));
            default:
                return null;
        }
    }

    public static String packData(int type, ParamMap data) {
        // Example: type 3 with sticker data gives {"type":3,"data":...}, where the data part is
        // the text of data.build().
        return "{\"type\":" + type + ",\"data\":" + data.build() + "}";
    }
}
