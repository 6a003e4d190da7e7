/*
 * Shows a bottom action sheet for one audio item with favorite, share, cache-to-device, an
 * optional NFC card entry and cancel, and routes each tap to another screen or to a listener.
 * Every entry dismisses the sheet before running its own checks, so a refused action still closes
 * it. The favorite entry reads the member phone through loadMemberPhone, then either hands off to
 * the static collection listener or opens CollectionPosition through enterCollectionPosition. Card
 * making goes through makeCardListener. The instance registers itself as the cache handle's
 * callback, but its callback methods do nothing.
 */
package cn.brilaro.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.CachePosition;
import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.fragment.BasicFragment;
import cn.brilaro.app.fragment.DragonflyFragment;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.share.ShareUtils;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import java.util.List;

/** 收藏、分享、制作卡片等功能分发 */
public class FavoritesDialog implements CacheNetworkDataHandle.NetworkDataCallback {

    /**
     * Refreshed by loadMemberPhone on every favorite tap. A null or empty value means no member
     * phone is stored, and the favorite is refused with a toast.
     */
    private String memberPhone;//会员手机号

    /**
     * Created on first need and reused for later taps.
     */
    private MemberInfoStore memberManager;//会员信息管理者

    /**
     * Static, so it is shared by all instances. The listener set last through any instance is the
     * one collectToQingTing calls, and it stays referenced after the sheet is gone.
     */
    private static CollectionQingTingListener collectionListener;

    public FavoritesDialog() {

    }

    public void setICallBackFavoritesDialogMakeCard(MakeCardListener listener) {
        this.makeCardListener = listener;
    }

    /**
     * Writes the static field through an instance, which replaces any listener set by another
     * FavoritesDialog.
     */
    public void setIcallBackCollectionQingTingFM(CollectionQingTingListener collectionListener) {
        this.collectionListener = collectionListener;
    }

    /**
     * 收藏、分享、制作NFC卡片
     *
     * @param activity
     */
    public void showFavoritesDialog(final Activity activity, final String song_title, final String song_url, final String title_from, CacheNetworkDataHandle cacheNetworkDataHandle, final boolean not_support_cache, final String share_id, boolean isNFCCard) {
        // A null activity shows nothing and registers nothing, including the cache callback below.
        if (activity == null) {
            return;
        }
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View contentView = layoutInflater.inflate(
                R.layout.dialog_album_more, null);
        /* 绑定事件与视图 */
        final Dialog dialog = new Dialog(activity,
                R.style.transparentFavoritesFrameWindowStyle);
        dialog.setContentView(contentView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        /* 获取Window的LayoutParams */
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        /* 设置x,y坐标 */
        lp.x = 0;
        // The y offset is the full display height in pixels, for example 1920 on a 1080x1920
        // screen, which pushes the window downward.
        lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        /* 设置窗口宽度为充满全屏 */
        lp.width = LayoutParams.MATCH_PARENT;
        /* 设置窗口高度为包裹内容 */
        lp.height = LayoutParams.WRAP_CONTENT;
        /* 将属性设置给窗口 */
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        // The sheet is already showing when the click handlers below are attached to its content
        // views.
        dialog.show();
        /** 收藏 */
        TextView tv_favorites = (TextView) contentView
                .findViewById(R.id.tv_favorites);
        tv_favorites.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The phone is re-read on each tap rather than once at show time, so a change to
                // the stored member data after the sheet opened is picked up.
                loadMemberPhone(activity);
                if (TextUtils.isEmpty(memberPhone)) {
                    ViewUtils.showCenterToast_Int(activity,
                            R.string.hint_search_beeba_content_need_user_id, Toast.LENGTH_SHORT);
                } else {
                    // Only when isFM is set and isFM_Switch_Discovered is clear does the item go
                    // to the collection listener. Every other combination opens the
                    // CollectionPosition screen with the title, url and source.
                    if (DragonflyFragment.isFM && !DragonflyFragment.isFM_Switch_Discovered) {
                        Logger.i("", "蜻蜓电台收藏");
                        // If no collection listener has been set, this tap does nothing beyond the
                        // dismiss.
                        collectToQingTing(song_title, song_url);
                    } else {
                        enterCollectionPosition(activity, song_title, song_url, title_from);
                    }
                }
            }
        });
        /** 分享 */
        TextView tv_share = (TextView) contentView.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Both the global share flag and a non-empty share_id are required. Either failure
                // shows the same cannot-share tip.
                if (BasicFragment.isSelectCanShareMusic) {// true：可以分享
                    if (TextUtils.isEmpty(share_id)) {
                        CommonUtils.showTip(activity, R.string.this_content_can_not_share, Toast.LENGTH_SHORT);
                    } else {// 可以分享的内容，执行分享
                        ShareUtils.shareMusic(activity, song_title, share_id, song_url);
                    }
                } else {// false：无法分享
                    CommonUtils.showTip(activity, R.string.this_content_can_not_share, Toast.LENGTH_SHORT);
                }
            }
        });
        /** 创建缓存文件 */
        if (cacheNetworkDataHandle != null) {// 设置缓存网络数据的回调
            // Registers this object as the handle's callback at show time, before any cache
            // action, so the handle reports to the empty methods at the bottom.
            cacheNetworkDataHandle.setICacheNetworkDataHandle(this);
        }
        TextView tv_create_cache_file = (TextView) contentView
                .findViewById(R.id.tv_create_cache_file);
        tv_create_cache_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                /** 检查缓冲条件 */
                //1、检查wifi是否可用
                if (!CommonUtils.isWiFiAvailable(activity)) {
                    // The checks run in the order WiFi, device connection, item support, cache
                    // setting, and the first one that fails ends the tap.
                    CommonUtils.showTip(activity, "请打开WiFi");
                    return;
                }
                //2、检查是否连接设备
                if (!DeviceConnectManager.isConnectDevice(activity)) {
                    // No message is shown here when the device is not connected; the tap just
                    // ends.
                    return;
                }
                //3、检查音频能否缓存
                if (not_support_cache) {// 不支持缓存
                    ViewUtils.showCenterToast_Int(activity, R.string.not_support_cache, Toast.LENGTH_SHORT);
                } else {
                    // When the cache setting is off, nothing is shown and no screen opens.
                    boolean cache_enabled = ProtocolApi.getCacheEnabled(activity);
                    if (cache_enabled) {// 如果可以进行缓存
                        // CachePosition receives the url and title under the literal keys song_url
                        // and song_title.
                        Intent intent = new Intent(activity, CachePosition.class);
                        intent.putExtra("song_url", song_url);
                        intent.putExtra("song_title", song_title);
                        activity.startActivity(intent);
                    }
                }
            }
        });
        /** 制作NFC标签卡 */
        LinearLayout rl_make_card = (LinearLayout) contentView
                .findViewById(R.id.layout_second_view);
        // isNFCCard decides both whether the second row is visible and whether its click handler
        // is bound at all. When it is false, the row is GONE.
        if (isNFCCard) {
            CommonUtils.setViewVisibilityState(rl_make_card, View.VISIBLE);
            TextView tv_make_card = (TextView) contentView
                    .findViewById(R.id.tv_make_card);
            tv_make_card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    //需已连接设备
                    if (!DeviceConnectManager.isConnectDevice(activity)) {
                        return;
                    } else {
                        // makeCardListener is read at tap time, so it can be set after
                        // showFavoritesDialog. If it is null, the tap only closes the sheet.
                        if (null != makeCardListener) {
                            makeCardListener.makeCard();
                        }
                    }
                }
            });
        } else {
            CommonUtils.setViewVisibilityState(rl_make_card, View.GONE);
        }
        /** 取消按钮 */
        Button btn_cancel = (Button) contentView.findViewById(R.id.tv_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 跳转到收藏位置页
     *
     * @param context
     */
    public static void enterCollectionPosition(Context context,
                                               String content_desc, String content_code, String from) {
        // Static, so other code can open the collection screen without a dialog instance. A null
        // context is ignored.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CollectionPosition.class);
        // The extras use the key constants defined on CollectionPosition, so the receiving screen
        // reads the same keys.
        intent.putExtra(CollectionPosition.KEY_SONG_TITLE, content_desc);
        intent.putExtra(CollectionPosition.KEY_SONG_URL, content_code);
        intent.putExtra(CollectionPosition.KEY_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Forwards both strings unchanged to the static listener. Nothing happens if no listener is
     * set.
     */
    private static void collectToQingTing(String content_code, String content_desc) {
        if (collectionListener != null) {
            collectionListener.collectionQingTingFM(content_code, content_desc);
        }
    }

    /**
     * 加载会员的手机号
     *
     * @param context
     */
    private void loadMemberPhone(Context context) {
        // Builds the store only once, and only with a non-null context. With a null context on the
        // first call, memberPhone keeps its previous value.
        if (memberManager == null && context != null) {
            memberManager = new MemberInfoStore(context);
        }
        if (memberManager != null) {
            memberPhone = memberManager.getMemberPhone();
        }
    }


    /**
     * 制作卡片
     */
    private MakeCardListener makeCardListener;

    public interface MakeCardListener {
        void makeCard();
    }

    public interface CollectionQingTingListener {
        void collectionQingTingFM(String content_code, String content_desc);
    }

    /**
     * The NetworkDataCallback methods from here to the end have empty bodies, so every cache
     * result or error delivered to this object is dropped.
     */
    @Override
    public void volley_create_cache_file_success() {

    }

    @Override
    public void volley_create_cache_file_error(int cache_type) {

    }

    @Override
    public void volley_check_disk_capacity_info_success(String total_capacity, String remain_capacity, String cache_capacity, String max_capacity) {

    }

    @Override
    public void volley_check_disk_capacity_info_error(int error) {

    }

    @Override
    public void volley_delete_has_cache_file_success() {

    }

    @Override
    public void volley_delete_has_cache_file_error(int error) {

    }

    @Override
    public void volley_check_download_ing_file_list_success(
            List<CacheFileInfo> cache_files) {

    }

    @Override
    public void volley_check_download_ing_file_list_error(int error) {

    }

    @Override
    public void volley_delete_cache_ing_file_success() {

    }

    @Override
    public void volley_delete_cache_ing_file_error(int error) {

    }

    @Override
    public void volley_delete_all_cache_ing_file_success() {

    }

    @Override
    public void volley_delete_all_cache_ing_file_error(int error) {

    }

    @Override
    public void volley_delete_all_has_cache_file_success() {

    }

    @Override
    public void volley_delete_all_has_cache_file_error(int error) {

    }
}
