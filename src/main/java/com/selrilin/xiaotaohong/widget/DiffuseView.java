/*
 * Animates by redrawing itself. start and stop flip the running flag and invalidate. While
 * running, each onDraw paints three rings and asks for another frame, so stop ends the loop at the
 * next draw.
 */
package com.selrilin.xiaotaohong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Circles spreading from the centre and fading, while started (shown during voice recording). */
public class DiffuseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int phase;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF5A8C"));
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int ring = 0; ring < 3; ring++) {
            // Rings are a third of the cycle apart: at phase 10 they sit at 0.10, 0.43 and 0.76 of
            // the radius, and their alpha falls as progress grows.
            float progress = ((phase + ring * 33) % 100) / 100f;
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
        // Two steps per frame, so a ring takes fifty frames to grow from the centre to the edge.
        phase = (phase + 2) % 100;
        postInvalidateOnAnimation();
    }
}
