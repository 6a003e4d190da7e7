/*
 * Holds a playlist's paging state: totals, the range of pages loaded, the page size, and the type
 * and id that PlaylistLoader.Factory uses to pick a loader. Setters return this so calls can be
 * chained. The object crosses processes as a Parcelable whose writeToParcel and readFromParcel
 * share one fixed field order.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表示播放列表的当前工作状态
 */
public class PlaylistPage implements Parcelable {
    public static final int PAGE_SIZE = 20;//每页节目数量默认值

    private int totalCount = 0;//节目总数量
    private int totalPage = 0;//总分页数
    /**
     * Zero in the no-argument constructor, while the two-argument constructor starts both page
     * indexes at 1.
     */
    private int startPageIndex = 0;//起始页码，用于分页时
    private int endPageIndex = 0;//尾页码，用于分页时
    private int pageSize = PAGE_SIZE;//节目列表每页显示数量
    /**
     * Key looked up by PlaylistLoader.Factory.getPageLoader; a type with no registered class leads
     * to the no-op loader.
     */
    private int playlistType;//播放列表类型，用于选择加载器
    private String pageId;//播放列表ID
    private String extraText;//额外数据,根据TYPE而定

    public PlaylistPage() {
    }

    /**
     * Leaves pageSize at PAGE_SIZE, playlistType at 0 and pageId null, so the loader choice falls
     * to whatever is registered for type 0 until setPageId is called.
     */
    public PlaylistPage(int totalCount, int totalPage) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        startPageIndex = 1;
        endPageIndex = 1;
    }

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    public String getPlaylistValue() {
        return pageId;
    }

    public int getStartPageIndex() {
        return startPageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public PlaylistPage setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
        return this;
    }

    public PlaylistPage setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    /**
     * The type selects the loader class and the id is read back through getPlaylistValue, so the
     * two are set in one call.
     */
    public PlaylistPage setPageId(int playlistType, String pageId) {
        this.playlistType = playlistType;
        this.pageId = pageId;
        return this;
    }

    public PlaylistPage setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PlaylistPage setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
        return this;
    }

    public PlaylistPage setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public PlaylistPage setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel reads these in exactly this order; changing one method without the other
        // shifts every later field.
        dest.writeInt(totalCount);
        dest.writeInt(totalPage);
        dest.writeInt(startPageIndex);
        dest.writeInt(endPageIndex);
        dest.writeInt(pageSize);
        dest.writeInt(playlistType);
        dest.writeString(pageId);
        dest.writeString(extraText);
    }

    public void readFromParcel(Parcel src) {
        totalCount = src.readInt();
        totalPage = src.readInt();
        startPageIndex = src.readInt();
        endPageIndex = src.readInt();
        pageSize = src.readInt();
        playlistType = src.readInt();
        pageId = src.readString();
        extraText = src.readString();
    }

    public static final Creator<PlaylistPage> CREATOR = new Creator<PlaylistPage>() {

        @Override
        public PlaylistPage createFromParcel(Parcel source) {
            // readFromParcel overwrites every field, so none of the empty constructor's defaults
            // survive.
            PlaylistPage pageState = new PlaylistPage();
            pageState.readFromParcel(source);

            return pageState;
        }

        @Override
        public PlaylistPage[] newArray(int size) {
            return new PlaylistPage[size];
        }
    };

}
