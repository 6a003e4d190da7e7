/*
 * Draws a progress arc that starts at the top and sweeps clockwise by the percent a
 * ProgressProvider reports. While refresh is on, a runnable redraws the view every 100 ms, so the
 * arc follows progress without the provider pushing updates.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;

public class DownloadingRingProgressView extends View {

    private int centerX, centerY;
    private int radius;
    private int strokeWidth;
    private RectF arcBounds;
    private Paint paint;
    private ProgressProvider progressProvider;
    private boolean needRefresh;
    /**
     * Reposts itself while needRefresh is true; setting it to false stops the chain after at most
     * one more run.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            Logger.logHook("RingProgressView", "refreshRunnable run() needRefresh = " + needRefresh);
            if (needRefresh) {
                postDelayed(refreshRunnable, 100);
            }
        }
    };

    public DownloadingRingProgressView(Context context) {
        super(context);
        initPaint();
    }

    public DownloadingRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadingRingProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressProvider == null) {
            return;
        }
        // Integer math: 25 percent gives 25*360/100 = 90 degrees, from the top clockwise to the
        // right side.
        canvas.drawArc(arcBounds, 270, progressProvider.getPercent() * 360 / 100, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        // Inset by the stroke width so the stroke stays inside the view; for example, 40x40 px
        // with a 3 px stroke gives radius 17.
        radius = Math.min(centerX, centerY) - strokeWidth;
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
        // Removes any pending run first, so repeated calls never start two chains.
        removeCallbacks(refreshRunnable);
        if (needRefresh) {
            postDelayed(refreshRunnable, 100);
        }
    }

    public void setProgress(ProgressProvider progressProvider) {
        this.progressProvider = progressProvider;
    }

    private void initPaint() {
        strokeWidth = DensityUtils.dp2px(1F);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xffea6242);
        paint.setAntiAlias(true);
    }

    public interface ProgressProvider {
        int getPercent();
    }
}
