/*
 * Reads the skin code once from XML and shows the skin's image right away, then again on each
 * applySkin call. setImageResource is overridden so the last resource id set on the view can be
 * read back.
 */
package com.jaltalor.platform.ui.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * An icon of the home page cards whose image can come from the skin: the jaltalor_skinColorStyle
 * attribute names the skin value that holds the image (e.g. 7001 the card title icon);
 * {@link #applySkin} shows the current skin's image again.
 */
public class SkinImageView extends AppCompatImageView {

    /**
     * -1, which is also the default read from the attribute, means the view is not skinned and
     * applySkin does nothing.
     */
    private int skinStyle = -1;
    private int imageResourceId;

    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views built in code have no attributes and stay unskinned; for all others the skin image
        // replaces any image the layout gave.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.JaltalorSkin);
            skinStyle = ta.getInt(R.styleable.JaltalorSkin_jaltalor_skinColorStyle, -1);
            ta.recycle();
            applySkin();
        }
    }

    /** Shows the image of the current skin (when the view takes its image from the skin). */
    public void applySkin() {
        if (skinStyle != -1) {
            setImageResource(SkinManager.getSkinValue(skinStyle));
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Recorded before the super call, and this includes the ids that applySkin sets.
        imageResourceId = resId;
        super.setImageResource(resId);
    }

    /** The resource of the image shown, 0 when none was set from a resource. */
    public int getImageResourceId() {
        return imageResourceId;
    }
}
