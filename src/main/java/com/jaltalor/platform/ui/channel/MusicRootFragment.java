/*
 * Loads the channel list for the music section and hosts the page built from it. ChannelListLoader
 * reports back through the ChannelListView methods. A cached list is shown first; a refreshed list
 * then either replaces it, is ignored when it equals the cache, or produces an error that stays
 * hidden while cached content is on screen unless forced. Each success swaps a fresh child page
 * into the root container, built by the book flavor router when one is set and by ContentFragment
 * otherwise. startFragment pushes further pages over the current one on the back stack.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.MusicHolder;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.flavor.BookFlavorRouter;
import com.jaltalor.platform.home.ChannelListLoader;
import com.jaltalor.platform.search.load.HotWordLoader;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：音乐根布局，作为父布局，负责分类数据的加载。
 */
public class MusicRootFragment extends BaseBindingFragment<MusicHolder> implements ChannelListLoader.ChannelListView {

    /**
     * Created in onActivityCreated; loadCache and the retry listener depend on it existing.
     */
    private ChannelListLoader viewModel;
    /**
     * Set once a cached list has been shown; from then on it mutes non-forced errors.
     */
    private boolean hasCacheView = false;
    private JaltalorMusicFragment.PageConfig pageConfig = null;

    /**
     * Resolves the page config once and caches it: the argument if present, otherwise a default
     * with the back button and status bar shown. Later calls return the cached object without
     * rereading the arguments.
     */
    private JaltalorMusicFragment.PageConfig getPageConfig() {
        if (this.pageConfig != null)
            return this.pageConfig;

        if (getArguments() != null) {
            JaltalorMusicFragment.PageConfig pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
            this.pageConfig = pageConfig;
        }
        if (this.pageConfig == null) {
            this.pageConfig = new JaltalorMusicFragment.PageConfig()
                    .setShowBackBtn(true)
                    .setShowStateBar(true);
        }
        return this.pageConfig;
    }

    private void replaceMusicFragment(final ArrayList<AlbumCategory> channels) {
        Logger.logHook("JaltalorMusicFragment", "replaceMusicFragment()");
        //通过父分类列表，获取子分类列表页面
        Fragment fragment = getChildrenFragment(channels);
        // Registers the page with the host activity's helper stack when the host is a
        // JaltalorActivity.
        if (getActivity() instanceof JaltalorActivity) {
            ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().addFragmentToStack(fragment);
        }
        // replace drops the previous child, so a refresh after the cache view swaps the whole
        // page. commitAllowingStateLoss lets this run even when the callback lands after the state
        // is saved.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_fragment_music_root, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.musicRoot);
    }

    /**
     * When the flavor router is set, it supplies its picture page instead of ContentFragment; both
     * receive the same channels and config.
     */
    protected Fragment getChildrenFragment(final ArrayList<AlbumCategory> channels) {
        JaltalorMusicFragment.PageConfig pageConfig = getPageConfig();
        BookFlavorRouter router = BookFlavorRouter.RouterHolder.router;
        if (router != null) {
            return router.createPictureFragment(channels, pageConfig);
        }
        return ContentFragment.newInstance(channels, pageConfig);
    }

    /**
     * Parses the cached JSON into a fresh list; a null parse leaves the list empty. An empty list
     * still goes to showSuccessView, so the child page is built with no channels.
     */
    public void loadCache() {
        CacheChannels cache = viewModel.getCachedChannels();
        if (cache != null) {
            hasCacheView = true;
            ArrayList<AlbumCategory> channels = new ArrayList<>();
            List<AlbumCategory> list = GsonHelper.fromJsonArray2(cache.channelList, AlbumCategory.class);
            if (list != null) {
                channels.addAll(list);
            }
            Logger.logHook("JaltalorMusicFragment cache load success.");
            showSuccessView(channels);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is created first because loadCache reads from it.
        viewModel = new ChannelListLoader(this, getContext(), this);

        // The cache goes on screen before the refresh request, so the last list stays visible
        // while the network call runs.
        loadCache();

        setLoadingLayoutRetryListener(new DebouncedClickListener() {

            @Override
            protected void onDebouncedClick(View v) {
                showLoading();
                viewModel.loadChannels(true);
            }
        });
        viewModel.refreshChannelList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stopwatch "1" runs only while this fragment is started.
        TimingRegistry.getStopwatch("1").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        TimingRegistry.getStopwatch("1").stop();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_music;
    }

    @Override
    public void showEqualCacheView(ArrayList<AlbumCategory> channels) {
        // A fresh result equal to the cache needs work only when no content is shown yet; in that
        // case the cached copy is loaded rather than the list passed in.
        if (!getLoadingLayout().isContentShown()) loadCache();
    }

    @Override
    public void showErrorView(String errMsg, boolean forceShow) {
        // Example: after a cache view, hasCacheView is true, so a non-forced error keeps the
        // cached page; only forceShow true shows the error.
        if (!hasCacheView || forceShow) showError(errMsg);
    }

    @Override
    public void showSuccessView(ArrayList<AlbumCategory> channels) {
        showContentView();
        replaceMusicFragment(channels);
        // Hot words are prefetched after the page swap.
        HotWordLoader.prefetchHotWords();
    }

    public void startFragment(Fragment currentFragment, Fragment newFragment) {
        // Uses the manager that holds this fragment, not its child manager, with the same
        // container id.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Adds the new fragment over the current one and hides the current one, so the old page
        // keeps its state and comes back with the back stack entry "jaltalorMusic".
        transaction.setCustomAnimations(
                R.anim.jaltalor_slide_in_from_right,
                R.anim.jaltalor_open_fragment_cache,
                0,
                R.anim.jaltalor_slide_out_to_right).add(R.id.layout_fragment_music_root, newFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack("jaltalorMusic");
        transaction.hide(currentFragment);
        transaction.commitAllowingStateLoss();
    }
}
