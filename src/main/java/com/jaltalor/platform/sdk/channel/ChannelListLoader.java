/*
 * Loads the channel list and turns it into one main page plus an array of other pages for an
 * IChannel.ChannelListCallback. loadChannels wraps the home package's ChannelListLoader presenter,
 * whose three view callbacks pass AlbumCategory lists through buildPages or report a failure. If
 * cached channels exist they are delivered first, synchronously, and then a refresh is started, so
 * one call can reach the callback more than once. cancel calls removeSubscription on the
 * SimpleSubscriptionEnable that every presenter built here received at construction.
 */
package com.jaltalor.platform.sdk.channel;

import android.support.v4.app.Fragment;
import android.util.Pair;

import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class ChannelListLoader implements XmlyRequest, IChannel {
    /**
     * Handed to each presenter that loadChannels creates; cancel acts on this one object, so it
     * covers every load started from this instance.
     */
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest loadChannels(final ChannelListCallback callback) {
        com.jaltalor.platform.home.ChannelListLoader channelListPresenter = new com.jaltalor.platform.home.ChannelListLoader(subscriptions, AppContextProvider.getContext(), new com.jaltalor.platform.home.ChannelListLoader.ChannelListView() {
            @Override
            public void showEqualCacheView(ArrayList<AlbumCategory> data) {
                // The fresh data matched the cache, so the pages are rebuilt and reported with
                // isCache false and isComplete true.
                Pair<ChannelPage, ChannelPage[]> pages = buildPages(data);
                callback.onSuccess(pages.first, pages.second, false, true);
            }

            @Override
            public void showSuccessView(ArrayList<AlbumCategory> data) {
                // A list that DensityUtils.isListEmpty flags is reported as a ServerException,
                // whose code is CODE_SERVER, instead of as an empty set of pages.
                if (DensityUtils.isListEmpty(data)) {
                    callback.onFailure(new ServerException("频道列表为空！"));
                    return;
                }
                Pair<ChannelPage, ChannelPage[]> pages = buildPages(data);
                // Fresh data that differs from the cache is reported with both isCache and
                // isComplete set to false.
                callback.onSuccess(pages.first, pages.second, false, false);
            }

            @Override
            public void showErrorView(String errMsg, boolean isRequest) {
                callback.onFailure(new JaltalorException(errMsg));
            }
        });
        CacheChannels cacheChannels = channelListPresenter.getCachedChannels();
        if (null != cacheChannels) {
            //先加载缓存数据
            List<AlbumCategory> data = GsonHelper.fromJsonArray2(cacheChannels.channelList, AlbumCategory.class);
            Pair<ChannelPage, ChannelPage[]> pages = buildPages(data);
            // This cached delivery carries isCache true and isComplete true and happens before the
            // refresh below is started.
            callback.onSuccess(pages.first, pages.second, true, true);
        }
        //加载最新数据并刷新
        channelListPresenter.refreshChannelList();
        // Returning this lets the caller hold the request and later call cancel on it.
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }

    /**
     * Only the first channel marked main becomes the main page with featured true, and position is
     * the index in the input list. With [A(main), B, C(main)], A is the main page and the array is
     * [B at 1, C at 2], with C not featured because hasMain is already false. With [B, C] and no
     * main channel, B is taken as the main page and the array is [C]. An empty list gives a null
     * main page and an empty array.
     */
    public Pair<ChannelPage, ChannelPage[]> buildPages(List<AlbumCategory> channels) {
        ChannelPage mainPage = null;
        List<ChannelPage> pageList = new ArrayList<>();
        boolean hasMain = true;
        // 第一个主频道作为主页面，其余作为普通页面
        for (int i = 0; i < channels.size(); i++) {
            AlbumCategory channel = channels.get(i);
            ChannelPage page = new ChannelPageItem(channel, channel.isMain() && hasMain, i);
            if (hasMain && channel.isMain()) {
                mainPage = page;
                hasMain = false;
            } else {
                pageList.add(page);
            }
        }
        // 没有主频道时取第一个页面作为主页面
        if (null == mainPage && pageList.size() > 0) {
            mainPage = pageList.remove(0);
        }
        ChannelPage[] pages = new ChannelPage[pageList.size()];
        pageList.toArray(pages);
        return new Pair<>(mainPage, pages);
    }

    private class ChannelPageItem implements ChannelPage {
        private final AlbumCategory channel;
        private final boolean featured;
        private final int position;

        public ChannelPageItem(AlbumCategory channel, boolean isFeatured, int position) {
            this.channel = channel;
            featured = isFeatured;
            this.position = position;
        }

        @Override
        public Fragment getFragment() {
            return ChannelNavigator.ChannelNavigatorHolder.INSTANCE.createFragment(channel, featured, position);
        }

        @Override
        public String getTitle() {
            return channel.getName();
        }
    }
}
