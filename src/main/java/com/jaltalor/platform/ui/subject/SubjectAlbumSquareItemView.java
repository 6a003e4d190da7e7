/*
 * Shows a free album as a square grid cell with cover and name, and reports taps on the cover to
 * the adapter's listener. The adapter passes the listener and the cell's position through
 * setOnItemClickListener. bind picks the corner label through ProductItem and loads the cover with
 * it.
 */
package com.jaltalor.platform.ui.subject;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;

public class SubjectAlbumSquareItemView extends BaseItemView implements ClickableItem, ItemBinder<AlbumEntityResponse.AlbumItem> {

    protected ImageView coverView;
    protected TextView titleView;
    /**
     * Position reported on cover taps; only setOnItemClickListener sets it, so it stays 0 until
     * that is called.
     */
    private int position;
    private OnItemChildClickListener clickListener;

    public SubjectAlbumSquareItemView(Context context) {
        super(context);
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void bindListeners() {
        // coverView is found in initViews, which must run first for this to reach a view.
        coverView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_subject_album_square_grid;
    }

    @Override
    public void onClick(View v) {
        // Taps on other views, or before a listener is set, are dropped.
        if (v == coverView && clickListener != null) {
            clickListener.onItemChildClick(v, position);
        }
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void bind(int position, AlbumEntityResponse.AlbumItem albumItem) {
        //专辑封面
        String url = albumItem.getTitle();
        //封面右下角角标
        int labelType = ProductItem.labelTypeOf(albumItem);
        int labelResource = ProductItem.labelResourceFor(labelType);
        // The square cover is passed 150 by 150 with the chosen label and the 1:1 loading image.
        BaseDynamicView.loadImage(coverView, url, labelResource, 8, 150, 150,R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(albumItem.getName());
    }

    @Override
    public void setOnItemClickListener(OnItemChildClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }
}
