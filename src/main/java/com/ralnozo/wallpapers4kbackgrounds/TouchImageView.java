package com.ralnozo.wallpapers4kbackgrounds;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user can pinch to zoom; otherwise it shows its drawable like any
 * ImageView.
 */
public class TouchImageView extends ImageView {

    /**
     * The matrix is never reset, so each pinch adds to the zoom left by the last one.
     */
    Matrix matrix = new Matrix();
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first pinch starts from the matrix the scale type drew with.
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copying the current image matrix first keeps the picture from jumping when
                    // the scale type switches to MATRIX.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Each event's factor is relative to the previous event, so factors of 1.1 then
                // 1.1 multiply to 1.21. Scaling about the focus point keeps the spot between the
                // fingers still.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture's events coming to this view.
        return true;
    }
}
