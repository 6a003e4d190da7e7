/*
 * Shows a free album as a large card with cover, name and description, using the same layout as
 * the paid big card. Binding maps the item to a label type and then to a label resource through
 * ProductItem. It then loads the cover with that label at the card's larger size.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;

public class SubjectAlbumBigItemView extends BaseItemView implements ItemBinder<AlbumEntityResponse.AlbumItem> {

    protected ImageView coverView;
    protected TextView titleView;
    protected TextView descView;

    public SubjectAlbumBigItemView(Context context) {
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

    /**
     * The layout is shared with the paid big card, so both classes rely on these same three ids.
     */
    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    public void bind(int position, AlbumEntityResponse.AlbumItem albumItem) {
        //专辑封面
        String url = albumItem.getTitle();
        int labelType = ProductItem.labelTypeOf(albumItem);
        // The label resource is chosen before the cover loads because it is passed in with it; the
        // cover gets a 228 by 120 size and the 1:1 loading image.
        int labelResource = ProductItem.labelResourceFor(labelType);
        //大封面 右下角角标
        BaseDynamicView.loadImage(coverView, url, labelResource, 8, 228, 120, R.mipmap.jaltalor_loading_img_1_to_1);
        //大封面标题
        titleView.setText(albumItem.getName());
        //大封面副标题
        descView.setText(albumItem.getDescription());
    }
}
