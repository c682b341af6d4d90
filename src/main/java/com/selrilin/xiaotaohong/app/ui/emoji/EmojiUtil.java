package com.selrilin.xiaotaohong.app.ui.emoji;

import android.content.Context;

import com.green.hand.library.widget.EmojiTextview;

/**
 * Chat text and stickers. Emoji arrive as Unicode characters, so the text is shown as it is.
 * A sticker is the image assets/sticker/<catalog>/<chartlet>.png.
 */
public class EmojiUtil {

    public static String getStickerPath(String catalog, String chartlet) {
        return "file:///android_asset/sticker/" + catalog + "/" + chartlet + ".png";
    }

    public static String buildImageUrl(String category, String name) {
        return getStickerPath(category, name);
    }

    public static void showEmojiText(Context context, EmojiTextview view, String text, int flags) {
        view.setText(text);
    }

    public static void displayEmoji(Context context, EmojiTextview view, String text, int flags) {
        showEmojiText(context, view, text, flags);
    }
}
