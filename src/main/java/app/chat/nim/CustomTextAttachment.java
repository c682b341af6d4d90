package app.chat.nim;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import lib.json.data.ParamMap;

/**
 * Attachment of a sticker message: the sticker's category (catalog) and name (chartlet).
 * CustomAttachmentParser packs it as type 3 and reads it back.
 */
public class CustomTextAttachment implements MsgAttachment {
    public static final int TYPE = 3;
    public String catalog;
    public String chartlet;

    public CustomTextAttachment(String catalog, String chartlet) {
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    public String getCategory() {
        return catalog;
    }

    public String getName() {
        return chartlet;
    }

    @Override
    public String toJson(boolean send) {
        ParamMap data = new ParamMap();
        data.put("catalog", catalog);
        data.put("chartlet", chartlet);
        return CustomAttachmentParser.packData(TYPE, data);
    }
}
