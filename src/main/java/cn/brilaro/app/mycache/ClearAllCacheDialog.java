/*
 * Builds and shows a new bottom-sheet style dialog on each showClearAllCacheDialog call, using
 * dialog_hint_clear_cache. The title text view, with the delete icon above it, acts as the confirm
 * button: it closes the dialog and then calls clearAllCache on the listener set through
 * setIClearAllCache. The cancel button only closes the dialog. With no listener set, confirming
 * just closes it.
 */
package cn.brilaro.app.mycache;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;

public class ClearAllCacheDialog {
    private Context context;
    private ClearAllCacheCallback clearAllCacheListener;

    /**
     * The stored context is not used by showClearAllCacheDialog, which works from the activity it
     * is given.
     */
    public ClearAllCacheDialog(Context context) {
        this.context = context;
    }

    /**
     * Must be set before the user taps confirm, because the click reads this field at that moment.
     */
    public void setIClearAllCache(ClearAllCacheCallback clearAllCacheListener) {
        this.clearAllCacheListener = clearAllCacheListener;
    }

    /**
     * 显示清空缓存对话框
     */
    @SuppressWarnings("deprecation")
    public void showClearAllCacheDialog(Activity activity, String title) {
        if (activity == null) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_hint_clear_cache, null);

        final Dialog dialog = new Dialog(activity, R.style.transparentFavoritesFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is the display height in pixels, read through the deprecated Display.getHeight, and
        // width is set to match the parent.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示大小
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        // 显示
        dialog.show();

        TextView favoritesTTView = (TextView) view.findViewById(R.id.tv_favorites);
        favoritesTTView.setText(title);
        if (activity.getResources() != null) {
            Drawable deleteSelectDrawable = activity.getResources().getDrawable(R.drawable.ic_delete_cache_select);
            if (deleteSelectDrawable != null) {
                // setCompoundDrawables draws only drawables that have bounds, so the icon's
                // minimum size is set first.
                deleteSelectDrawable.setBounds(0, 0, deleteSelectDrawable.getMinimumWidth(), deleteSelectDrawable.getMinimumHeight());
                favoritesTTView.setCompoundDrawables(null, deleteSelectDrawable, null, null);
            }
        }

        // The dialog closes before the callback runs, so the callback may open other UI without
        // this dialog in the way.
        favoritesTTView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接关闭对话框
                if (dialog != null) {
                    dialog.dismiss();
                }
                // 清空列表数据
                if (clearAllCacheListener != null) {
                    clearAllCacheListener.clearAllCache();
                }

            }
        });

        Button cancel = (Button) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Single callback run when the user confirms clearing the whole cache.
     */
    public interface ClearAllCacheCallback {
        void clearAllCache();
    }
}
