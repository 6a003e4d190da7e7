/*
 * Turns a list of banner responses into one carousel item: image paths and one Slide per banner
 * are built in the same order, so index i of imagePaths and of slides refers to the same banner.
 * Each Slide is a LazyItem whose click entry is filled only when first requested, with action type
 * 1 and the banner's link fields passed to DynamicPageParams.
 */
package com.jaltalor.platform.dynamicpage.model;

import com.jaltalor.platform.api.response.recommend.HomeResponse;
import com.jaltalor.platform.dynamicpage.DynamicPageParams;
import com.jaltalor.platform.dynamicpage.PageItem;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BannerItem extends BaseItem implements Item {

    public List<String> imagePaths;
    public List<Slide> slides;

    public BannerItem(List<HomeResponse.HomeBanner> banners) {
        // Both lists are sized to the banner count; an empty input gives two empty lists, and a
        // null list throws on size().
        this.imagePaths = new ArrayList<>(banners.size());
        this.slides = new ArrayList<>(banners.size());
        for (int i = 0; i < banners.size(); i++) {
            imagePaths.add(banners.get(i).getImgPath());
            slides.add(new Slide(banners.get(i)));
        }
        Logger.logHook("BannerTAG", "BannerEntity() bannerImgPaths = " + imagePaths);
    }

    @Override
    public int getViewType() {
        return 513;
    }

    public class Slide extends LazyItem<HomeResponse.HomeBanner> {
        public Slide(HomeResponse.HomeBanner banner) {
            super(banner);
        }

        @Override
        protected void fillEntry(ItemEntry entry, HomeResponse.HomeBanner banner) {
            PageItem.PageItemImpl pageItem = new PageItem.PageItemImpl();
            pageItem.setType(1);
            pageItem.setTitle(banner.getId());
            pageItem.setCoverUrl(banner.getName());
            pageItem.setSubtitle(banner.getValue());
            pageItem.setMoreUrl(null);
            pageItem.setSort(banner.getLinkType());
            entry.setAction(pageItem);
            DynamicPageParams.buildParams(entry, null, banner.getLinkType(), banner.getValue(),
                    banner.getLinkSupplierId(), banner.getCoverUrl(), banner.getCount());
        }

        @Override
        public int getViewType() {
            return 0;
        }
    }
}
