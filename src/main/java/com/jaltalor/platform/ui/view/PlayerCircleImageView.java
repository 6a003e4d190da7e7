/*
 * An image view that draws its image as a circle, with an optional ring border. Each image that is
 * set becomes a bitmap for a clamped BitmapShader, and a matrix scales the bitmap so its shorter
 * side fills the inner circle and centres it inside the border and padding. updateShader rebuilds
 * the shader, the sizes and the matrix after each image, size or border change. Subclasses change
 * the look through initDefaults and setupBorderPaint, and the scale type is fixed at FIT_CENTER.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jaltalor.platform.util.DensityUtils;

/**
 * 圆形ImageView
 */
public class PlayerCircleImageView extends AppCompatImageView {

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private static final ScaleType FIT_CENTER_SCALE = ScaleType.FIT_CENTER;

    private ColorFilter colorFilter;
    /**
     * Stays false until init; the superclass constructor can set an image before then, and such
     * updates are only marked in pendingUpdate. Neither field has an initializer, so the mark
     * survives construction.
     */
    private boolean initialized;
    private boolean pendingUpdate;
    private BitmapShader bitmapShader;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * circleRadius is the image circle; borderInnerRadius is the centre line of the ring stroke.
     */
    private float circleRadius;
    private float borderInnerRadius;
    private final RectF drawableRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    protected final Paint borderPaint = new Paint();
    protected int borderColor = 0xFF000000;
    protected int borderWidth = 0;
    protected int borderPadding;
    private Bitmap sourceBitmap;

    public PlayerCircleImageView(Context context) {
        super(context);
        init();
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setScaleType(FIT_CENTER_SCALE);

        initialized = true;
        // Replaces the field initializer values with the defaults before any deferred update uses
        // them.
        initDefaults();

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        if (sourceBitmap == null) {
            return;
        }

        // CLAMP extends the edge pixels outward, but the scale below makes the bitmap cover the
        // circle anyway.
        bitmapShader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);

        setupBorderPaint();

        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());
        // The stroke is centred on this radius, so the ring's outer edge meets the view edge; for
        // example, a 100 px view with an 8 px border gives radius 46 and a stroke from 42 to 50.
        borderInnerRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

        drawableRect.set(borderWidth + borderPadding, borderWidth + borderPadding,
                viewRect.width() - borderWidth - borderPadding,
                viewRect.height() - borderWidth - borderPadding);
        // For example, a 100 px view with an 8 px border and no padding gives a rect from 8 to 92
        // and radius 42.
        circleRadius = Math.min(drawableRect.height() / 2.0f, drawableRect.width() / 2.0f);

        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        shaderMatrix.set(null);

        // Scales the shorter bitmap side to the circle's diameter and crops the longer one; for
        // example, a 200x100 bitmap with radius 42 gives scale 0.84, width 168 and dx (84-168)/2 =
        // -42.
        float scale = circleRadius * 2.0f / Math.min(bitmapWidth, bitmapHeight);
        float dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        float dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;

        shaderMatrix.setScale(scale, scale);
        // Offsets are truncated to whole pixels, then shifted by border and padding to the
        // drawable rect's corner.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth + borderPadding, (int) (dy + 0.5f) + borderWidth + borderPadding);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    protected void initDefaults() {
        borderPadding = DensityUtils.dp2px(0);
        borderWidth = DensityUtils.dp2px(8);
        borderColor = 0x22000000;
    }

    protected void setupBorderPaint() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return FIT_CENTER_SCALE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The insets are equal on all sides, so the view centre is also the image circle's centre.
        if (getDrawable() == null) {
            return;
        }

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderInnerRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Throws on true; false is ignored and not passed to the superclass.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // Only recolours the paint, because the border's geometry does not change.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderPadding(int borderPadding) {
        // Takes effect at the next updateShader, for example after a size, image or border width
        // change.
        this.borderPadding = borderPadding;
    }

    public void setBorderWidth(int dw) {
        if (dw == borderWidth) {
            return;
        }

        this.borderWidth = dw;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference; the filter applies to the image paint only, not to the border.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // super runs first, and the bitmap is kept for the shader.
        sourceBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        sourceBitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        // super runs first so that getDrawable returns the new drawable to convert.
        super.setImageResource(resId);
        sourceBitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        sourceBitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    public void setBorder(int padding, int width, int color) {
        setBorderStyle(padding, width, color);
    }

    /**
     * Sets all three values and rebuilds once; setBorder is the same call.
     */
    public void setBorderStyle(int padding, int width, int color) {
        this.borderPadding = padding;
        this.borderWidth = width;
        this.borderColor = color;
        updateShader();
    }

    /**
     * A BitmapDrawable gives its own bitmap, a ColorDrawable is drawn into a 2x2 bitmap, and any
     * other drawable is drawn at its intrinsic size. When createBitmap fails, for example because
     * a size is -1, or memory runs out, this returns null and updateShader skips the rebuild.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, bitmapConfig);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
