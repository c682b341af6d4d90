/*
 * Strokes a rounded rectangle around the picture's edge, with a new anti-aliased paint on each
 * draw.
 */
package app.image.transform;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** A rounded border of the given width and colour. */
public class BorderDecoration extends Decoration {
    private final int radius;
    private final int width;
    private final int color;

    public BorderDecoration(int radius, int width, int color) {
        this.radius = radius;
        this.width = width;
        this.color = color;
    }

    @Override
    protected void draw(Canvas canvas, int w, int h) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        // The stroke is centred on the path, so the rectangle is inset by half the width to keep
        // it inside: width 4 on a 100 by 100 picture draws from 2 to 98.
        float half = width / 2f;
        canvas.drawRoundRect(new RectF(half, half, w - half, h - half), radius, radius, paint);
    }
}
