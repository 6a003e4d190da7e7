/*
 * The constructor reads sizes and colours from attributes, pads the view so its content clears the
 * shadow, and builds one paint carrying both fill and shadow layer. updateBounds then fixes the
 * shape's rectangle from the view size, and draw paints either a rounded rectangle or an arc into
 * it. updateBounds must run before draw, because the rectangle is null until then.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * Draws a filled rounded rectangle or arc with a drop shadow behind its view. Sizes and colours
 * come from the JaltalorShadowLayout and JaltalorSkin attributes.
 */
public class ShadowLayoutHelper {
    private final Paint paint;
    private final Context context;
    private int viewWidth;
    private int viewHeight;
    private RectF shadowBounds;

    private int shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private int shadowRound;

    private int shadowColor;
    private int contentColor;

    /**
     * Space kept for the blur on each side, shifted by the shadow offset; set once in the
     * constructor.
     */
    private int insetLeft, insetRight, insetTop, insetBottom;
    /**
     * Extra gap between the insets and the drawn shape, taken from the jaltalor_shadowPadding
     * attributes.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * A non-zero sweep switches draw from a rounded rectangle to an arc.
     */
    private int arcStartAngle;
    private int arcSweepAngle;

    public ShadowLayoutHelper(View view, AttributeSet attrs) {
        context = view.getContext();
        // Defaults used when attrs is null or an attribute is missing: 8 dp blur, 1 dp downward
        // offset, 8 dp corners, white content.
        this.shadowRadius = dpToPx(8);
        this.shadowDx = 0;
        this.shadowDy = dpToPx(1);

        this.shadowRound = dpToPx(8);
        this.shadowColor = 0xB3FFC7AA;
        this.contentColor = 0xFFFFFFFF;

        paddingLeft = paddingRight = paddingTop = paddingBottom = dpToPx(1);
        // android:padding* 属性，只作用于View的内边距
        int contentPaddingLeft = 0, contentPaddingTop = 0, contentPaddingRight = 0, contentPaddingBottom = 0;
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorShadowLayout);

            shadowRadius = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowRadius, shadowRadius);
            shadowDx = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowDx, shadowDx);
            shadowDy = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowDy, shadowDy);

            shadowColor = ta.getColor(R.styleable.JaltalorShadowLayout_jaltalor_shadowColor, shadowColor);
            contentColor = ta.getColor(R.styleable.JaltalorShadowLayout_jaltalor_shadowContentColor, contentColor);
            shadowRound = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowRound, shadowRound);

            arcStartAngle = ta.getInteger(R.styleable.JaltalorShadowLayout_jaltalor_shadowArcStartAngle, 0);
            arcSweepAngle = ta.getInteger(R.styleable.JaltalorShadowLayout_jaltalor_shadowArcSweepAngle, 0);
            // jaltalor_shadowPadding is the fallback for each side's own shadow padding attribute,
            // and it defaults to 1 dp itself.
            int padding = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPadding, dpToPx(1));

            paddingLeft = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPaddingLeft, padding);
            paddingTop = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPaddingTop, padding);
            paddingRight = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPaddingRight, padding);
            paddingBottom = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_jaltalor_shadowPaddingBottom, padding);


            // android:padding is the fallback for each side; when neither is set, that side reads
            // as -1 and is added to its inset as such.
            int mPadding = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_padding, -1);
            contentPaddingLeft = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_paddingLeft, mPadding);
            contentPaddingTop = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_paddingTop, mPadding);
            contentPaddingRight = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_paddingRight, mPadding);
            contentPaddingBottom = ta.getDimensionPixelSize(R.styleable.JaltalorShadowLayout_android_paddingBottom, mPadding);

            ta.recycle();
        }
        if (attrs != null) {
            // Read after the shadow attributes, so skin colours override jaltalor_shadowColor and
            // jaltalor_shadowContentColor. A value of -1 means the attribute is absent.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            int startColor = ta.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, -1);
            if (startColor != -1)
                contentColor = SkinManager.getSkinValue(startColor);
            int startColor2 = ta.getInt(R.styleable.JaltalorSkin_jaltalor_skinShadow, -1);
            if (startColor2 != -1)
                shadowColor = SkinManager.getSkinValue(startColor2);
            ta.recycle();
        }
        // Each inset is the blur radius adjusted by the offset, so the offset blur ends about one
        // shadow padding from the view edge. With the defaults at density 2 (radius 16 px, dx 0,
        // dy 2 px): left 16, top 14, right 16, bottom 18.
        insetLeft = shadowRadius - shadowDx;
        insetTop = shadowRadius - shadowDy;
        insetRight = shadowRadius + shadowDx;
        insetBottom = shadowRadius + shadowDy;
        view.setPadding(insetLeft + contentPaddingLeft, insetTop + contentPaddingTop, insetRight + contentPaddingRight, insetBottom + contentPaddingBottom);
        // The software layer lets the paint's shadow layer render under the shape; with hardware
        // acceleration, older Android versions draw shadow layers only for text.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setColor(contentColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Fill and shadow come from this one paint, so a single draw call paints the shape
        // together with its shadow.
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public void draw(Canvas canvas) {
        // A transparent shadow colour skips the fill as well, not just the shadow.
        if (shadowColor == Color.TRANSPARENT)
            return;
        if (arcSweepAngle != 0) {
            // With useCenter false and a fill style, the arc is closed by its chord rather than
            // through the centre.
            canvas.drawArc(shadowBounds, arcStartAngle, arcSweepAngle, false, paint);
        } else {
            canvas.drawRoundRect(shadowBounds, shadowRound, shadowRound, paint);
        }
    }

    public void updateBounds(int w, int h, int oldw, int oldh) {
        viewHeight = h;
        viewWidth = w;
        // Parameters match View.onSizeChanged; oldw and oldh are ignored. Continuing the inset
        // example with 2 px shadow padding and a 200 by 100 px view: left 18, top 16, right 182,
        // bottom 80.
        shadowBounds = new RectF(insetLeft + paddingLeft, insetTop + paddingTop, viewWidth - insetRight - paddingRight, viewHeight - insetBottom - paddingBottom);
    }

    public int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 1 dp at density 2.75 gives 3 px.
        return Math.round(dpValue * scale);
    }

    private Context getContext() {
        return context;
    }
}
