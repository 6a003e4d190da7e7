/*
 * Models the reply for one album entity, reached through getResult().getEntity(). The entity
 * carries its own descriptive fields plus four lists of nested items: audios, related albums, paid
 * albums and tags. AlbumEntity, AlbumItem and PayAlbumItem implement Titled, so one consumer can
 * handle all three. No method here writes a field, so every value and list is exactly what was set
 * from outside. The only derived values are the paid and VIP flags, which are computed from
 * integer codes.
 */
package com.jaltalor.platform.model.albumdetail;

import com.jaltalor.platform.api.response.BaseResponse;
import com.jaltalor.platform.info.Titled;

import java.io.Serializable;
import java.util.List;

public class AlbumEntityResponse extends BaseResponse {
    private AlbumEntityResult result;

    public AlbumEntityResult getResult() {
        return result;
    }

    @SuppressWarnings("unused")
    public class AlbumEntityResult {
        private AlbumEntity entity;

        public AlbumEntity getEntity() {
            return entity;
        }
    }

    @SuppressWarnings("unused")
    public class AlbumEntity implements Titled, Serializable {
        private String id;// 专辑id
        private String name;// 标题
        private String subheading;// 副标题
        /**
         * The play count is kept as a String here, unlike the long playsCount in the item classes,
         * so callers must parse it themselves if they need a number.
         */
        private String playCount;
        private String description;// 描述
        private int type;
        private String authorName;// 作者、主播
        private int styleId;
        private String imgUrl;// 封面

        /**
         * Each of the four lists is null when absent, not empty, so callers must null-check before
         * iterating.
         */
        private List<AudioItem> audios;

        private List<AlbumItem> albums;

        private List<PayAlbumItem> payAlbums;

        private List<TagItem> tags;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSubheading() {
            return subheading;
        }

        public String getDescription() {
            return description;
        }

        public int getType() {
            return type;
        }

        public int getStyleId() {
            return styleId;
        }

        @Override
        public String getTitle() {
            return imgUrl;
        }

        public String getPlayCount() {
            return playCount;
        }

        /**
         * The cover comes from the same imgUrl field, so no separate cover field exists to keep in
         * sync.
         */
        public String getCoverUrl() {
            return imgUrl;
        }

        public String getAuthorName() {
            return authorName;
        }

        public List<AudioItem> getAudios() {
            return audios;
        }

        public List<AlbumItem> getAlbums() {
            return albums;
        }

        public List<PayAlbumItem> getPayAlbums() {
            return payAlbums;
        }

        public List<TagItem> getTags() {
            return tags;
        }
    }

    /**
     * One audio entry in an album entity. originAlbumOriginId and originCategoryId let a caller
     * link the audio back to its album and category by origin id rather than by id.
     */
    @SuppressWarnings("unused")
    public class AudioItem implements Serializable {
        private String originId;
        private String name;
        private String imgUrl;
        private String audioUrl;
        private String artist;
        private int duration;
        private long playsCount;
        private String originAlbumOriginId;
        private String originCategoryId;
        private String description;

        public long getPlaysCount() {
            return playsCount;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getArtist() {
            return artist;
        }

        public int getDuration() {
            return duration;
        }

        public String getOriginCategoryId() {
            return originCategoryId;
        }

        public String getDescription() {
            return description;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOriginAlbumOriginId() {
            return originAlbumOriginId;
        }
    }

    /**
     * A related album entry. Its paid state is stored as the integer isPaid and exposed only
     * through the two derived flags below.
     */
    @SuppressWarnings("unused")
    public class AlbumItem implements Titled, Serializable {
        private String id;
        private String originId;
        private String originSupplierId;
        private String name;
        private String imgUrl;
        private String description;
        private int audioCount;
        private long playsCount;
        private int isPaid;

        /**
         * True only for isPaid values 1, 2 or 3. For example, 1 gives true here but false from
         * isVipOnly, while 0 or 4 gives false from both.
         */
        public boolean isPurchasable() {
            return isPaid == 1 || isPaid == 2 || isPaid == 3;
        }

        /**
         * A narrower check than isPurchasable: only 2 or 3 count. So every album for which this is
         * true is also purchasable, but an album with isPaid 1 is not VIP-only.
         */
        public boolean isVipOnly() {
            return isPaid == 2 || isPaid == 3;
        }

        public String getId() {
            return id;
        }

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getOriginSupplierId() {
            return originSupplierId;
        }

        @Override
        public String getTitle() {
            return imgUrl;
        }

        public String getDescription() {
            return description;
        }

        public int getAudioCount() {
            return audioCount;
        }

        public long getPlaysCount() {
            return playsCount;
        }
    }

    /**
     * A paid album entry. Its fields are named differently from AlbumItem (albumId, title,
     * imgPath), so the two types cannot be read interchangeably.
     */
    @SuppressWarnings("unused")
    public class PayAlbumItem implements Titled, Serializable {
        private String albumId;
        private String title;
        private String imgPath;
        private String description;
        private int isVip;

        /**
         * The title field is exposed under this name because getTitle is already taken by the
         * Titled method below.
         */
        public String getAlbumTitle() {
            return title;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getDescription() {
            return description;
        }

        public String getAlbumId() {
            return albumId;
        }

        /**
         * Only the exact value 1 counts as VIP. Both 0 and 2 return false.
         */
        public boolean isVip() {
            return isVip == 1;
        }

        @Override
        public String getTitle() {
            return imgPath;
        }
    }

    @SuppressWarnings("unused")
    public class TagItem implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
