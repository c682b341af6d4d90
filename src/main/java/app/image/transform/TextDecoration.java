/*
 * Draws one line of horizontally centred text over the picture, either near the bottom edge or
 * around the middle.
 */
package app.image.transform;

import android.graphics.Canvas;
import android.graphics.Paint;

/** A line of text along the bottom or in the centre of the picture. */
public class TextDecoration extends Decoration {
    public enum TextAlign { ALIGN_TYPE_BOTTON, ALIGN_TYPE_CENTER }

    private final String text;
    private final int color;
    private final int textSize;
    private final TextAlign align;

    public TextDecoration(String text, int color, int textSize, TextAlign align) {
        this.text = text;
        this.color = color;
        this.textSize = textSize;
        this.align = align;
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // y is the baseline: centred, it sits half a text size below the middle; at the bottom,
        // half a text size above the edge. Height 200 and size 20 give 110 or 190.
        float y = align == TextAlign.ALIGN_TYPE_CENTER ? (height + textSize) / 2f : height - textSize / 2f;
        canvas.drawText(text, width / 2f, y, paint);
    }
}
