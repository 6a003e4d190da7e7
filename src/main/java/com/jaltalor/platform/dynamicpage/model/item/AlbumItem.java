/*
 * Album card model built from a CardData response. The constructor copies the display text,
 * formats the play count and appends the episode suffix to the episode count, while the click
 * entry is filled lazily with action type 3 and the card's jump fields. fromCollection builds the
 * same model from an Album, overriding fillEntry so the click opens that album by its id.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.dynamicpage.DynamicPageParams;
import com.jaltalor.platform.dynamicpage.PageItem;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.LazyItem;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DensityUtils;

public class AlbumItem extends LazyItem<CardData> implements Item {
    public String title;
    public String subtitle;
    public String artist;
    public String playText;
    public String episodeText;
    public int labelType;
    private boolean showLabel = true;

    public AlbumItem(CardData card) {
        super(card);
        // fromCollection passes null here; returning early leaves every field at its default so
        // that the factory can set them itself.
        if (card == null) return;
        title = card.getTitle2();
        subtitle = card.getDescription();
        artist = card.getIconPath();
        // The bottom-left and bottom-right titles arrive as strings and are parsed to numbers
        // first; for example, a right title of 12 gives the episode text 12 followed by the
        // suffix.
        playText = CountFormatter.formatCount(DensityUtils.parseLong(card.getLeftBottomTitle()));
        episodeText = String.valueOf(DensityUtils.parseInt(card.getRightBottomTitle()));
        episodeText = episodeText + "集";
        labelType = card.getActionType();
        showLabel = card.isShowIcon();
    }

    /**
     * Returns 0 for no label when the card hides its icon; otherwise ProductItem.labelResourceFor
     * maps labelType to a drawable.
     */
    public int getLabelResource() {
        if (showLabel){
            return ProductItem.labelResourceFor(labelType);
        }else {
            return 0;
        }

    }

    public static AlbumItem fromCollection(final Album item) {
        AlbumItem albumItem = new AlbumItem(null) {
            @Override
            protected void fillEntry(ItemEntry entry, CardData card) {
                // Replaces the null card that LazyItem stored as extra, so the entry's extra is
                // the Album.
                entry.setExtra(item);
                PageItem.PageItemImpl pageItem = new PageItem.PageItemImpl();
                pageItem.setType(11);
                pageItem.setCoverUrl(item.getTitle());
                entry.setAction(pageItem);
                DynamicPageParams.buildParams(entry, item.getTitle(), 2,
                        null, "100008", String.valueOf(item.getId()),
                        0);
            }
        };
        albumItem.title = item.getTitle();
        albumItem.subtitle = item.getDescription();
        albumItem.artist = item.getLogoPath();
        albumItem.playText = CountFormatter.formatCount(item.getPlayCount());
        albumItem.episodeText = String.valueOf(item.getTrackCount());
        albumItem.episodeText = albumItem.episodeText + "集";
        return albumItem;
    }

    @Override
    protected void fillEntry(ItemEntry entry, CardData card) {
        PageItem.PageItemImpl pageItem = new PageItem.PageItemImpl();
        pageItem.setType(3);
        pageItem.setTitle(card.getId());
        pageItem.setCoverUrl(card.getTitle2());
        pageItem.setSubtitle(card.getJumpValue());
        pageItem.setMoreUrl(null);
        pageItem.setSort(card.getJumpType());
        entry.setAction(pageItem);
        DynamicPageParams.buildParams(entry, card.getTitle2(), card.getJumpType(), card.getJumpValue(),
                card.getLinkSupplierId(), card.getCoverUrl(), card.getCount());
    }

    @Override
    public int getViewType() {
        return 1032;
    }
}
