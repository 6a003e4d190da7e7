/*
 * Draws a row or column of page dots with one highlighted dot for the current page; the page count
 * and position are set from outside. Colors, stroke, radius, orientation and centring come from
 * styled attributes with resource defaults, and setters change them later. onDraw places the dots
 * along the long axis 4×radius apart, draws the page fill and an optional stroke ring for each,
 * and then draws the fill dot at currentItem. Nothing is drawn until setPageCount has set a
 * non-zero count.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;

/**
 * 自定义回收可用的圆点指示器容器
 */

public class RecyclePageCircleIndicator extends View {
    /**
     * When true, the run of dots is centred on the long axis between the paddings; otherwise it
     * starts at the leading padding.
     */
    private boolean centered;
    /**
     * Index of the highlighted dot; onDraw clamps values at or past pageCount to pageCount - 1.
     */
    private int currentItem;
    private final Paint fillPaint;
    private final Paint strokePaint;
    private final Paint pagePaint;
    /**
     * LinearLayout.HORIZONTAL or VERTICAL; it picks which axis is the long one.
     */
    private int orientation;
    /**
     * Dot radius in pixels; it also sets the spacing between dots, 4×radius.
     */
    private float radius;

    /**
     * Number of dots; zero, the default, makes onDraw draw nothing.
     */
    private int pageCount;

    public RecyclePageCircleIndicator(Context context) {
        this(context, null);
    }

    public RecyclePageCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paints are created before initAttributes so that it can configure them.
        pagePaint = new Paint(1);
        strokePaint = new Paint(1);
        fillPaint = new Paint(1);

        initAttributes(context, attrs);
    }

    public RecyclePageCircleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pagePaint = new Paint(1);
        strokePaint = new Paint(1);
        fillPaint = new Paint(1);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor the styling step is skipped, so the paints keep their construction
        // state and radius stays 0.
        if (isInEditMode()) {
            return;
        }

        Resources resource = getResources();
        // 获取默认数据
        int defPageColor = resource.getColor(R.color.jaltalor_default_circle_indicator_page_color);
        int defFillColor = resource.getColor(R.color.jaltalor_default_circle_indicator_fill_color);
        int defOrientation = resource.getInteger(R.integer.jaltalor_default_circle_indicator_orientation);
        int defStrokeColor = resource.getColor(R.color.jaltalor_default_circle_indicator_stroke_color);
        float defStrokeWidth = resource.getDimension(R.dimen.jaltalor_default_circle_indicator_stroke_width);
        float defRadius = resource.getDimension(R.dimen.jaltalor_default_circle_indicator_radius);
        boolean defCentered = resource.getBoolean(R.bool.jaltalor_default_circle_indicator_centered);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JaltalorCirclePageIndicator);
        centered = typedArray.getBoolean(R.styleable.JaltalorCirclePageIndicator_jaltalor_centered, defCentered);
        orientation = typedArray.getInt(R.styleable.JaltalorCirclePageIndicator_android_orientation, defOrientation);

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(typedArray.getColor(R.styleable.JaltalorCirclePageIndicator_jaltalor_pageColor, defPageColor));

        // Stroke paint uses STROKE style, so the ring is drawn around the page circle.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(typedArray.getColor(R.styleable.JaltalorCirclePageIndicator_jaltalor_strokeColor, defStrokeColor));
        strokePaint.setStrokeWidth(typedArray.getDimension(R.styleable.JaltalorCirclePageIndicator_jaltalor_strokeWidth, defStrokeWidth));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(typedArray.getColor(R.styleable.JaltalorCirclePageIndicator_jaltalor_fillColor, defFillColor));

        radius = typedArray.getDimension(R.styleable.JaltalorCirclePageIndicator_jaltalor_radius, defRadius);

        // A background given through the styleable replaces the view's background.
        Drawable background = typedArray.getDrawable(R.styleable.JaltalorCirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        typedArray.recycle();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pageCount == 0) {
            return;
        }

        // An out-of-range current item is clamped; setCurrentItem invalidates, so the dots are
        // drawn on the next pass instead of this one.
        if (currentItem >= pageCount) {
            setCurrentItem(pageCount - 1);
            return;
        }

        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        // The long axis carries the dots; the short axis needs only the leading padding, since
        // every dot centre sits one radius from it.
        if (orientation == LinearLayout.HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Centre-to-centre spacing is 4×radius, which leaves a gap of two radii between dots.
        final float threeRadius = 4 * radius;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        if (centered) {
            // Example: width 200, no padding, radius 5 and 3 pages give spacing 20 and longOffset
            // = 5 + 100 - 30 = 75, so the centres fall at 75, 95 and 115.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((pageCount * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        // Example: radius 6 and stroke width 2 give a fill radius of 5, and the stroke ring
        // centred on radius 6 covers 5 to 7.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            // The page dot shrinks by half the stroke width so the stroke shows around it as
            // a ring.
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        // Draw stroked circles
        for (int iLoop = 0; iLoop < pageCount; iLoop++) {
            //                  某点位值          +  偏移
            float drawLong = (iLoop * threeRadius) + longOffset;
            float drawShort = shortOffset;
            // 水平
            if (orientation == LinearLayout.HORIZONTAL) {
                dX = drawLong;
                dY = drawShort;
            }
            // 竖直
            else {
                dX = drawShort;
                dY = drawLong;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        // Draw the filled circle according to the current scroll
        // 绘制中间点要考虑偏移
        float cx = currentItem * threeRadius + longOffset;
        if (orientation == LinearLayout.HORIZONTAL) {
            dX = cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = cx;
        }
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * There is no range check here; onDraw clamps values at or past pageCount.
     */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Only the two LinearLayout constants are accepted; a change requests layout instead of only
     * redrawing.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
            case LinearLayout.VERTICAL:
                this.orientation = orientation;
                requestLayout();
                return;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Only stores the count; the dots reflect it at the next draw, for example after
     * setCurrentItem invalidates.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
