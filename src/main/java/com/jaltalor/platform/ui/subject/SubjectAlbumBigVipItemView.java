/*
 * Shows a paid album as a large card with cover, title and description, in the same layout as the
 * free big card. Whether the user has paid is read once in initViews. bind combines that with the
 * album's own VIP flag to pick the corner label, then loads the cover and sets both texts.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.SettingsManager;

/**
 * 付费专辑-大卡片样式
 */

public class SubjectAlbumBigVipItemView extends BaseItemView implements ItemBinder<AlbumEntityResponse.PayAlbumItem> {

    protected ImageView coverView;
    protected TextView titleView;
    protected TextView descView;
    private boolean isVip;

    public SubjectAlbumBigVipItemView(Context context) {
        super(context);
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_subject_album_big_list;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        // Cached per view instance; every later bind reuses this value even if the user's paid
        // status changes.
        isVip = SettingsManager.getInstance(getContext()).isAuthPaid();
    }

    @Override
    public void bind(int position, AlbumEntityResponse.PayAlbumItem albumItem) {
        int labelResource;
        // Both must hold for the VIP label; for example, an unpaid user sees the jingpin label
        // even on a VIP album.
        if (isVip && albumItem.isVip()) {
            //VIP用户，且当前专辑包含VIP，角标显示VIP
            labelResource = R.mipmap.jaltalor_vip_label;
        } else {
            //否则角标显示精品
            labelResource = R.mipmap.jaltalor_jingpin_lable;
        }
        //大封面右下角角标
        BaseDynamicView.loadImage(coverView, albumItem.getImgPath(), labelResource, 8, 228, 120, R.mipmap.jaltalor_loading_img_1_to_1);

        //大封面标题
        titleView.setText(albumItem.getAlbumTitle());
        //大封面副标题
        descView.setText(albumItem.getDescription());
    }

}
