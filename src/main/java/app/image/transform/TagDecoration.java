/*
 * Draws a background drawable with a text label over it in the picture's top right corner.
 */
package app.image.transform;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/** A small label with its own background at the top right of the picture. */
public class TagDecoration extends Decoration {
    private final int background;
    private final String text;
    private final int color;
    private final int textSize;

    public TagDecoration(int background, String text, int color, int textSize) {
        this.background = background;
        this.text = text;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(textSize);
        // The tag is the text width plus one text size of padding, half on each side, and one and
        // a half text sizes tall: textSize 20 with text 40 px wide spans 60 by 30 px.
        int tagWidth = (int) paint.measureText(text) + textSize;
        int tagHeight = textSize * 3 / 2;
        Drawable d = drawable(background, width, height);
        // These bounds replace the size drawable chose, so the background stretches to the tag.
        d.setBounds(width - tagWidth, 0, width, tagHeight);
        d.draw(canvas);
        // The text starts after half a text size of padding, with its baseline 1.1 text sizes
        // below the top.
        canvas.drawText(text, width - tagWidth + textSize / 2f, textSize * 1.1f, paint);
    }
}
