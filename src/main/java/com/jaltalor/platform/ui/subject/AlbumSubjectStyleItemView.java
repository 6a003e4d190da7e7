/*
 * Binds a free album item into the album row with its subject-style layout: cover with a corner
 * label, name, description, episode count and formatted play count. The label image comes from
 * ProductItem, which maps the item to a label type and then that type to a resource.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.CountFormatter;

/**
 * 专题列表样式专辑项
 */

public class AlbumSubjectStyleItemView extends AlbumItemView implements ItemBinder<AlbumEntityResponse.AlbumItem> {

    public AlbumSubjectStyleItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album_subject_style;
    }

    @Override
    public void bind(int position, AlbumEntityResponse.AlbumItem albumItem) {
        //专辑封面
        String url = albumItem.getTitle();
        //封面右下角角标
        int labelType = ProductItem.labelTypeOf(albumItem);
        int labelResource = ProductItem.labelResourceFor(labelType);
        // The cover is passed a 90 by 90 size, the chosen label and the 1:1 loading image.
        BaseDynamicView.loadImage(coverView, url, labelResource, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        //标题
        titleView.setText(albumItem.getName());
        //副标题
        descView.setText(albumItem.getDescription());
        // The episode count is shown as a raw number, while plays go through CountFormatter.
        episodeCountView.setText(String.valueOf(albumItem.getAudioCount()));
        playCountView.setText(CountFormatter.formatCount(albumItem.getPlaysCount()));
    }
}
