/*
 * Centred ripple effect: at construction the layout reads its size, colour and timing, then adds a
 * set number of circle children, each driven by three endlessly repeating animators (scale X,
 * scale Y, fade) that share one duration and are staggered by equal start delays. All animators
 * sit in one AnimatorSet, so start and stop act on every ripple together. The circles are created
 * invisible and are shown only when the animation starts. Radius, inset and paint are fields of
 * the outer layout, and each circle reads them when it draws.
 */
package cn.brilaro.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.brilaro.app.R;

import java.util.ArrayList;

public class RippleLayout extends RelativeLayout {

    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_DURATION = 3000;
    private static final int DEFAULT_COLOR = Color.rgb(0x7f, 0xff, 0);
    private static final float DEFAULT_SCALE = 4.0f;
    private static final int DEFAULT_OFFSET = 0;

    /**
     * Static, so every instance's init overwrites the same value with the resource radius; it
     * serves as the fallback radius when attributes are read.
     */
    private static int defaultRadius = DEFAULT_OFFSET;

    private int color = DEFAULT_COLOR;
    private float inset = 0;
    private int duration = DEFAULT_DURATION;
    private int rippleCount = DEFAULT_RIPPLE_COUNT;

    private float radius = defaultRadius;
    private float maxScale = DEFAULT_SCALE;

    /**
     * Equals duration divided by rippleCount; e.g. 3000 / 6 gives 500 ms between ripple starts.
     */
    private int rippleInterval; // 水波纹间隔时间

    private boolean running = false; // 水波纹是否正在运行

    private Paint paint = new Paint(); // 画笔

    private AnimatorSet animatorSet = new AnimatorSet(); // AnimatorSet实例

    private LayoutParams layoutParams; // 水波纹视图的布局参数

    /**
     * Holds three animators per ripple so createRipples can hand them to the set at once; the
     * default six ripples give 18.
     */
    private ArrayList<Animator> animators = new ArrayList<Animator>(); // 动画实例的ArrayList

    @SuppressWarnings("ResourceType")
    private void init(Context context, AttributeSet attrs) {
        // In the layout editor no ripples are created, so the preview shows only the declared
        // children.
        if (isInEditMode())
            return;
        // 默认的radius的半径
        if (null != context) {
            // This runs before readAttributes, so a radius given in XML replaces the resource value.
            defaultRadius = context.getResources().getInteger(R.integer.ripple_default_radius);
            radius = defaultRadius;
        }
        // 读XML中的属性配置
        if (null != attrs) {
            readAttributes(context, attrs);
        }
        // 初始化画笔
        initPaint();

        // Must come after the attributes are read, since the circle size is derived from radius
        // and inset.
        initLayoutParams();

        // Runs last because each circle needs the layout params, and drawing needs the paint.
        createRipples();
    }

    /**
     * 构造方法
     */
    public RippleLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by their position in the RippleLayout styleable array, and each falls
        // back to its default when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);
        color = typedArray.getColor(0, DEFAULT_COLOR);
        inset = typedArray.getDimension(5, 0);
        radius = typedArray.getDimension(2, defaultRadius);
        duration = typedArray.getInt(1, DEFAULT_DURATION);
        rippleCount = typedArray.getInt(3, DEFAULT_RIPPLE_COUNT);
        maxScale = typedArray.getFloat(4, DEFAULT_SCALE);
        typedArray.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        inset = 0;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void initLayoutParams() {
        // Each circle is a square with a side of twice radius plus inset; e.g. radius 20 and inset
        // 0 give 40 pixels.
        int newSize = (int) ((radius + inset) * 2);
        layoutParams = new LayoutParams(newSize, newSize);
        // Centring every circle makes all ripples grow from the same point.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
    }

    public boolean isRippleAnimationRunning() {
        return running;
    }

    public void startRippleAnimation() {
        // The running flag turns repeated starts or stops into no-ops instead of restarting the
        // set.
        if (!isRippleAnimationRunning()) {
            showChildren();
            // The circles must be made visible here, since each one is created invisible.
            animatorSet.start();
            running = true;
        }
    }

    public void stopRippleAnimation() {
        if (isRippleAnimationRunning()) {
            // Ending the set stops all the staggered animators together; the circles' visibility
            // is not changed here.
            animatorSet.end();
            running = false;
        }
    }

    private void showChildren() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Only ripple circles are revealed; other children keep their own visibility.
            if (child instanceof RippleCircleView)
                child.setVisibility(View.VISIBLE);
        }
    }

    private void createRipples() {
        // Interval and set timing are fixed first, because each animator takes its delay from
        // rippleInterval when it is built.
        computeInterval();
        configureAnimatorSet();
        for (int i = 0; i < rippleCount; i++) {
            RippleCircleView rippleCircleView = new RippleCircleView(getContext());
            // One params object is shared by every circle, so all of them have the same size and
            // centring.
            addView(rippleCircleView, layoutParams);
            animateRipple(rippleCircleView, i);
        }
        // playTogether starts every animator at once; the stagger comes only from each animator's
        // own start delay.
        animatorSet.playTogether(animators);
    }

    private void computeInterval() {
        // Integer division drops the remainder, e.g. 3000 / 7 gives 428; a count of 0 throws
        // ArithmeticException.
        rippleInterval = duration / rippleCount;
    }

    private void configureAnimatorSet() {
        // AnimatorSet passes this duration and interpolator to every child animator when it runs.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void animateRipple(final RippleCircleView rippleCircleView, int animIndex) {
        // A circle grows from its laid-out size to maxScale times it; e.g. a 40 pixel circle at
        // scale 4 reaches 160 pixels while fading from opaque to transparent.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleCircleView, "scaleX", 1.0f, maxScale);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Ripple i starts i intervals late; with 6 ripples over 3000 ms they begin at 0, 500, and
        // so on up to 2500 ms, giving evenly spaced rings.
        scaleXAnimator.setStartDelay(rippleInterval * animIndex);
        scaleXAnimator.setDuration(duration);
        animators.add(scaleXAnimator);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleCircleView, "scaleY", 1.0f, maxScale);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setStartDelay(rippleInterval * animIndex);
        scaleYAnimator.setDuration(duration);
        animators.add(scaleYAnimator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleCircleView, "alpha", 1.0f, 0f);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setStartDelay(rippleInterval * animIndex);
        animators.add(alphaAnimator);
    }

    /**
     * to create a circle
     **/
    private class RippleCircleView extends View {

        public RippleCircleView(Context context) {
            super(context);
            // Hide itself at first
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The smaller side sets the circle, so a non-square view still draws a round one;
            // canvasWidth / 2 is integer division, so a 41 pixel side gives a centre and radius of
            // 20 before the inset is subtracted.
            int canvasWidth = Math.min(getWidth(), getHeight());
            float cx = canvasWidth / 2;
            float cy = cx;
            // paint the circle
            canvas.drawCircle(cx, cy, cx - inset, paint);

        }
    }

}
