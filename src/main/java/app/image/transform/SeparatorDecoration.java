package app.image.transform;

import android.graphics.Canvas;

/** A dark layer under a "+N" count on the last thumbnail. */
public class SeparatorDecoration extends Decoration {
    @Override
    protected void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(0x80000000);
    }
}
