/*
 * A text view that centres its text together with one compound drawable by shifting the canvas
 * before the normal draw. Only the first drawable found, in the order left, top, right, is
 * considered. The shift moves content from the matching edge to the middle, so gravity toward that
 * edge gives a centred result.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class DrawableCenterTextView extends android.support.v7.widget.AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];//左
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                float drawablePadding = getCompoundDrawablePadding();
                float drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // For example, width 300, text 100, icon 24 and padding 8 give a body of 132 and a
                // shift of 84 to the right.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            } else {
                Drawable drawableTop = drawables[1];//上
                if (drawableTop != null) {
                    Rect rect = new Rect();
                    getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
                    // Height comes from the text's glyph bounds, not from the line height.
                    float textHeight = rect.height();
                    float drawablePadding = getCompoundDrawablePadding();
                    float drawableHeight = drawableTop.getIntrinsicHeight();
                    float bodyHeight = textHeight + drawableHeight + drawablePadding;
                    canvas.translate(0, (getHeight() - bodyHeight) / 2);
                } else {
                    Drawable drawableRight = drawables[2];//右
                    if (drawableRight != null) {
                        float textWidth = getPaint().measureText(getText().toString());
                        float drawablePadding = getCompoundDrawablePadding();
                        float drawableWidth = drawableRight.getIntrinsicWidth();
                        float bodyWidth = textWidth + drawableWidth + drawablePadding;
                        // Shifted left by half the leftover width, which pulls content at the
                        // right edge to the middle.
                        canvas.translate(-(getWidth() - bodyWidth) / 2, 0);
                    }
                }
            }
        }
        super.onDraw(canvas);
    }
}
