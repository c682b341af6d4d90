/*
 * Extends the nimlib FileAttachment to move its path, md5, url and size through a ParamMap. The
 * ParamMap constructor loads them, with size 0 when the key is absent. toJson writes them back and
 * wraps the map with CustomAttachmentParser.packData under the code 2.
 */
package app.net.param.message;

import android.text.TextUtils;

import com.selrilin.xiaotaohong.annotation.NetData;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import app.chat.nim.CustomAttachmentParser;
import lib.json.data.ParamMap;

@NetData
public class CustomFileAttachment extends FileAttachment {
    public static final String KEY_MD5 = "md5";
    public static final String KEY_PATH = "path";
    public static final String KEY_SIZE = "size";
    public static final String KEY_URL = "url";

    public CustomFileAttachment() {
    }

    public CustomFileAttachment(ParamMap params) {
        load(params);
    }

    private void load(ParamMap params) {
        this.path = params.getString(KEY_PATH);
        this.md5 = params.getString(KEY_MD5);
        this.url = params.getString(KEY_URL);
        this.size = params.containsKey(KEY_SIZE) ? params.getLong(KEY_SIZE).longValue() : 0;
    }

    @Override
    public String toJson(boolean excludePath) {
        ParamMap paramMap = new ParamMap();
        try {
            // Path is written only when excludePath is false and the path is non-empty; md5 is
            // written only when non-empty, while url and size are always put.
            if (!(excludePath || TextUtils.isEmpty(this.path))) {
                paramMap.put(KEY_PATH, this.path);
            }
            if (!TextUtils.isEmpty(this.md5)) {
                paramMap.put(KEY_MD5, this.md5);
            }
            paramMap.put(KEY_URL, this.url);
            paramMap.put(KEY_SIZE, this.size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CustomAttachmentParser.packData(2, paramMap);
    }
}
