/*
 * Models a section title row built either from a plain key or from a subject module, and fills its
 * jump entry from that module. The key constructor passes null data, so fillEntry returns early
 * and such titles get no action or jump parameters. The subject constructor copies the title, icon
 * path and the "more" title fields. fillEntry attaches an action item filled from the module and
 * then adds jump parameters through DynamicPageParams.
 */
package com.jaltalor.platform.dynamicpage.card;

import com.jaltalor.platform.api.response.recommend.SubjectModule;
import com.jaltalor.platform.dynamicpage.DynamicPageParams;
import com.jaltalor.platform.dynamicpage.PageItem.PageItemImpl;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.LazyItem;
import com.jaltalor.platform.ui.base.adapter.Item;

/**
 * 标题卡片，可跳转
 */
public class TitleCard extends LazyItem<SubjectModule> implements Item {

    public String title;
    public String iconUrl;
    public String subtitle;
    public String description;

    public TitleCard(String key) {
        super(null);
        title = key;
        // Key-only titles keep subtitle and description null.
        iconUrl = "NullIcon";//空Icon占位
    }

    /**
     * subject must be non-null, because its getters are called before anything else.
     */
    public TitleCard(final SubjectModule subject) {
        super(subject);
        title = subject.getTitle();
        iconUrl = subject.getTitleIconPath();
        subtitle = subject.getMoreTitle();
        // The description comes from the module's more-title icon path, not from a text field.
        description = subject.getMoreTitleIconPath();
    }

    @Override
    protected void fillEntry(final ItemEntry entry, final SubjectModule subject) {
        if (subject == null) {
            return;
        }
        //动作项封装
        final PageItemImpl item = new PageItemImpl();
        // The setters are used as slots: title takes the module id, coverUrl the title, subtitle
        // the jump value and sort the jump type, with the action type fixed at 3.
        item.setType(3);
        item.setTitle(subject.getId());
        item.setCoverUrl(subject.getTitle());
        item.setSubtitle(subject.getMoreJumpValue());
        item.setMoreUrl(null);
        item.setSort(subject.getMoreJumpType());
        entry.setAction(item);
        //其他参数
        DynamicPageParams.buildParams(entry, subject.getTitle(), subject.getMoreJumpType(), subject.getMoreJumpValue(), subject.getLinkSupplierId(), subject.getCoverUrl(), subject.getCount());
    }

    @Override
    public int getViewType() {
        return 1537;
    }

}
