/*
 * Shows a photo that scales with pinch gestures and reports single taps. Every touch goes to both
 * detectors. The scale detector changes the view's own scale, and the tap detector turns a
 * confirmed single tap into performClick, which the click listener forwards to the tap listener.
 */
package app.widget.photo;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** A full-screen photo: pinch to zoom (1x to 3x), a single tap reported to the listener. */
public class ZoomImageView extends AppCompatImageView {
    private OnPhotoTapListener tapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the scale to 1x..3x: at 2.5, a factor of 1.5 gives 3.75, which is held at
                // 3.
                float scale = Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a double tap is ruled out.
                return performClick();
            }
        });
        setOnClickListener(v -> {
            // x and y are passed as 0, 0, not the touch point.
            if (tapListener != null) tapListener.onPhotoTap(this, 0, 0);
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
