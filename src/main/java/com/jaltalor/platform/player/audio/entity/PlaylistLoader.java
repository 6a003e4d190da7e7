/*
 * Defines a paging contract for loading a playlist one page at a time, with results reported
 * through PageCallback. Factory keeps a static map from playlist type to loader class, and
 * getPageLoader creates a new instance by reflection for the page's type, calls init(page) and
 * returns it. An unregistered type or a failed instantiation yields one shared loader that reports
 * no pages and a total of zero and ignores every call. registerLoader has to run before
 * getPageLoader is asked for that type.
 */
package com.jaltalor.platform.player.audio.entity;

import com.jaltalor.reflect.ReflectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放列表加载器
 */
public interface PlaylistLoader {
    //专辑详情页、行业热搜音频全部/精选音频全部
    int TYPE_ALBUM = 1;
    //付费专辑，通过XY扫二维码播放
    int TYPE_PAY_ALBUM = 2;
    //知识卡片、用户推荐音频、SDK播放器
    int TYPE_XY_ALBUM = 3;

    boolean hasPreviousPage();

    boolean hasNextPage();

    void loadPreviousPage();

    void loadNextPage();

    /**
     * 获取播放列表节目总数，包括已过期的
     */
    int getTotalCount();

    void init(PlaylistPage page);

    void setCallback(PageCallback callback);

    interface PageCallback {
        void onLoadSuccess(int startPage, List<Playable> playables);

        void onLoadFailure();
    }

    class Factory {
        private static Map<Integer, Class<? extends PlaylistLoader>> pageLoaderMap;

        static {
            pageLoaderMap = new HashMap<>();
        }

        public static PlaylistLoader getPageLoader(PlaylistPage page) {
            Class<? extends PlaylistLoader> cls = pageLoaderMap.get(page.getPlaylistType());
            if (cls == null) return DEFAULT_PAGE_LOADER;
            // The factory only calls init on the new loader; setting the callback is left to the
            // caller.
            PlaylistLoader pageLoader = (PlaylistLoader) ReflectUtil.createClassInstance(cls);
            if (pageLoader == null) return DEFAULT_PAGE_LOADER;
            pageLoader.init(page);
            return pageLoader;
        }

        public static void registerLoader(int playlistType, Class<? extends PlaylistLoader> cls) {
            pageLoaderMap.put(playlistType, cls);
        }

        private static final PlaylistLoader DEFAULT_PAGE_LOADER = new PlaylistLoader() {
            @Override
            public boolean hasPreviousPage() {
                return false;
            }

            @Override
            public boolean hasNextPage() {
                return false;
            }

            @Override
            public void loadPreviousPage() {

            }

            @Override
            public void loadNextPage() {

            }

            @Override
            public int getTotalCount() {
                return 0;
            }

            @Override
            public void init(PlaylistPage page) {

            }

            @Override
            public void setCallback(PageCallback callback) {

            }
        };
    }
}
