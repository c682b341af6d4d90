/*
 * Draws a drawable resource over the picture, either at its top-left corner or moved to the
 * middle.
 */
package app.image.transform;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An icon at the top left or in the centre of the picture. */
public class BadgeDecoration extends Decoration {
    public enum BadgePosition { TOP_LEFT, CENTER }

    private final int res;
    private final BadgePosition position;

    public BadgeDecoration(int res, BadgePosition position) {
        this.res = res;
        this.position = position;
    }

    @Override
    protected void draw(Canvas canvas, int width, int height) {
        Drawable d = drawable(res, width, height);
        if (position == BadgePosition.CENTER) {
            // drawable sets the bounds from (0,0), so offsetting by half the spare space centres
            // it: a 40 px icon on a 200 px picture moves 80 px on that axis.
            d.getBounds().offset((width - d.getBounds().width()) / 2, (height - d.getBounds().height()) / 2);
        }
        d.draw(canvas);
    }
}
