/*
 * A view that takes up the height of the system status bar and colours it. Its height is the
 * status bar height while showing on KitKat or later, and 0 otherwise. In contrast mode the colour
 * from callers is stored, but the background is transparent when the status icon reports a dark
 * theme and a fixed grey otherwise; without contrast mode the stored colour is used. Every setter
 * recomputes the background, so calls can come in any order.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.utils.StatusBarUtils;

public class CompatStatusBar extends View {

    private boolean showStatusBar = true;
    private boolean contrastMode = true;//是否使用反差模式来显示状态栏
    private int statusBarColor;
    /**
     * Fetched once, at construction.
     */
    private int statusBarHeight = 0;
    private StatusBarCompat.StatusFontIcon statusIcon;

    public CompatStatusBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CompatStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CompatStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        if (attrs != null) {
            TypedArray ta = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.JaltalorStatusBar);
            showStatusBar = ta.getBoolean(R.styleable.JaltalorStatusBar_jaltalor_showStatusBar, showStatusBar);
            statusBarColor = ta.getColor(R.styleable.JaltalorStatusBar_jaltalor_statusBarColor,
                    statusBarColor);
            contrastMode = ta.getBoolean(R.styleable.JaltalorStatusBar_jaltalor_contrastMode, contrastMode);
            ta.recycle();
        }
        // Goes through the setters so that the API level check and the contrast rule also apply to
        // the XML values.
        setEnableShow(showStatusBar);
        setStatusBarColor(statusBarColor);
    }

    private boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (showStatusBar) {
            // The height is fixed, whatever the parent's height spec.
            setMeasuredDimension(widthSpec,
                    MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
        } else {
            setMeasuredDimension(widthSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
    }

    public void setContrastMode(boolean contrastMode) {
        this.contrastMode = contrastMode;
        setStatusBarColor(this.statusBarColor);
    }

    public void setEnableShow(boolean enable) {
        // Before KitKat the bar never shows, whatever is requested.
        this.showStatusBar = enable && isKitKatOrAbove();
        requestLayout();
    }

    public void setStatus(StatusBarCompat.StatusFontIcon status) {
        statusIcon = status;
        setStatusBarColor(this.statusBarColor);
    }

    public void setStatusBarColor(int color) {
        this.statusBarColor = color;
        // For example, colour red in contrast mode gives grey, or transparent with a dark-theme
        // icon; with contrast mode off it gives red.
        if (contrastMode) {
            if (statusIcon != null && statusIcon.isDarkTheme()) {
                setBackgroundColor(Color.TRANSPARENT);
            } else {
                setBackgroundColor(0xFF999999);
            }
        } else {
            setBackgroundColor(color);
        }
    }
}
