/*
 * Draws a light band that sweeps left to right across a voice prompt, sized to a background
 * drawable's height. init measures that drawable without decoding pixels and fixes the band
 * geometry in dp. startAnimation runs an infinite ValueAnimator whose value becomes offset. offset
 * shifts every x coordinate in onDraw, and each update triggers a redraw.
 */
package com.jaltalor.platform.dynamicpage.view.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.jaltalor.platform.R;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;

/*
    语音对话引导View
 */
public class FloatingAlphaView extends View {
    private int viewHeight = 0;
    private int viewWidth;
    private int maxOffset = 0;
    private int waveStep;
    private int waveMargin;
    private int offset;
    private ValueAnimator animator;
    private LinearGradient gradient;
    private Paint paint;
    private Path wavePath;


    public FloatingAlphaView(Context context) {
        super(context);
        init();
    }


    public FloatingAlphaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // waveStep is the band's horizontal thickness. waveMargin widens the transparent lead-in
        // of the gradient behind the band.
        waveStep = DensityUtils.dp2px(12.0F);
        // Screen width is only a starting value; onSizeChanged replaces it with the real width
        // once laid out.
        viewWidth = DensityUtils.getScreenWidth(getContext());
        waveMargin = DensityUtils.dp2px(70.0F);
        wavePath = new Path();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outHeight without allocating the bitmap, so only the size is
        // read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.jaltalor_voice_view_bg, options);
        Logger.logInfoAll("FloatingAlphaView", options.inDensity, " options.inTargetDensity：", options.inTargetDensity
                , "options.outHeight:" + options.outHeight);
        // outHeight is already scaled from inDensity to inTargetDensity, so it is used as is.
        viewHeight = options.outHeight;
        paint = new Paint();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The four points form a parallelogram slanting left by viewHeight: top edge from
        // offset-waveStep to offset, bottom edge shifted left by viewHeight.
        wavePath.moveTo(-waveStep + offset, 0);
        wavePath.lineTo(-waveStep - viewHeight + offset, viewHeight);
        wavePath.lineTo(-viewHeight + offset, viewHeight);
        wavePath.lineTo(0 + offset, 0);
        canvas.clipPath(wavePath);
        // The gradient runs from fully transparent white at the far left to 0x3f alpha white at
        // offset, so the band's right side is brightest.
        updateGradient(-2 * waveStep - viewHeight - waveMargin + offset, offset);
        canvas.drawPath(wavePath, paint);
        wavePath.reset();

        wavePath.moveTo(-2 * waveStep - viewHeight - waveMargin + offset, 0);
        wavePath.lineTo(-2 * waveStep - viewHeight - waveMargin + offset, viewHeight);
        wavePath.lineTo(-2 * waveStep - viewHeight + offset, viewHeight);
        wavePath.lineTo(-2 * waveStep + offset, 0);
        canvas.clipPath(wavePath);
        canvas.drawColor(Color.TRANSPARENT);
        // restore undoes both clips so later drawing is unaffected.
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        Logger.logInfoAll("FloatingAlphaView", "onMeasure:", viewHeight);
        // Height is forced to the decoded drawable height whatever the parent asks for.
        setMeasuredDimension(widthMeasureSpec, viewHeight);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps viewWidth matching the laid-out size, which startAnimation uses for the sweep
        // distance.
        viewWidth = w;
        Logger.logInfoAll("FloatingAlphaView", "onSizeChanged :" + h, "w:", w);
    }

    private void updateGradient(int startX, int endX) {
        gradient = new LinearGradient(startX, 0, endX, 0, new int[]{0x00ffffff, 0x3fffffff}, new float[]{0f, 1}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }


    public void startAnimation() {
        // The range must carry the whole gradient region past the right edge. With width 1080,
        // waveStep 36, height 150 and margin 210: 1080+72+150+210+10 = 1522.
        maxOffset = viewWidth - (-2 * waveStep - viewHeight - waveMargin) + 10;
        Logger.logInfoAll("FloatingAlphaView", viewHeight, "mMaxOffset", maxOffset, "mWidth", viewWidth);
        // An existing animator is started again with the range it was built with. The maxOffset
        // computed above is not applied to it.
        if (animator != null) {
            animator.start();
        } else {
            animator = ValueAnimator.ofInt(0, maxOffset);
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Accelerating motion starts the sweep slowly and ends it fast, repeating every 2 s.
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (int) animation.getAnimatedValue();
                    FloatingAlphaView.this.offset = offset;
                    postInvalidate();
                }
            });
            animator.start();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            // end() rather than cancel() moves the animator to its end value before stopping.
            animator.end();
        }
    }
}
