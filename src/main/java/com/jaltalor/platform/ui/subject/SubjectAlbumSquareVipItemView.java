/*
 * Shows a paid album as a square grid cell with cover and title, sharing the layout with the free
 * square cell. The user's paid status is read in initViews, and bind combines it with the album's
 * VIP flag to choose the corner label. Unlike the free square cell, it registers no click handling
 * of its own.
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
 * 正方形 VIP专辑项
 */

public class SubjectAlbumSquareVipItemView extends BaseItemView implements ItemBinder<AlbumEntityResponse.PayAlbumItem>{

    protected ImageView coverView;
    protected TextView titleView;
    private boolean isVip;

    public SubjectAlbumSquareVipItemView(Context context) {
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
        return R.layout.jaltalor_item_subject_album_square_grid;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Read once here, so every later bind of this cell uses the status from when the cell was
        // created.
        isVip = SettingsManager.getInstance(getContext()).isAuthPaid();
    }

    @Override
    public void bind(int position, AlbumEntityResponse.PayAlbumItem albumEntityResponse) {
        int labelResource;
        // The VIP label appears only when both flags are true; any other mix shows the jingpin
        // label.
        if (isVip && albumEntityResponse.isVip()) {
            //VIP用户，且当前专辑包含VIP，角标显示VIP
            labelResource = R.mipmap.jaltalor_vip_label;
        } else {
            //否则角标显示精品
            labelResource = R.mipmap.jaltalor_jingpin_lable;
        }
        BaseDynamicView.loadImage(coverView, albumEntityResponse.getImgPath(), labelResource, 8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);

        titleView.setText(albumEntityResponse.getAlbumTitle());
    }
}
