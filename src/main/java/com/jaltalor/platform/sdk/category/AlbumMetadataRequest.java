/*
 * Loads albums of a category, filtered by attribute key/value pairs and sorted by a chosen
 * dimension. getAlbumMetadata builds an AlbumDetailPresenter, registers this object as its
 * listener, sets the category id as the metadata key, adds each attribute as a numbered filter and
 * starts the load. Each loaded page is mapped and handed to the callback with page info whose
 * runnable asks the presenter for the next page; failures reach the callback as JaltalorException.
 * cancel removes subscriptions through the holder shared with the presenter.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.api.content.AlbumListResponse;
import com.jaltalor.platform.api.content.MetadataResponse;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.impl.AlbumPageInfo;
import com.jaltalor.platform.sdk.impl.AlbumRequest;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**根据筛选维度获取专辑
 */
public class AlbumMetadataRequest implements AlbumDetailPresenter.AlbumDetailListener, XmlyRequest {

    /**
     * Replaced on every getAlbumMetadata call; the listener methods report to whichever callback
     * was set last.
     */
    private XmlyCategory.MetadataAlbumCallback callback;
    private AlbumDetailPresenter request;
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }

    /**查询指定属性的专辑
     *
     * @param category 分类信息
     * @param attributes 分类的属性信息
     * @param dimension 排序
     * @param callback 专辑操作回调接口
     */
    public XmlyRequest getAlbumMetadata(Category category, final List<Metadata.Attributes> attributes,
                             XmlyCategory.SortDimension dimension, XmlyCategory.MetadataAlbumCallback callback) {
        this.callback = callback;
        // A new presenter is built on every call and given this object's subscription holder,
        // which is the one cancel acts on.
        request = new AlbumDetailPresenter(subscriptions, null);
        request.setListener(this);
        request.setMetadataKey(String.valueOf(category.getId()));
        if (!DensityUtils.isEmpty(attributes)) {
            for (int i = 0; i < attributes.size(); i++) {
                MetadataResponse.MetadataAttribute attr = new Converter<Metadata.Attributes, MetadataResponse.MetadataAttribute>() {
                    @Override
                    public MetadataResponse.MetadataAttribute convert(Metadata.Attributes attr) {
                        MetadataResponse.MetadataAttribute filter = new MetadataResponse.MetadataAttribute();
                        filter.setAttrKey(attr.getAttrKey());
                        filter.setAttrValue(attr.getAttrValue());
                        return filter;
                    }
                }.convert(attributes.get(i));
                // Filters are keyed by list position, so attribute i goes into slot i.
                request.putFilter(i, attr);
            }
        }
        // A null dimension falls back to source type 1.
        request.setSourceType(dimension == null ? 1 : dimension.getValue());
        request.loadAlbums();
        return this;
    }

    @Override
    public void onAlbumsLoaded(AlbumListResponse.AlbumPage data) {
        ArrayList albumList = CollectionUtils.mapNotNull(new AlbumRequest.SearchAlbumMapper(), data.getAlbums());
        AlbumPageInfo pageInfo = new AlbumPageInfo(data.getTotalCount(), data.getTotalPage(), data.getCurrentPage(), new Runnable() {
            @Override
            public void run() {
                // Reads the request field when run, so it pages the presenter from the latest
                // getAlbumMetadata call.
                request.nextPage();
            }
        });
        callback.onSuccess(albumList, pageInfo);
    }

    @Override
    public void onLoadFailed(String message) {
        // The presenter's message string is wrapped in a JaltalorException for the callback.
        callback.onFailure(new JaltalorException(message));
    }

}
