/*
 * Shows a bottom action sheet for a recorded album with edit, make-card, delete and cancel
 * entries. showRecordAlbumHintMoreDialog builds a new Dialog on each call, lays it out full-width
 * at the bottom of the screen, shows it, and then wires each entry. Every entry dismisses the
 * sheet first, and edit, make-card and delete then notify the RecordAlbumHintMoreCallback set
 * through setRecordAlbumHintMoreDialog, if there is one. No dialog reference is kept between
 * calls.
 */
package cn.brilaro.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;

public class RecordAlbumHintMoreHelper {
    /**
     * May be null; every click checks it, so without a listener the entries only close the sheet.
     */
    private RecordAlbumHintMoreCallback listener;

    public void setRecordAlbumHintMoreDialog( RecordAlbumHintMoreCallback listener ){
        this.listener = listener;
    }

    /**
     * 显示录音专辑页面的更多提示
     * @param activity
     */
    public void showRecordAlbumHintMoreDialog(Activity activity) {
        // A null activity shows nothing.
        if( null == activity ){
            return;
        }
        //定义菜单栏
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_hint_record_album_more, null);

        final Dialog hintDialog = new Dialog(activity, R.style.transparentFavoritesFrameWindowStyle);
        // Full width and wrapped height, so the sheet takes only the space its entries need.
        hintDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = hintDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);//添加动画
        WindowManager.LayoutParams wl = window.getAttributes();
        //对话框显示的位置视图
        wl.x = 0;
        // Setting y to the display height pushes the window toward the bottom edge, where the
        // system clamps it on screen.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the changed position and size to the window.
        hintDialog.onWindowAttributesChanged(wl);
        hintDialog.setCanceledOnTouchOutside(true);
        // The views are looked up after show; they already exist because the layout was inflated
        // before setContentView.
        hintDialog.show();

        TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        TextView tv_make_card = (TextView) view.findViewById(R.id.tv_make_card);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);

        Button tv_cancel = (Button) view.findViewById(R.id.tv_cancel);

        //编辑
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
                // The sheet is closed before the listener acts, so the listener can open other
                // screens without the sheet in the way.
                if( listener != null )listener.draftsHintMoreEdit();
            }
        });

        //制作音频卡
        tv_make_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
                if( listener != null )listener.makeCard();
            }
        });

        //删除草稿
        tv_delete .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
                if( listener != null )listener.draftsHintMoreDelete();
            }
        });

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintDialog != null) {
                    hintDialog.dismiss();
                }
            }
        });
    }

    /**
     * Each method matches one entry of the sheet; cancel has no callback.
     */
    public interface RecordAlbumHintMoreCallback {

        /**
         * 草稿提示更多，点击【编辑】操作
         */
        public void draftsHintMoreEdit();

        /**
         * 制作音频卡
         */
        public void makeCard();

        /**
         * 草稿提示更多，点击【删除】
         */
        public void draftsHintMoreDelete();
    }
}
