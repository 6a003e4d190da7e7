/*
 * Turns album pricing data into display values: a formatted price, a styled purchase text, and a
 * badge resource for paid albums. The badge and PurchaseState both depend on the album's paid
 * flags, the VIP switch in SettingsManager and, for PurchaseState, whether the user's VIP status
 * is active. PurchaseState computes these flags once in its constructor, and its query methods
 * then only combine the stored booleans.
 */
package com.jaltalor.platform.util;

import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.api.response.album.model.AlbumPriceItem;
import com.jaltalor.platform.user.UserSession;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 音频价格文本工具类
 */
public class PriceFormatter {

    /**
     * 格式化价格文本
     * @param price 原价格
     * @return "#.##"
     */
    public static String formatPrice(float price) {
        // Keeps at most two decimals and drops trailing zeros: 12.5f gives "12.5", 9.0f gives "9"
        // and 3.456f gives "3.46".
        return new DecimalFormat("#.##").format(price);
    }

    /**
     * 当前是否为单集购买的专辑
     * @param album 专辑信息
     * @return true：为单集购买
     */
    public static boolean isSingleItemPurchase(Album album) {
        List<AlbumPriceItem> priceList = album.getPriceList();
        if (priceList == null || priceList.isEmpty()) {
            return false;
        }
        // Only the first price item is checked.
        return priceList.get(0).getPriceType() == 1;
    }

    public static int getBadgeRes(Album album) {
        if (album == null) {
            // A null album gives 0, the same value as an unpaid album's "no badge".
            return 0;
        }
        return selectBadgeRes(album.isPaid(), album.isVipPaid(), album.isVipSpecial());
    }

    /**
     * 根据专辑信息生成价格文本
     * @param album 专辑信息
     * @return 价格文本
     */
    @NonNull
    public static CharSequence buildPriceText(Album album) {
        // The album itself must not be null; only a null or empty price list produces the fallback
        // text.
        if (album.getPriceList() == null || album.getPriceList().isEmpty()) {
            return "无价格";
        }
        List<AlbumPriceItem> list = album.getPriceList();
        AlbumPriceItem priceItem = list.get(0);

        StringBuilder sb = new StringBuilder();
        // Price type 2 gets the whole-album purchase label; every other type gets the plain
        // purchase label.
        if (priceItem.getPriceType() == 2) {
            sb.append("购买专辑");
        } else {
            sb.append("购买");
        }
        sb.append(" | ").append(formatPrice(priceItem.getDiscountedPrice()))
                .append(getPriceString(priceItem));
        int s = 0;
        // The original price is shown only when it exceeds the discounted price by more than 0.01.
        // For example, price 10 with discount 8 and unit 喜点 gives "购买 | 8元   原价: 10元".
        if (priceItem.getPrice() - priceItem.getDiscountedPrice() > 0.01f) {
            sb.append("   ");
            // s marks the start of the original-price segment; it stays 0 when that segment is
            // absent, so no spans are applied.
            s = sb.length();
            sb.append("原价: ").append(formatPrice(priceItem.getPrice()))
                    .append(getPriceString(priceItem));
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        if (s > 0) {
            // Both spans cover only the original-price segment: 12dp translucent white text with a
            // strikethrough.
            ssb.setSpan(new TextAppearanceSpan(null, 0, DensityUtils.dp2px(12.0F),
                    ColorStateList.valueOf(0xBBFFFFFF), null), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StrikethroughSpan(), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 价格单位，其中的“喜点”换成“元”
     */
    private static String getPriceString(AlbumPriceItem priceItem) {
        String str = priceItem.getPriceUnit();
        if (str == null) {
            return null;
        }
        return str.replace("喜点", "元");
    }

    /**
     * 加载对应的图标
     * @param isPaid 是否付费
     * @param isVipPaid 是否VIP付费
     */
    public static int selectBadgeRes(boolean isPaid, boolean isVipPaid, boolean isVipSpecial) {
        if (!isPaid) {
            return 0;
        }

        // The VIP label is used only when the album is VIP-paid and the VIP setting is on; any
        // other paid album gets the jingpin label.
        if (isVipPaid && SettingsManager.getInstance(AppContextProvider.getContext()).isVipEnabled()) {
            if (isVipSpecial) {
                return R.mipmap.jaltalor_vip_label;
            } else {
                return R.mipmap.jaltalor_vip_label;
            }
        } else {
            return R.mipmap.jaltalor_jingpin_lable;
        }
    }

    public static PurchaseState of(Album album, boolean isAlbumPage) {
        return new PurchaseState(album, isAlbumPage);
    }

    public static class PurchaseState {
        private boolean vipPaid;
        private boolean albumPaid;
        private boolean trialable;
        private boolean freeAccess;
        private boolean fromAlbumPage;

        /**
         * All flags are computed once here, so later changes to settings or to the user's VIP
         * status are not reflected.
         */
        public PurchaseState(Album album, boolean isAlbumPage) {
            vipPaid = album.isPaid() && album.isVipPaid();
            // The VIP-paid flag is cleared unless the VIP setting is on or the user's VIP status
            // is active.
            if (!(SettingsManager.getInstance(AppContextProvider.getContext()).isVipEnabled()
                    || UserSession.isVipActive())) {
                vipPaid = false;
            }
            // VIP-special albums never count as album-paid, even when they are paid.
            albumPaid = album.isPaid() && !album.isVipSpecial();
            trialable = albumPaid && isSingleItemPurchase(album);
            freeAccess = UserSession.isVipActive();
            fromAlbumPage = isAlbumPage;
        }

        public boolean needsPurchase() {
            // Neither flag set means no purchase. A VIP-paid album with free access also needs
            // none. Otherwise, an album-paid album needs a purchase if it is trialable or shown
            // outside the album page, and an album that is only VIP-paid always needs one.
            // Example: a paid album without single-item pricing on the album page gives false; the
            // same album elsewhere gives true.
            boolean vipPaid = this.vipPaid || albumPaid;
            if (!vipPaid) {
                return false;
            }
            if (this.vipPaid) {
                if (freeAccess) {
                    return false;
                }
                vipPaid = true;
            }
            return albumPaid ? trialable || !fromAlbumPage : vipPaid;
        }

        public boolean isVipPlayable() {
            return vipPaid && freeAccess;
        }

        public boolean isPartial() {
            // True when exactly one of the two flags is set.
            return vipPaid ^ albumPaid;//只有一个true时才为partial
        }

        public boolean getVipPaid() {
            return vipPaid;
        }

        public boolean getAlbumPaid() {
            return albumPaid;
        }

        public boolean getTrialable() {
            return trialable;
        }
    }
}
