package app.image.transform;

import android.graphics.Canvas;

/** Darkens the picture (a locked or burned item). */
public class ShadeDecoration extends Decoration {
    @Override
    protected void draw(Canvas canvas, int width, int height) {
        canvas.drawColor(0xB0000000);
    }
}
