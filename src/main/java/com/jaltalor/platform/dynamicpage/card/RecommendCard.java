/*
 * Wraps an album entity as a recommendation title row that carries display fields and builds its
 * jump entry from the album. The constructor copies the album name into leftText and lets both age
 * flags through only when isAgeFree is true. fillEntry hands the album name and a key joined from
 * the album id and the age suffix to DynamicPageParams.buildParams.
 */
package com.jaltalor.platform.dynamicpage.card;

import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.dynamicpage.DynamicPageParams;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.LazyItem;
import com.jaltalor.platform.ui.base.adapter.Item;

/**
 * 推荐卡片，可跳转
 */
public class RecommendCard extends LazyItem<AlbumEntityResponse.AlbumEntity> implements Item {

    public String description;
    public final String suffix;
    public final boolean hasAction;
    public String leftText;
    public boolean showAgeAdv;
    public boolean showAge;

    /**
     * data must be non-null, since its name is read here; description is never set by this
     * constructor and stays null until assigned.
     */
    public RecommendCard(AlbumEntityResponse.AlbumEntity data, String ageSuffix, boolean hasAction, boolean showAgeAdv, boolean showAge, boolean isAgeFree) {
        super(data);
        this.suffix = ageSuffix;
        this.hasAction = hasAction;
        leftText = data.getName();
        //处理年龄
        this.showAgeAdv = showAgeAdv && isAgeFree;
        // Example: showAge true with isAgeFree false leaves showAge false, so the age label stays
        // hidden.
        this.showAge = showAge && isAgeFree;
    }

    /**
     * The key joins the id and suffix with three underscores, e.g. id 42 and suffix "3-6" give
     * "42___3-6"; a null album leaves the entry untouched.
     */
    @Override
    protected void fillEntry(ItemEntry entry, AlbumEntityResponse.AlbumEntity data) {
        if (data == null) {
            return;
        }
        //填充跳转参数
        DynamicPageParams.buildParams(entry, data.getName(), 3588, data.getId() + "___" + suffix, null, null, 0);
    }

    @Override
    public int getViewType() {
        return 1539;
    }
}
