/*
 * Stand-in for com.shizhefei.view.largeimage.LargeImageView (shizhefei/LargeImageView), which no
 * registry serves: shows the decoded image fitted to the view and reports double taps; the scale
 * hook is kept for callers that set it.
 */
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

public class LargeImageView extends ImageView {

    public interface CriticalScaleValueHook {
        float getMinScale(LargeImageView view, int imageWidth, int imageHeight, float orginMinScale);

        float getMaxScale(LargeImageView view, int imageWidth, int imageHeight, float orginMaxScale);
    }

    public interface OnDoubleClickListener {
        boolean onDoubleClick(LargeImageView view, MotionEvent e);
    }

    private CriticalScaleValueHook criticalScaleValueHook;
    private OnDoubleClickListener onDoubleClickListener;
    private final GestureDetector gestureDetector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onDoubleClickListener != null && onDoubleClickListener.onDoubleClick(LargeImageView.this, e);
            }
        });
    }

    /**
     * Decodes the whole image into one bitmap shown by a plain ImageView, unlike the library's
     * view, which decodes only the visible regions in tiles and lets the user pinch-zoom and pan.
     */
    public void setImage(BitmapDecoderFactory factory) {
        setImageBitmap(factory.decode());
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        criticalScaleValueHook = hook;
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        onDoubleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || onDoubleClickListener != null;
    }
}
