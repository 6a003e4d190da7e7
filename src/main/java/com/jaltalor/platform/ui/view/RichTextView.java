/*
 * Text view that renders an HTML string and loads its inline images asynchronously through
 * ImageLoader, scaling each one to the available width. setRichText parses the HTML with an
 * HtmlImageGetter, which returns an empty ScaledBitmapDrawable placeholder at once. When the image
 * arrives, the placeholder gets the bitmap, scale and bounds, and the text is set again so the
 * layout picks up the new size. setViewWidth supplies a width to use instead of the view's own
 * content width.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;

public class RichTextView extends AppCompatTextView {
    /**
     * Zero or less means the view's content width is used.
     */
    private int viewWidth = 0;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setRichText(String htmlTxt) {
        if (htmlTxt == null) {
            // Null input sets a single space.
            setText(" ");
        } else {
            setText(Html.fromHtml(htmlTxt, new HtmlImageGetter(this), null));
        }
    }

    /**
     * A new getter is made for each setRichText call; ImageLoader callbacks fill in its drawables
     * later.
     */
    public class HtmlImageGetter implements Html.ImageGetter {
        TextView textView;

        public HtmlImageGetter(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String url) {
            Logger.logHook("RichTextTAG", "getDrawable() paramString = " + url);
            //进行对图片的处理
            final ScaledBitmapDrawable scaledBitmapDrawable = new ScaledBitmapDrawable();
            ImageLoader.with(textView.getContext())
                    .load(url).into(new ImageLoader.Target() {
                @Override
                public void onResourceReady(final Drawable drawable) {
                    Bitmap bitmap = DensityUtils.drawableToBitmap(drawable);
                    // The available width is the content width between the paddings, unless
                    // setViewWidth gave a positive value.
                    int w = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (viewWidth > 0) {
                        w = viewWidth;
                    }
                    if (w <= 0) {
                        // Wait for the view to be laid out before measuring the image.
                        textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (right - left > 0) {
                                    v.removeOnLayoutChangeListener(this);
                                    // Runs this same callback again with the same drawable once
                                    // the view has a non-zero width; the listener removes itself
                                    // first so it fires only once.
                                    onResourceReady(drawable);
                                }
                            }
                        });
                        return;
                    }

                    // Example: a content width of 720 and a 360×240 bitmap give scale 2.0 and
                    // bounds of 720×480.
                    float s = (float) w / (float) bitmap.getWidth();
                    scaledBitmapDrawable.scale = s;
                    scaledBitmapDrawable.bitmap = bitmap;
                    scaledBitmapDrawable.setBounds(0, 0, w, (int) (s * bitmap.getHeight()));
                    //重设text
                    textView.setText(textView.getText());
                }
            });
            return scaledBitmapDrawable;
        }
    }

    /**
     * Draws the stored bitmap scaled uniformly from the origin; until the image arrives the bitmap
     * is null and nothing is drawn.
     */
    public class ScaledBitmapDrawable extends BitmapDrawable {
        protected Bitmap bitmap;
        protected float scale;

        @Override
        public void draw(Canvas canvas) {
            if (this.bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setScale(this.scale, this.scale);
                canvas.drawBitmap(this.bitmap, matrix, getPaint());
            }
        }
    }
}
