package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 专辑信息
 */
@Keep
public final class XmlyAlbum implements Serializable {
    /**
     * albumCore is kept separately from albumId, and nothing here keeps the two ids in sync.
     */
    private AlbumCore albumCore;
    private String albumId;
    private String albumImgUrl;
    private String albumIntro;
    private String albumName;
    private String announcerName;
    private PayInfo payInfo;
    private long playCount;
    private boolean shouldPaid;
    private boolean shouldSubscribe;
    /**
     * This is plain Serializable data with no serialVersionUID, so changing any field changes the
     * serialized form.
     */
    private int totalTracks;

    @Keep
    public static class PayInfo implements Serializable {
        private String albumRichIntro;
        /**
         * freeTrackIds is held as one string, not a list; any parsing is left to the reader.
         */
        private String freeTrackIds;
        private PriceType priceType;

        public String getAlbumRichIntro() {
            return this.albumRichIntro;
        }

        public String getFreeTrackIds() {
            return this.freeTrackIds;
        }

        public PriceType getPriceType() {
            return this.priceType;
        }

        public void setAlbumRichIntro(String str) {
            this.albumRichIntro = str;
        }

        public void setFreeTrackIds(String str) {
            this.freeTrackIds = str;
        }

        public void setPriceType(PriceType priceType) {
            this.priceType = priceType;
        }
    }

    /**
     * The nested int priceType is distinct from the PriceType class that holds it.
     */
    @Keep
    public static class PriceType implements Serializable {
        /**
         * Prices are doubles, so amounts such as 0.1 are not exact. Compare them with a tolerance
         * rather than with ==.
         */
        private double discountedPrice;
        private double price;
        private int priceType;
        private String priceUnit;

        public double getDiscountedPrice() {
            return this.discountedPrice;
        }

        public double getPrice() {
            return this.price;
        }

        public int getPriceType() {
            return this.priceType;
        }

        public String getPriceUnit() {
            return this.priceUnit;
        }

        public void setDiscountedPrice(double d) {
            this.discountedPrice = d;
        }

        public void setPrice(double d) {
            this.price = d;
        }

        public void setPriceType(int i) {
            this.priceType = i;
        }

        public void setPriceUnit(String str) {
            this.priceUnit = str;
        }
    }

    public AlbumCore getAlbumCore() {
        return this.albumCore;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public String getAlbumImgUrl() {
        return this.albumImgUrl;
    }

    public String getAlbumIntro() {
        return this.albumIntro;
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public String getAnnouncerName() {
        return this.announcerName;
    }

    public PayInfo getPayInfo() {
        return this.payInfo;
    }

    public long getPlayCount() {
        return this.playCount;
    }

    public int getTotalTracks() {
        return this.totalTracks;
    }

    public boolean isShouldPaid() {
        return this.shouldPaid;
    }

    public boolean isShouldSubscribe() {
        return this.shouldSubscribe;
    }

    public void setAlbumCore(AlbumCore albumCore) {
        this.albumCore = albumCore;
    }

    public void setAlbumId(String str) {
        this.albumId = str;
    }

    public void setAlbumImgUrl(String str) {
        this.albumImgUrl = str;
    }

    public void setAlbumIntro(String str) {
        this.albumIntro = str;
    }

    public void setAlbumName(String str) {
        this.albumName = str;
    }

    public void setAnnouncerName(String str) {
        this.announcerName = str;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setPlayCount(long j) {
        this.playCount = j;
    }

    public void setShouldPaid(boolean z) {
        this.shouldPaid = z;
    }

    public void setShouldSubscribe(boolean z) {
        this.shouldSubscribe = z;
    }

    public void setTotalTracks(int i) {
        this.totalTracks = i;
    }
}
