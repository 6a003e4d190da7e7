/*
 * Loads a category's attribute metadata through a MetadataPresenter and turns the response tree
 * into Metadata objects for the caller. The two converters call each other: a node's attributes go
 * through attributeConverter, and each attribute's child nodes go back through metadataConverter,
 * so nesting of any depth is copied. Results and errors go to the callback from the latest
 * getMetadata call, and cancel removes subscriptions from the holder shared with the presenter.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.api.content.MetadataResponse;
import com.jaltalor.platform.presenter.MetadataPresenter;
import com.jaltalor.platform.presenter.MetadataView;
import com.jaltalor.platform.util.CollectionUtils;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class MetadataRequest implements XmlyRequest {

    private MetadataPresenter request;

    /**
     * attributeConverter is declared below, but it is read only when convert runs, and by then
     * both fields are initialized. When isEmpty reports no attributes, setAttributes is skipped
     * and the Metadata keeps its default.
     */
    private Converter<MetadataResponse.MetadataNode, Metadata> metadataConverter = new Converter<MetadataResponse.MetadataNode, Metadata>() {
        @Override
        public Metadata convert(MetadataResponse.MetadataNode metadata) {
            Metadata data = new Metadata();
            data.setKind(metadata.getKind());
            data.setDisplayName(metadata.getDisplayName());
            if (!DensityUtils.isEmpty(metadata.getAttributes())) {
                data.setAttributes(CollectionUtils.mapNotNull(attributeConverter, metadata.getAttributes()));
            }
            return data;
        }
    };

    private Converter<MetadataResponse.MetadataAttribute, Metadata.Attributes> attributeConverter = new Converter<MetadataResponse.MetadataAttribute, Metadata.Attributes>() {
        @Override
        public Metadata.Attributes convert(MetadataResponse.MetadataAttribute attributes) {
            Metadata.Attributes attr = new Metadata.Attributes();
            attr.setAttrKey(attributes.getAttrKey());
            attr.setAttrValue(attributes.getAttrValue());
            attr.setDisplayName(attributes.getDisplayName());
            // Child nodes recurse through metadataConverter (node, then attribute, then child
            // node, then its attributes) until a level reports no children.
            if (!DensityUtils.isEmpty(attributes.getChildMetadatas())) {
                attr.setChildMetadatas(CollectionUtils.mapNotNull(metadataConverter, attributes.getChildMetadatas()));
            }
            return attr;
        }
    };

    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    private XmlyCategory.MetadataListCallback metadataCallback;

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }

    /**获取分类的属性
     *
     * @param category 分类
     * @param callback 回调
     */
    public XmlyRequest getMetadata(Category category, final XmlyCategory.MetadataListCallback callback) {
        // The view is created only once; it reports to the callback given on the latest call.
        metadataCallback = callback;
        if (request == null) {
            request = new MetadataPresenter(subscriptions, new MetadataView() {


                @Override
                public void showMetadata(List<MetadataResponse.MetadataNode> data) {
                    ArrayList<Metadata> metadataList = CollectionUtils.mapNotNull(metadataConverter, data);
                    // The callback field is read when results arrive, not when the view is
                    // created.
                    metadataCallback.onSuccess(metadataList);
                }


                @Override
                public void showError(String message) {
                    metadataCallback.onFailure(new JaltalorException(message));
                }
            });
        }

        // The category id is sent as a string, and a new load starts on every call.
        request.loadMetadata(String.valueOf(category.getId()));
        return this;
    }

}
