package com.green.hand.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the emoji library's EmojiBoard (not served by any registry): a row of emoji keys
 * and a delete key. A key tap hands its text to the listener, the delete key "/DEL".
 */
public class EmojiBoard extends LinearLayout {
    private static final String[] KEYS = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE2D",
            "\uD83D\uDC4D", "\u2764", "/DEL"};

    public interface OnEmojiItemClickListener {
        void onClick(String key);
    }

    private OnEmojiItemClickListener listener;

    public EmojiBoard(Context context) {
        this(context, null);
    }

    public EmojiBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String key : KEYS) {
            TextView keyView = new TextView(context);
            keyView.setText("/DEL".equals(key) ? "\u232B" : key);
            keyView.setTextSize(24);
            keyView.setGravity(Gravity.CENTER);
            keyView.setOnClickListener(v -> {
                if (listener != null) listener.onClick(key);
            });
            addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setItemClickListener(OnEmojiItemClickListener listener) {
        this.listener = listener;
    }

    /** Toggles the board between shown and gone. */
    public void showBoard() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
