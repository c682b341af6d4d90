package com.green.hand.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the emoji library's EmojiEdittext (not served by any registry): an EditText;
 * emoji are Unicode characters and edit as text.
 */
public class EmojiEdittext extends AppCompatEditText {

    public EmojiEdittext(Context context) {
        super(context);
    }

    public EmojiEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
