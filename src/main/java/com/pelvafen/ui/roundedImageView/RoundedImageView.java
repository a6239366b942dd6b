/*
 * Clips the drawn image to an oval when enabled: setOval stores the flag and asks for a redraw,
 * and each onDraw rebuilds the oval from the current size before the ImageView draws.
 */
package com.pelvafen.ui.roundedImageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that setOval(true) clips to the oval filling its bounds.
 */
public class RoundedImageView extends ImageView {

    private boolean mOval;
    private Path mPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mOval) {
            // Because the oval is rebuilt from getWidth and getHeight every frame, a size change
            // needs no extra step.
            mPath.reset();
            mPath.addOval(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
    }
}
