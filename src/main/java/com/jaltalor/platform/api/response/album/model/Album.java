/*
 * Gson and Java-serialization model shared by many album answers. Each field maps one JSON key
 * plus alternates, so an answer using any spelling fills the same field; when one JSON object
 * carries two of them, the later one wins. Alias getters and setters only forward to those fields,
 * so a value set through one name shows through every other. Gson writes the first name back out,
 * so an Album read from {"title":"A"} serialises as "album_title":"A". A key may belong to one
 * field only, because Gson refuses a class where two fields claim the same name.
 */
package com.jaltalor.platform.api.response.album.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An album as the platform's answers give it (browse, search, related, paid, subscribed and
 * bought lists). Several names read the same value: title/albumTitle/name, intro/albumIntro,
 * coverUrl/coverPath/imgUrl/imageUrl, trackCount/totalCount, priceItems/priceList.
 */
public class Album implements Serializable {
    /**
     * id and albumId are two separate fields: an answer that sends only id leaves albumId at 0, so
     * getId and getAlbumId can differ.
     */
    @SerializedName("id")
    private long id;
    @SerializedName(value = "album_id", alternate = {"albumId"})
    private long albumId;
    /**
     * Filled from album_title, title, albumTitle or name, and read by getTitle, getAlbumTitle and
     * getName.
     */
    @SerializedName(value = "album_title", alternate = {"title", "albumTitle", "name"})
    private String title;
    @SerializedName(value = "album_intro", alternate = {"intro", "albumIntro"})
    private String intro;
    /**
     * richIntro and introJson are plain strings; any markup or JSON inside them stays unparsed
     * here.
     */
    @SerializedName(value = "rich_intro", alternate = {"rich_text", "richIntro"})
    private String richIntro;
    @SerializedName(value = "intro_json", alternate = {"introJson"})
    private String introJson;
    /**
     * Short text from description, desc, brief_intro or short_intro; getBriefIntro and
     * setBriefIntro use this field.
     */
    @SerializedName(value = "description", alternate = {"desc", "brief_intro", "short_intro"})
    private String description;
    /**
     * One field behind getCoverUrl, getCoverPath, getImgUrl and getImageUrl. Unlike
     * AlbumBrowseResponse, it never falls back to the sized covers.
     */
    @SerializedName(value = "cover_url", alternate = {"cover_path", "coverUrl", "img_url", "image_url"})
    private String coverUrl;
    @SerializedName(value = "cover_url_small", alternate = {"coverUrlSmall"})
    private String coverUrlSmall;
    @SerializedName(value = "cover_url_middle", alternate = {"coverUrlMiddle"})
    private String coverUrlMiddle;
    /**
     * large_cover_url also lands here, and getLargeCoverUrl reads the same value as
     * getCoverUrlLarge.
     */
    @SerializedName(value = "cover_url_large", alternate = {"coverUrlLarge", "large_cover_url"})
    private String coverUrlLarge;
    @SerializedName(value = "logo_path", alternate = {"logoPath"})
    private String logoPath;
    @SerializedName(value = "background_url", alternate = {"backgroundUrl"})
    private String backgroundUrl;
    @SerializedName(value = "header_url", alternate = {"headerUrl"})
    private String headerUrl;
    /**
     * The AlbumAnnouncer comes from announcer, author or host, and is null when none is sent.
     */
    @SerializedName(value = "announcer", alternate = {"author", "host"})
    private AlbumAnnouncer announcer;
    /**
     * Stored as a long, so large play counts need no narrowing; the value is 0 when absent.
     */
    @SerializedName(value = "play_count", alternate = {"playCount", "plays_count"})
    private long playCount;
    /**
     * Track count from five keys, total_count among them; getTotalCount and setTotalCount also use
     * this field.
     */
    @SerializedName(value = "include_track_count", alternate = {"track_count", "trackCount", "total_count", "episode_count"})
    private long trackCount;
    /**
     * Every flag below is false when its key is missing, so absent data reads as not paid, not VIP
     * and so on.
     */
    @SerializedName(value = "is_paid", alternate = {"paid", "isPaid", "is_pay"})
    private boolean paid;
    /**
     * The VIP flags are separate fields with no rule between them here; each getter returns only
     * its own value.
     */
    @SerializedName(value = "is_vip_free", alternate = {"vipFree"})
    private boolean vipFree;
    @SerializedName(value = "vip_only", alternate = {"is_vip_only", "vipOnly"})
    private boolean vipOnly;
    @SerializedName(value = "is_vip_album", alternate = {"vipAlbum"})
    private boolean vipAlbum;
    @SerializedName(value = "is_vip_paid", alternate = {"vipPaid"})
    private boolean vipPaid;
    @SerializedName(value = "is_vip_special", alternate = {"vipSpecial"})
    private boolean vipSpecial;
    @SerializedName(value = "is_partial_paid", alternate = {"partialPaid"})
    private boolean partialPaid;
    /**
     * trialable and previewAllowed are read from different keys and kept apart.
     */
    @SerializedName(value = "is_trialable", alternate = {"trialable"})
    private boolean trialable;
    @SerializedName(value = "preview_allowed", alternate = {"previewAllowed"})
    private boolean previewAllowed;
    @SerializedName(value = "is_container_album", alternate = {"containerAlbum"})
    private boolean containerAlbum;
    @SerializedName(value = "purchasable", alternate = {"is_purchasable"})
    private boolean purchasable;
    @SerializedName(value = "has_xm", alternate = {"hasXm"})
    private boolean xm;
    /**
     * A list of AlbumPriceItem from four key spellings. It is null, not empty, when none is sent,
     * and getPriceItems and getPriceList return the same list.
     */
    @SerializedName(value = "price_type_infos", alternate = {"price_items", "price_list", "priceItems"})
    private java.util.List<AlbumPriceItem> priceItems;
    /**
     * freeTrackIds and paidTrackIds stay single strings as the JSON gives them; nothing here
     * splits them into ids.
     */
    @SerializedName(value = "free_track_ids", alternate = {"freeTrackIds"})
    private String freeTrackIds;
    @SerializedName(value = "paid_track_ids", alternate = {"paidTrackIds"})
    private String paidTrackIds;
    @SerializedName(value = "paid_info", alternate = {"paidInfo"})
    private String paidInfo;
    /**
     * extra is read only from the key extra, and hasExtra tests it.
     */
    @SerializedName("extra")
    private String extra;
    @SerializedName(value = "extra_text", alternate = {"extraText"})
    private String extraText;
    @SerializedName(value = "serial_state", alternate = {"serialState", "is_finished"})
    private int serialState;
    @SerializedName("source")
    private String source;
    @SerializedName(value = "source_name", alternate = {"sourceName"})
    private String sourceName;
    /**
     * albumType and albumKey are kept as strings; this class gives their values no meaning.
     */
    @SerializedName(value = "album_type", alternate = {"albumType"})
    private String albumType;
    @SerializedName(value = "album_key", alternate = {"albumKey"})
    private String albumKey;
    /**
     * Tags come as one string from album_tags, tags or albumTags.
     */
    @SerializedName(value = "album_tags", alternate = {"tags", "albumTags"})
    private String albumTags;
    /**
     * Separate from trackCount: include_count and includeTrackCount fill this int, while
     * include_track_count fills trackCount, so the two counts can differ.
     */
    @SerializedName(value = "include_count", alternate = {"includeTrackCount"})
    private int includeTrackCount;
    @SerializedName(value = "order_num", alternate = {"orderNum"})
    private int orderNum;
    /**
     * A long stored as sent; UpdateInfo keeps its own updateTime.
     */
    @SerializedName(value = "updated_at", alternate = {"updatedAt"})
    private long updatedAt;
    /**
     * A nested object, null when the answer has none.
     */
    @SerializedName(value = "update_info", alternate = {"updateInfo"})
    private UpdateInfo updateInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    /**
     * setTitle and setAlbumTitle both write title, so every title getter sees the change.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbumTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public String getAlbumIntro() {
        return intro;
    }

    /**
     * setIntro and setAlbumIntro write the same field.
     */
    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setAlbumIntro(String intro) {
        this.intro = intro;
    }

    public String getRichIntro() {
        return richIntro;
    }

    /**
     * getRichText returns the same field as getRichIntro.
     */
    public String getRichText() {
        return richIntro;
    }

    public String getIntroJson() {
        return introJson;
    }

    public String getDescription() {
        return description;
    }

    public String getDesc() {
        return description;
    }

    public String getBriefIntro() {
        return description;
    }

    public void setBriefIntro(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCoverPath() {
        return coverUrl;
    }

    public String getImgUrl() {
        return coverUrl;
    }

    public String getImageUrl() {
        return coverUrl;
    }

    /**
     * setCoverUrl and setImageUrl both write coverUrl, so all four cover getters change together.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setImageUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getLargeCoverUrl() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public AlbumAnnouncer getAnnouncer() {
        return announcer;
    }

    public AlbumAnnouncer getAuthor() {
        return announcer;
    }

    /**
     * setAnnouncer and setHost write one field, which getAnnouncer and getAuthor both read back.
     */
    public void setAnnouncer(AlbumAnnouncer announcer) {
        this.announcer = announcer;
    }

    public void setHost(AlbumAnnouncer announcer) {
        this.announcer = announcer;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getTrackCount() {
        return trackCount;
    }

    public long getTotalCount() {
        return trackCount;
    }

    /**
     * setTrackCount and setTotalCount both write trackCount, so getEpisodeCount and getCount then
     * see the new value too.
     */
    public void setTrackCount(long trackCount) {
        this.trackCount = trackCount;
    }

    public void setTotalCount(long trackCount) {
        this.trackCount = trackCount;
    }

    /**
     * isPaid and isPay read the same flag.
     */
    public boolean isPaid() {
        return paid;
    }

    public boolean isPay() {
        return paid;
    }

    public boolean isVipFree() {
        return vipFree;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public boolean isVipAlbum() {
        return vipAlbum;
    }

    public boolean isVipPaid() {
        return vipPaid;
    }

    public boolean isVipSpecial() {
        return vipSpecial;
    }

    public boolean isPartialPaid() {
        return partialPaid;
    }

    public boolean isTrialable() {
        return trialable;
    }

    public boolean isPreviewAllowed() {
        return previewAllowed;
    }

    public boolean isContainerAlbum() {
        return containerAlbum;
    }

    public boolean isPurchasable() {
        return purchasable;
    }

    public boolean hasXm() {
        return xm;
    }

    public java.util.List<AlbumPriceItem> getPriceItems() {
        return priceItems;
    }

    public java.util.List<AlbumPriceItem> getPriceList() {
        return priceItems;
    }

    public String getFreeTrackIds() {
        return freeTrackIds;
    }

    public String getPaidTrackIds() {
        return paidTrackIds;
    }

    public String getPaidInfo() {
        return paidInfo;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getSerialState() {
        return serialState;
    }

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getAlbumType() {
        return albumType;
    }

    public String getAlbumKey() {
        return albumKey;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public void setAlbumTags(String albumTags) {
        this.albumTags = albumTags;
    }

    /**
     * Returns includeTrackCount, not trackCount; getTrackCount gives the latter.
     */
    public int getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setIncludeTrackCount(int includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Narrows the long trackCount to int, so counts above Integer.MAX_VALUE wrap: 3000000000 comes
     * back as -1294967296.
     */
    public int getEpisodeCount() {
        return (int) trackCount;
    }

    /**
     * Uses the same narrowing as getEpisodeCount.
     */
    public int getCount() {
        return (int) trackCount;
    }

    /**
     * True only when extra is neither null nor empty, so callers need not check both.
     */
    public boolean hasExtra() {
        return extra != null && !extra.isEmpty();
    }

    /** What changed last: a summary text and the time (ms). */
    public static class UpdateInfo implements Serializable {
        /**
         * Implements Serializable because Album holds it in a field, and Java serialization of an
         * Album fails on a non-null field whose type is not serializable.
         */
        @SerializedName(value = "summary", alternate = "title")
        private String summary;
        /**
         * updateTime is a long and stays 0 when the key is missing.
         */
        @SerializedName(value = "update_time", alternate = "updateTime")
        private long updateTime;

        public String getSummary() {
            return summary;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
