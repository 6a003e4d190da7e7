/*
 * Hosts the FM pages. On activity creation it sets up the title bar, a weekday-and-greeting header
 * and the pager listener, then loads the channel list. On success it fills a pager with an
 * optional top-news page followed by one page per channel. The initial page comes from the
 * "pageType" argument or, for -1, from the local player's state and playing id. The fragment also
 * serves its child pages: it reports the current index, hands out shared ChannelPresenter and
 * TopNewsPresenter instances built on one subscription holder that is destroyed in onDestroyView,
 * and loads the background cover.
 */
package com.jaltalor.platform.component.myfm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.MyFmHolder;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.component.myfm.presenter.ChannelPresenter;
import com.jaltalor.platform.component.myfm.presenter.TopNewsPresenter;
import com.jaltalor.platform.album.load.ChannelLoader;
import com.jaltalor.platform.model.channel.ChannelListResponse;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 私人FM的容器Fragment
 * 包含多个私人FM的子Fragment
 */
public class MyFmParentFragment extends BaseBindingFragment<MyFmHolder> implements StatusBarCompat.StatusFontIcon, BaseMyFmFragment.PageIndexProvider {
    /**
     * Set when loading succeeds. Its indexes trail pager positions by getTopNewsOffset.
     */
    private List<ChannelListResponse.ChannelItem> pageItems;

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    public static class PageInfo {
        public int type; //1为听头条, 2为频道
        /**
         * Filled by showChannels: the selected track id for the top-news page, and the channel id
         * for channel pages.
         */
        public String trackId;
        public String title;

        public PageInfo(int type, String trackId, String title) {
            this.type = type;
            this.trackId = trackId;
            this.title = title;
        }
    }

    public static class MyFmPagerAdapter extends FragmentStatePagerAdapter{
        private final List<PageInfo> pages = new ArrayList<>();
        /**
         * Tracks only the live fragments: instantiateItem adds them and destroyItem removes them.
         * getFragmentAt therefore returns null for pages that are not currently instantiated.
         */
        private SparseArray<Fragment> fragments;

        public MyFmPagerAdapter(FragmentManager fm) {
            super(fm);
            // pages is already initialised but empty here, so the capacity hint is 0 and the array
            // grows as needed.
            fragments = new SparseArray<>(getCount());
        }

        public String getTitleAt(int position) {
            // Out-of-range positions give a null title.
            if (position >= pages.size() || position < 0) return null;
            return pages.get(position).title;
        }

        public Fragment getFragmentAt(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Type 1 builds the top-news page; any other type builds a channel page. Each gets its
            // pager position.
            if (pages.get(position).type == 1) {
                return MyFmTopNewsFragment.newInstance(pages.get(position).trackId, position);
            } else {
                return MyFmChannelFragment.newInstance(pages.get(position).trackId, position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitleAt(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a fragment restored by the fragment manager rather than
            // a new one from getItem. Recording it here keeps getFragmentAt accurate in both
            // cases.
            Fragment instantiateItem = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, instantiateItem);
            return instantiateItem;
        }

        public void addPage(int type, String trackId, String trackTitle) {
            // showChannels adds every page before the adapter is set on the pager.
            pages.add(new PageInfo(type, trackId, trackTitle));
        }
    }

    /**
     * Shared by both presenters and destroyed in onDestroyView.
     */
    private SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    private MyFmPagerAdapter pagerAdapter;
    private BaseMyFmFragment.PageSwitchListener pagerListener = new BaseMyFmFragment.PageSwitchListener() {
        @Override
        protected Fragment getFragment(int position) {
            // Returns null until showChannels has built the adapter.
            if (pagerAdapter != null) return pagerAdapter.getFragmentAt(position);
            return null;
        }
    };
    private ChannelPresenter trackListController;

    private TopNewsPresenter newsController;
    private boolean showTopNews = true;

    public String getPlayingTrackId() {
        String playerId = LocalAudioPlayer.getDefaultInstance().getPlayerId();
        if (playerId != null) {
            // Keeps the part after "___" only when there are exactly two parts. "abc___123" gives
            // "123"; "a___b___c" is returned unchanged; null stays null.
            String[] split = playerId.split("___");
            if (split.length == 2) playerId = split[1];
        }
        return playerId;
    }

    public ChannelPresenter getTrackListController() {
        // Created on first request, so child pages share one instance.
        if (trackListController == null) {
            trackListController = new ChannelPresenter(subscriptions);
        }
        return trackListController;
    }

    @Override
    public int getCurrentIndex() {
        // Comes from the pager listener, which changes only in onPageSelected and starts at 0.
        return pagerListener.getCurrentIndex();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Wraps only the pager, so the loading and error states replace the pager area and leave
        // the header in place.
        LoadingLayout loadingLayout = LoadingLayout.wrap(bindingView.viewPager);
        loadingLayout.setLoadingLayout(R.layout.jaltalor_loading_layout_loading_white);
        return loadingLayout;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_my_fm;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        // The listener is attached before showChannels sets the adapter, so the initial
        // setCurrentItem updates the tracked index.
        initHeaderAndPager();
        loadChannels();
    }

    private void loadChannels() {
        ChannelLoader channelLoader = new ChannelLoader(this, new ChannelLoader.Callback2() {
            @Override
            public void onSuccess(List<ChannelListResponse.ChannelItem> response) {
                getLoadingLayout().showContent();
                // Stored before the pages are built, because getChannelIdAt reads it.
                pageItems = response;
                showChannels(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure no adapter is set, and the pager stays empty behind the error view.
                getLoadingLayout().showError();
            }
        });
        channelLoader.loadChannels();
    }

    private void initHeaderAndPager() {
        // Yields, for example, "周三  上午好", with two spaces between the parts.
        bindingView.timeText.setText(String.format("%s  %s", getWeekday(), getGreeting()));
        bindingView.viewPager.addOnPageChangeListener(pagerListener);
    }

    private void initTitleBar() {
        CommonTitleView.Builder config = CommonTitleView.createDarkConfig("私人FM");
        config.moreIconResId = 0;
        bindingView.titleView.applyConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private int getTopNewsOffset() {
        // 1 when a top-news page leads the pager. Until showChannels reads the argument,
        // showTopNews keeps its default of true.
        return showTopNews ? 1 : 0;
    }

    public void showChannels(List<ChannelListResponse.ChannelItem> channelItems) {

        showTopNews = getArguments().getBoolean("showTopNews", true);
        String selectedTrackId = getArguments().getString("selectedTrackId");
        // Without a "pageType" argument getInt returns 0, which matches neither branch below, so
        // the pager stays on its first page.
        int selectedPage = getArguments().getInt("pageType");

        Logger.logDebugAll("MyFmFragment", "initViewPager", selectedTrackId, selectedPage);

        pagerAdapter = new MyFmPagerAdapter(getChildFragmentManager());
        // The top-news page receives the selected track id, which may be null.
        if (showTopNews) pagerAdapter.addPage(1, selectedTrackId, "听头条");

        for (ChannelListResponse.ChannelItem trackEntity : channelItems)
            pagerAdapter.addPage(2, trackEntity.getChannelId(), trackEntity.getChannelName());
        bindingView.viewPager.setAdapter(pagerAdapter);

        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);

        //选中正在播放的节目所在页
        if (selectedPage == -1) {
            byte playingStatus = LocalAudioPlayer.getDefaultInstance().getPlayState();
            // In state 21 the pager selects page 0, which is the top-news page when one is shown
            // and otherwise the first channel.
            if (playingStatus == 21)
                bindingView.viewPager.setCurrentItem(0); // 选中首页.
            else if (playingStatus == 20) {
                // Example: with top news shown, channels [A, B, C] and B playing, the index is 1,
                // plus offset 1, so pager page 2 is selected. If no channel matches, the current
                // page is kept.
                int indexOfTrack = indexOfTrack(channelItems, getPlayingTrackId());
                if (indexOfTrack >= 0) {
                    bindingView.viewPager.setCurrentItem(indexOfTrack + getTopNewsOffset());
                }
            }
        } else if (selectedPage == 1) bindingView.viewPager.setCurrentItem(0);
    }

    private int indexOfTrack(List<ChannelListResponse.ChannelItem> list, String trackId) {
        // An empty or null id, or a null list, gives -1.
        if (!TextUtils.isEmpty(trackId) && list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (trackId.equals(list.get(i).getChannelId())) return i;
            }
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        // Both presenters were built on this holder, which is destroyed before the view goes.
        subscriptions.destroySubscription();
        super.onDestroyView();
    }

    public void loadCover(String url) {
        // The same image serves as placeholder and error image, with a 500 ms cross-fade.
        ImageLoader.with(getContext())
                .load(url)
                .error(R.mipmap.jaltalor_bg_my_fm_1)
                .placeholder(R.mipmap.jaltalor_bg_my_fm_1)
                .crossFade(500)
                .into(bindingView.background);
    }

    public String getChannelIdAt(int position) {
        // Maps a pager position to a channel item and returns that item's cover URL. With top news
        // shown, position 0 gives index -1 and returns null, and position 3 gives item 2.
        int index = position - getTopNewsOffset();
        if (pageItems != null && index >= 0 && index < pageItems.size()) {
            return pageItems.get(index).getCoverUrl();
        }
        return null;
    }

    public TopNewsPresenter subscribeNews(TopNewsPresenter.TopNewsCallback callback) {
        // Created once. Each call replaces the callback, so only the latest subscriber receives
        // results.
        if (newsController == null) {
            newsController = new TopNewsPresenter(subscriptions);
        }
        newsController.setCallback(callback);
        return newsController;
    }

    private String getGreeting() {
        // Bands: hours 0–5 and 21–23 give "晚安", 6–11 "上午好", 12–13 "午安", 14–17 "下午好", 18–20 "晚上好".
        // For example, hour 13 gives "午安".
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 6) return "晚安";
        if (hour < 12) return "上午好";
        if (hour < 14) return "午安";
        if (hour < 18) return "下午好";
        if (hour < 21) return "晚上好";
        return "晚安";
    }

    private String getWeekday() {
        String[] weekdays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Calendar numbers Sunday as 1, so subtracting 1 maps it to "周日" at index 0.
        return weekdays[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static MyFmParentFragment newInstance(String trackId, int trackType, boolean showTopNews) {
        MyFmParentFragment trackCenterFragment = new MyFmParentFragment();
        Bundle args = new Bundle();
        // MyFMComponentImpl passes null here and -1 as the page type, so the page is chosen from
        // the player state.
        args.putString("selectedTrackId", trackId);
        args.putInt("pageType", trackType);
        args.putBoolean("showTopNews", showTopNews);
        trackCenterFragment.setArguments(args);
        return trackCenterFragment;
    }
}
