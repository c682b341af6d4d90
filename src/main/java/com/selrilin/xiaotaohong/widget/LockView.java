/*
 * A press clears the pattern, and each down or move event adds the point under the finger if that
 * point is not yet in it. Lifting the finger hands the collected digits to the listener, with
 * isReset false, then clears the pattern. Every touch event redraws, so the highlighted points and
 * joining lines follow the finger.
 */
package com.selrilin.xiaotaohong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pattern lock: a 3x3 grid of points numbered 1 to 9. Dragging across the points builds the
 * pattern; lifting the finger hands the numbers in the order they were touched to the listener.
 */
public class LockView extends View {

    public interface OnDrawCompleteListener {
        void onPatternComplete(String password, boolean isReset);
    }

    private final StringBuilder pattern = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawCompleteListener listener;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setOnDrawCompleteListener(OnDrawCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new press starts a fresh pattern, discarding anything left from an earlier
            // gesture.
            pattern.setLength(0);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int point = pointAt(event.getX(), event.getY());
            // Digits 1 to 9 are single characters, so indexOf on the digit finds a point already
            // used; each point enters the pattern at most once.
            if (point > 0 && pattern.indexOf(String.valueOf(point)) < 0) {
                pattern.append(point);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            String password = pattern.toString();
            pattern.setLength(0);
            // A drag that touched no point sends nothing.
            if (listener != null && password.length() > 0) {
                listener.onPatternComplete(password, false);
            }
        }
        invalidate();
        return true;
    }

    /** The point whose circle (a third of its cell) holds (x, y), or 0. */
    private int pointAt(float x, float y) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        if (cellW <= 0 || cellH <= 0) return 0;
        int col = (int) (x / cellW);
        int row = (int) (y / cellH);
        if (col < 0 || col > 2 || row < 0 || row > 2) return 0;
        // Measures the offset from the cell centre. In a 300x300 view, cells are 100 wide and the
        // hit radius is 33.3, so a touch at (60, 160) is 10 and 10 from the centre (50, 150) and
        // selects point 4.
        float dx = x - (col + 0.5f) * cellW;
        float dy = y - (row + 0.5f) * cellH;
        float r = Math.min(cellW, cellH) / 3f;
        return dx * dx + dy * dy <= r * r ? row * 3 + col + 1 : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        // Dots are drawn at half the hit radius, so a touch registers a little outside the visible
        // dot.
        float r = Math.min(cellW, cellH) / 6f;
        for (int i = 0; i < 9; i++) {
            boolean selected = pattern.indexOf(String.valueOf(i + 1)) >= 0;
            paint.setColor(selected ? Color.rgb(0xE9, 0x4B, 0x7A) : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cellW, (i / 3 + 0.5f) * cellH, r, paint);
        }
        paint.setColor(Color.rgb(0xE9, 0x4B, 0x7A));
        for (int i = 1; i < pattern.length(); i++) {
            // Characters '1' to '9' map back to indices 0 to 8, giving column i % 3 and row i / 3.
            int a = pattern.charAt(i - 1) - '1';
            int b = pattern.charAt(i) - '1';
            canvas.drawLine((a % 3 + 0.5f) * cellW, (a / 3 + 0.5f) * cellH,
                    (b % 3 + 0.5f) * cellW, (b / 3 + 0.5f) * cellH, paint);
        }
    }
}
