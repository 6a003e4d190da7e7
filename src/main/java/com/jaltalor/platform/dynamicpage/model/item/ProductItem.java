/*
 * Product card model with factories that adapt several response types into it. fromGoods copies
 * CardData display fields, while the album, album-item, playlist, live and program factories
 * create anonymous subclasses with a null card whose fillEntry uses the captured object instead
 * and stores it as the entry's extra. The static label helpers turn purchase and VIP flags into a
 * label code and that code into a drawable id. getLabelResource joins them and checks the user
 * session at the moment it is called.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.recommend.CardData;
import com.jaltalor.platform.dynamicpage.DynamicPageParams;
import com.jaltalor.platform.dynamicpage.PageItem;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.LazyItem;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.user.UserSession;

public class ProductItem extends LazyItem<CardData> {

    /**
     * Shared placeholder that every factory returns for null input. Its source is null, so its
     * entry is created once without an action and stays cached for all holders of EMPTY.
     */
    public static final ProductItem EMPTY = new ProductItem(null);

    /**
     * Album-item variant of labelTypeFor that always passes true as the third flag.
     */
    public static int labelTypeOf(AlbumEntityResponse.AlbumItem album) {
        return labelTypeFor(album.isPurchasable(), album.isVipOnly(), true);
    }

    /**
     * A non-purchasable item gives 2. A purchasable, VIP-only item with an active VIP session
     * gives 8961, and any other purchasable case gives 23; for example, purchasable and VIP-only
     * with no active session gives 23.
     */
    public static int labelTypeFor(boolean purchasable, boolean vipOnly, boolean hasXm) {
        if (!purchasable) {
            return 2;
        } else if (vipOnly && UserSession.isVipActive()) {
            return 8961;
        } else {
            return 23;
        }
    }

    /**
     * Codes 23 and 8962 map directly to a drawable. 8961 gives the VIP label only while a VIP
     * session is active and falls back to the code-23 drawable otherwise, and any other code, such
     * as 2, returns 0.
     */
    public static final int labelResourceFor(int labelType) {
        if (labelType == 23) {
            return R.mipmap.jaltalor_jingpin_lable;
        }
        if (labelType == 8961) {
            if (UserSession.isVipActive()) {
                return R.mipmap.jaltalor_vip_label;
            }
            return R.mipmap.jaltalor_jingpin_lable;
        }
        if (labelType == 8962) {
            return R.mipmap.jaltalor_jingpin_vip_label;
        }
        return 0;
    }

    public String title, subtitle;
    public String brand;
    public String labelText;
    public int labelType;
    /**
     * Only fromGoods sets this, from the card's icon flag; every other factory leaves it true.
     */
    private boolean showLabel = true;

    public ProductItem(CardData card) {
        super(card);
    }

    public int getLabelResource() {
        if (showLabel){
            return labelResourceFor(labelType);
        }else {
            return  0;
        }

    }

    @Override
    protected void fillEntry(ItemEntry entry, CardData card) {
        // EMPTY has a null card; returning here leaves its entry with no action.
        if (card == null) {
            return;
        }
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

    /**
     * Maps card fields to display fields: the icon path becomes title, the second title becomes
     * subtitle and the description becomes brand. labelText is filled only for jump type 2, from
     * the parsed bottom-left count.
     */
    public static ProductItem fromGoods(CardData card) {
        if (card == null) {
            return EMPTY;
        }
        ProductItem item = new ProductItem(card);

        item.subtitle = card.getTitle2();
        item.brand = card.getDescription();
        if (card.getJumpType() == 2) {
            item.labelText = CountFormatter.formatCount(DensityUtils.parseLong(card.getLeftBottomTitle()));
        }
        item.labelType = card.getActionType();
        item.title = card.getIconPath();
        item.showLabel = card.isShowIcon();
        return item;
    }

    public static ProductItem fromAlbum(final Album album) {
        if (album == null) {
            return EMPTY;
        }
        // The field is assigned only after construction. fillEntry can still read it because it
        // does not run until the first getEntry call.
        final int albumLabelType = ProductItem.labelTypeFor(album.isPurchasable(), album.isVipOnly(), album.hasXm());
        ProductItem item = new ProductItem(null) {
            @Override
            protected void fillEntry(ItemEntry entry, CardData card) {
                entry.setExtra(album);
                PageItem.PageItemImpl pageItem = new PageItem.PageItemImpl();
                pageItem.setType(9);
                pageItem.setCoverUrl(album.getTitle());
                entry.setAction(pageItem);
                // the label type is read from the field when the entry is built
                DynamicPageParams.buildParams(entry, album.getTitle(), labelType,
                        null, "100008", String.valueOf(album.getId()),
                        0);
            }
        };

        item.subtitle = album.getTitle();
        item.labelText = CountFormatter.formatCount(album.getPlayCount());
        item.title = album.getCoverPath();
        item.labelType = albumLabelType;
        return item;
    }

    /**
     * Follows the fromAlbum pattern, but uses action type 4 and a label code from labelTypeOf, and
     * it passes the album id as it is, without conversion.
     */
    public static ProductItem fromAlbumItem(final AlbumEntityResponse.AlbumItem album) {
        if (album == null) {
            return EMPTY;
        }
        final int albumLabelType = ProductItem.labelTypeOf(album);
        ProductItem item = new ProductItem(null) {
            @Override
            protected void fillEntry(ItemEntry entry, CardData card) {
                entry.setExtra(album);
                PageItem.PageItemImpl pageItem = new PageItem.PageItemImpl();
                pageItem.setType(4);
                pageItem.setCoverUrl(album.getName());
                entry.setAction(pageItem);
                DynamicPageParams.buildParams(entry, album.getName(), labelType,
                        null, "100008", album.getId(),
                        0);
            }
        };

        item.subtitle = album.getName();
        item.brand = album.getDescription();
        item.title = album.getTitle();
        item.labelType = albumLabelType;
        return item;
    }

    /**
     * Playlists always pass 3585 and the playlist's origin id. No label type is set, so labelType
     * stays 0 and getLabelResource returns 0.
     */
    public static ProductItem fromPlaylist(final AlbumEntityResponse.AudioItem playlist) {
        if (playlist == null) {
            return EMPTY;
        }
        ProductItem item = new ProductItem(null) {
            @Override
            protected void fillEntry(ItemEntry entry, CardData card) {
                entry.setExtra(playlist);
                PageItem.PageItemImpl pageItem = new PageItem.PageItemImpl();
                pageItem.setType(4);
                pageItem.setCoverUrl(playlist.getName());
                entry.setAction(pageItem);
                DynamicPageParams.buildParams(entry, playlist.getName(), 3585,
                        playlist.getOriginId(), null, null,
                        0);
            }
        };

        item.subtitle = playlist.getName();
        item.brand = playlist.getDescription();
        item.title = playlist.getImgUrl();
        return item;
    }

    public static ProductItem fromLive(final AlbumEntityResponse.AlbumEntity entity) {
        if (entity == null) {
            return EMPTY;
        }
        ProductItem item = new ProductItem(null) {
            @Override
            protected void fillEntry(ItemEntry entry, CardData card) {
                entry.setExtra(entity);
                // No action is set on this entry. Type 1 gives 3586, type 2 gives 3587 and any
                // other type keeps 3585, and the raw type is also passed as the last argument.
                int playType = 3585;
                switch (entity.getType()) {
                    case 1:
                        playType = 3586;
                        break;
                    case 2:
                        playType = 3587;
                        break;
                    default:
                        break;
                }
                DynamicPageParams.buildParams(entry, entity.getName(), playType,
                        entity.getId(), null, null,
                        entity.getType());
            }
        };

        item.subtitle = entity.getName();
        item.brand = entity.getDescription();
        item.title = entity.getCoverUrl();
        return item;
    }

    public static ProductItem fromProgram(final AlbumEntityResponse.PayAlbumItem program) {
        if (program == null) {
            return EMPTY;
        }
        ProductItem item = new ProductItem(null) {
            @Override
            protected void fillEntry(ItemEntry entry, CardData card) {
                entry.setExtra(program);
                PageItem.PageItemImpl pageItem = new PageItem.PageItemImpl();
                pageItem.setType(4);
                pageItem.setCoverUrl(program.getAlbumTitle());
                entry.setAction(pageItem);
                DynamicPageParams.buildParams(entry, program.getAlbumTitle(), labelType,
                        null, "100008", program.getAlbumId(),
                        0);
            }
        };

        item.subtitle = program.getAlbumTitle();
        item.brand = program.getDescription();
        item.title = program.getTitle();
        // Fixed label code 23, which fillEntry reads back through labelType.
        item.labelType = 23;
        return item;
    }

    @Override
    public int getViewType() {
        // Returns 0; ProductItem instances are held by SingleItem, the pair items and TripleItem,
        // which report their own view codes.
        return 0;
    }
}
