/*
 * Binds a paid album item into the album row, hiding both count fields and letting the description
 * use two lines. The corner label depends on two things: whether the user has paid, read once when
 * the views are set up, and whether the album is marked VIP.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.SettingsManager;

/**
 * 专题列表样式-VIP专辑项
 */

public class AlbumSubjectStyleVipItemView extends AlbumItemView implements ItemBinder<AlbumEntityResponse.PayAlbumItem> {

    private boolean isVip;

    public AlbumSubjectStyleVipItemView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // INVISIBLE rather than GONE keeps the space these views take in the layout.
        episodeCountView.setVisibility(View.INVISIBLE);
        playCountView.setVisibility(View.INVISIBLE);
        //显示专辑描述
        descView.setMaxLines(2);
        // Read once per view, so a change in paid status shows only in rows created afterwards.
        isVip = SettingsManager.getInstance(getContext()).isAuthPaid();
    }

    @Override
    public void bind(int position, AlbumEntityResponse.PayAlbumItem albumEntityResponse) {
        int labelResource;
        // Both must hold for the VIP label; for example, a paying user with a non-VIP album gets
        // the jingpin label.
        if (isVip && albumEntityResponse.isVip()) {
            //VIP用户，且当前专辑包含VIP，角标显示VIP
            labelResource = R.mipmap.jaltalor_vip_label;
        } else {
            //否则角标显示精品
            labelResource = R.mipmap.jaltalor_jingpin_lable;
        }
        BaseDynamicView.loadImage(coverView, albumEntityResponse.getImgPath(), labelResource, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);

        titleView.setText(albumEntityResponse.getAlbumTitle());
        descView.setText(albumEntityResponse.getDescription());
    }

}
