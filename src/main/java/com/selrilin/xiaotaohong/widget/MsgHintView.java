/*
 * Caps the shown number at two digits: 99 shows as 99, 100 and above as 99+, and zero or negative
 * counts are shown as they are.
 */
package com.selrilin.xiaotaohong.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The unread badge on a tab: the count, or "99+". */
public class MsgHintView extends AppCompatTextView {

    public MsgHintView(Context context) {
        super(context);
    }

    public MsgHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintValue(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
