/*
 * Adds a tappable eye icon on the right of an edit text that switches its input type between a
 * shown and a hidden password. When the layout sets no right drawable, the constructor puts in the
 * hidden-state icon. Lifting a finger over the icon flips passwordVisible, swaps the icon and
 * input type, and moves the cursor to the end. updateEyeIcon also lets callers remove the icon or
 * set the state directly.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jaltalor.platform.R;

public class PasswordEditText extends AppCompatEditText {

    //当前密码的显示状态--是否可见
    private boolean passwordVisible = false;
    /**
     * Right-hand compound drawable; replaced each time updateEyeIcon loads a new icon.
     */
    private Drawable eyeIcon;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEyeIcon();
    }

    private void initEyeIcon() {
        // Index 2 of the compound drawables is the right one; an icon given in the layout is kept
        // as it is.
        eyeIcon = getCompoundDrawables()[2];
        if (eyeIcon == null) {
            //设置默认图标
            updateEyeIcon(true, passwordVisible);
        }
    }

    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                Drawable drawable = getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                //如果不是按下图片部分，不再处理
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // The tap counts only when a right drawable exists and x lies between the padding
                // edge inside the drawable and the view's right padding, that is, over the icon.
                if (drawable != null && touchable) {
                    passwordVisible = !passwordVisible;
                    updateEyeIcon(true, passwordVisible);
                    if (passwordVisible) {
                        this.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //强制设置光标位置数据
                    this.setSelection(this.getText().length());
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * With required false, only the right drawable is removed and the state is left alone; with
     * true, pwdVisible is stored and the open or closed eye icon is loaded.
     */
    public void updateEyeIcon(boolean required, boolean pwdVisible) {
        if (!required) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        } else {
            passwordVisible = pwdVisible;
            int id;
            if (!passwordVisible) {
                id = R.mipmap.jaltalor_login_icon_eye_n;
            } else {
                id = R.mipmap.jaltalor_login_icon_eye_h;
            }

            // The two-argument getDrawable exists from Lollipop on; older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                eyeIcon = getResources().getDrawable(id, null);
            } else {
                eyeIcon = getResources().getDrawable(id);
            }
            // Bounds must be set, because setCompoundDrawables uses the drawable's own bounds
            // rather than its intrinsic size.
            eyeIcon.setBounds(0, 0, eyeIcon.getIntrinsicWidth(), eyeIcon.getIntrinsicHeight());
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], eyeIcon, getCompoundDrawables()[3]);
        }
    }


}
