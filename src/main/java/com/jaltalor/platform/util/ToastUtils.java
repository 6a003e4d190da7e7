/*
 * Shows toasts centred on screen using the platform's own layout, whose toast_text view receives
 * the message. Short and long toasts reuse one static Toast and give it a freshly inflated view on
 * each call, while custom toasts get a new Toast each time. All of them need AppContextProvider to
 * hold the Application first, and the remaining methods are aliases for a short toast.
 */
package com.jaltalor.platform.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalor.platform.R;

public class ToastUtils {
    private static Toast toast;

    public static void showResToast(int resId) {
        showShortToast(AppContextProvider.getApplication().getResources().getString(resId));
    }

    @SuppressLint({"ShowToast"})
    public static void showLongToast(String text) {
        Application app = AppContextProvider.getApplication();
        // Created once and shared with showShortToast, so every short and long message is shown
        // through the same Toast instance.
        if (toast == null) {
            toast = new Toast(app);
        }

        // A new view is inflated on each call rather than updating the previous one.
        View view = LayoutInflater.from(app).inflate(R.layout.jaltalor_dialog_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_text);
        tv.setText(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    @SuppressLint({"ShowToast"})
    public static void showShortToast(String text) {
        Application app = AppContextProvider.getApplication();
        if (toast == null) {
            toast = new Toast(app);
        }

        View view = LayoutInflater.from(app).inflate(R.layout.jaltalor_dialog_toast, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_text);
        tv.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    @SuppressLint({"ShowToast"})
    public static void showCustomToast(String text, int layoutId) {
        Application app = AppContextProvider.getApplication();
        // A local Toast, independent of the shared static one.
        Toast toast = new Toast(app);
        View view = LayoutInflater.from(app).inflate(layoutId, null);
        TextView tv = (TextView) view.findViewById(R.id.toast_text);
        // The layout must contain a toast_text view unless text is null, in which case the layout
        // is shown unchanged.
        if (text != null) {
            tv.setText(text);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    /** A short toast; the name the platform's pages use. */
    public static void show(String text) {
        showShortToast(text);
    }

    /** A short toast; the name the platform's pages use. */
    public static void showToast(String text) {
        showShortToast(text);
    }

    /** A short toast; the name the login pages use. */
    public static void toast(String text) {
        showShortToast(text);
    }

    /** A short toast of a string resource. */
    public static void showResource(int resId) {
        showResToast(resId);
    }
}
