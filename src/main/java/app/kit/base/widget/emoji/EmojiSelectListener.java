package app.kit.base.widget.emoji;

/**
 * Told when a sticker or an emoji is picked in the chat's emoji panel.
 */
public interface EmojiSelectListener {
    void onStickerSelected(String category, String name);

    void onEmojiSelected(String key);
}
