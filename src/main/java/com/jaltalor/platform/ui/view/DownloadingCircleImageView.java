/*
 * Draws a circular image with a translucent black disc over it and no ring or inset. It reuses the
 * parent's image drawing and turns the parent's border paint into a fill for the disc.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class DownloadingCircleImageView extends PlayerCircleImageView {

    public DownloadingCircleImageView(Context context) {
        super(context);
    }

    public DownloadingCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadingCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initDefaults() {
        // With zero border and padding the image fills the whole circle.
        borderPadding = 0;
        borderWidth = 0;
        borderColor = 0x66000000;
    }

    @Override
    protected void setupBorderPaint() {
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image so that it darkens it; the radius is half the width, so the disc
        // is sized by width alone.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, borderPaint);
    }
}
