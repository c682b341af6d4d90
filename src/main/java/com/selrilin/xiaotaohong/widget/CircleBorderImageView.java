/*
 * Rounds an image view through the view outline instead of reshaping the bitmap. The outline
 * provider describes an oval that fills the view, and clipToOutline makes drawing follow it.
 */
package com.selrilin.xiaotaohong.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/** An image clipped to a circle (avatars). */
public class CircleBorderImageView extends AppCompatImageView {

    public CircleBorderImageView(Context context) {
        this(context, null);
    }

    public CircleBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The oval is computed from the current size each time, so a non-square view is
                // clipped to an ellipse rather than a circle.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }
}
