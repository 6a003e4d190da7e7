/*
 * Image view that sizes itself to a fixed aspect ratio: the parent gives one measured side, and
 * the other comes from ratioWidth:ratioHeight, or equals it when square is set. Ratio, square and
 * vertical can come from XML attributes through loadAttributes; ratio and square can also be set
 * through setters. onMeasure applies them.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.jaltalor.platform.R;

/**
 * 根据尺寸显示比例图片控件
 * JaltalorRateImageView
 */

public class RateImageView extends ClickEffectImageView {
    /**
     * When true, both sides equal the driving side and the ratio is ignored.
     */
    private boolean square = false;
    /**
     * Chooses which side drives: false takes the width from the parent, true takes the height.
     */
    private boolean vertical = false;
    /**
     * The default ratio is 16:9, overridden by XML attributes or setRatio.
     */
    private int ratioWidth = 16;
    private int ratioHeight = 9;

    public RateImageView(Context context) {
        super(context);
    }

    public RateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public RateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    /**
     * Each attribute falls back to the current field value, so missing XML attributes keep the
     * 16:9, non-square, width-driven defaults. The one-argument constructor skips this step
     * altogether.
     */
    private void loadAttributes(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.JaltalorRateImageView);
            ratioWidth = typedArray.getInt(R.styleable.JaltalorRateImageView_jaltalor_rivWidth, ratioWidth);
            ratioHeight = typedArray.getInt(R.styleable.JaltalorRateImageView_jaltalor_rivHeight, ratioHeight);
            square = typedArray.getBoolean(R.styleable.JaltalorRateImageView_jaltalor_rivIsSquare, square);
            vertical = typedArray.getBoolean(R.styleable.JaltalorRateImageView_jaltalor_rivIsVertical, vertical);
            typedArray.recycle();
        }
    }

    /** Shows the image at its own aspect (e.g. its intrinsic width and height). */
    public void setImageSize(int width, int height) {
        setRatio(width, height);
    }

    /**
     * 设置尺寸比例
     * @param ratioWidth 尺寸比例-宽
     * @param ratioHeight 尺寸比例-高
     */
    public void setRatio(int ratioWidth, int ratioHeight) {
        // The values are used as they are in onMeasure's integer arithmetic at the next measure
        // pass.
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    /**
     * 设置为方形
     * @param square 是否是方形
     */
    public void setSquare(boolean square) {
        this.square = square;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (vertical) {
            // The parent's size is taken whatever the spec mode, and is reported as EXACTLY.
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            if (square) {
                setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
            } else {
                // Integer math truncates: a height of 200 px at 16:9 gives a width of 200*16/9 =
                // 355 px.
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(heightSize * ratioWidth / ratioHeight, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        } else {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
            if (square) {
                setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
            } else {
                // Example: a width of 1080 px at 16:9 gives a height of 1080*9/16 = 607 px, with
                // 607.5 truncated.
                setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(widthSize * ratioHeight / ratioWidth, MeasureSpec.EXACTLY));
            }
        }
    }
}
