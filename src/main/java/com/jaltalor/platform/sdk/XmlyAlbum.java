/*
 * Serializable data holder describing an album for display: identity, texts, cover image, counts
 * and purchase flags, with nested PayInfo and PriceType objects for pricing. It does no validation
 * or computation; every field is set and read through plain accessors, and nested objects are
 * stored by reference. Before any setter runs, fields are null, zero or false.
 */
package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 专辑信息
 */
@Keep
public final class XmlyAlbum implements Serializable {
    /**
     * Typed identity of the album, stored apart from albumId; nothing here keeps the two in
     * agreement.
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
    private int totalTracks;

    @Keep
    public static class PayInfo implements Serializable {
        private String albumRichIntro;
        /**
         * Free track ids are kept as one string; any splitting into separate ids happens outside
         * this class.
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

        public void setAlbumRichIntro(String albumRichIntro) {
            this.albumRichIntro = albumRichIntro;
        }

        public void setFreeTrackIds(String freeTrackIds) {
            this.freeTrackIds = freeTrackIds;
        }

        public void setPriceType(PriceType priceType) {
            this.priceType = priceType;
        }
    }

    @Keep
    public static class PriceType implements Serializable {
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

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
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

    /**
     * Named with an is- prefix over shouldPaid, so bean-style tools see a boolean property called
     * shouldPaid.
     */
    public boolean isShouldPaid() {
        return this.shouldPaid;
    }

    public boolean isShouldSubscribe() {
        return this.shouldSubscribe;
    }

    /**
     * Stores the caller's reference, so the AlbumCore object is shared, not copied.
     */
    public void setAlbumCore(AlbumCore albumCore) {
        this.albumCore = albumCore;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }

    /**
     * Same for payInfo: later changes to the passed object are visible through getPayInfo.
     */
    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }

    public void setShouldSubscribe(boolean shouldSubscribe) {
        this.shouldSubscribe = shouldSubscribe;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }
}
