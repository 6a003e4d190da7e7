/*
 * Builds the home music page: a title bar whose layout and colors follow the skin and page config,
 * above a ViewPager that holds one MusicChannelFragment per channel category passed in the
 * arguments. onCreateView reads the page config, sets up the status bar and title bar, and
 * attaches a player listener that animates the play entrance. onActivityCreated then builds the
 * pager, wires the title-bar clicks, subscribes to bus events and loads the avatar. Search, voice
 * results and the user-center entry are all forwarded as ItemEntry objects to the fragment of the
 * initially selected channel. onCreateView must run first, because the pager setup calls
 * updateTitleBar, which needs the title bar.
 */
package com.jaltalor.platform.ui.channel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.CropCircleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.MainTitleHolder;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.common.player.PlaylistObserver;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.presenter.search.VoiceSearchParams;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.sdk.event.RxBus;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.PageInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.ClassifyPagerAdapter;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.tab.SlidingTabLayout;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AccountServiceImpl;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.permission.Permission;
import com.jaltalor.platform.permission.PermissionException;
import com.jaltalor.platform.permission.PermissionUtils;
import com.jaltalor.platform.playerbinding.PlayerEventListener;
import com.jaltalor.rxcore.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：主页音乐页面，嵌套ViewPager+MusicChannelFragment
 */
public class ContentFragment extends BaseBindingFragment<MainTitleHolder> {

    /**
     * Holds the channel fragments and their titles in the order buildChannelTabs returns them; a
     * new adapter is created on each setupViewPager call.
     */
    protected ClassifyPagerAdapter pagerAdapter;
    /**
     * Assigned in buildChannelTabs to the fragment of the initially selected channel. Search,
     * voice and user-logo actions open their entries through it, and they do nothing while it is
     * null.
     */
    protected MusicChannelFragment currentChannelFragment;
    /**
     * Channel list read back from the "channelData" argument; a null or empty list gives a pager
     * with no pages.
     */
    private ArrayList<AlbumCategory> channels;
    /**
     * Index of the first channel flagged main, or 0 if none is; it is used as the pager's starting
     * page.
     */
    private int currentIndex;
    private JaltalorMusicFragment.PageConfig pageConfig;
    /**
     * Created in setupTitleBar during onCreateView; the player callbacks and the click wiring
     * expect it to be set already.
     */
    private TitleBarHolder titleBar;
    /**
     * Tab strip view added under the title bar; it is kept so a later addTabLayout call can remove
     * it first.
     */
    private View headView;
    /**
     * Static, so one flag is shared by every instance in the process and is never reset: only the
     * first fragment to reach onActivityCreated refreshes the playlist profile.
     */
    private static boolean playerInitialized;

    /**
     * Starts or stops the play-entrance frame animation as the player reports a track becoming
     * active or inactive. A hidden entrance, or a drawable that is not an AnimationDrawable, is
     * left alone.
     */
    private PlayerListener playerListener = new PlayerEventListener(new PlayerEventListener.PlayerStateCallback() {
        @Override
        public void onTrackActive() {
            if (titleBar.playEntrance.getVisibility() == View.VISIBLE) {
                Drawable drawable = titleBar.playEntrance.getDrawable();
                if (drawable instanceof AnimationDrawable)
                    ((AnimationDrawable) drawable).start();
            }
        }

        @Override
        public void onTrackInactive() {
            if (titleBar.playEntrance.getVisibility() == View.VISIBLE) {
                Drawable drawable = titleBar.playEntrance.getDrawable();
                if (drawable instanceof AnimationDrawable)
                    ((AnimationDrawable) drawable).stop();
            }
        }
    });

    /**
     * Launches the external voice assistant and routes its final transcript into the current
     * channel, using the same entry type the search box opens but now carrying the text. Throws
     * PermissionException when storage or recording permission is denied; the voice button turns
     * that into a permission dialog.
     */
    private void startVoiceAssistant() throws PermissionException {
        // Stops with a toast when no voice implementation is available, before any permission is
        // checked.
        if (!XiaoyaOS.ImplLoader.isAvailable()) {
            ToastUtils.showToast("啊哦~设备不兼容！");
            return;
        }

        //语音识别需要写SD卡权限和录音权限
        PermissionUtils.throwIfDenied(getActivity(), new Permission[]{Permission.WRITE_STORAGE, Permission.RECORD_AUDIO});

        XiaoyaOS.ImplLoader.impl.setVoiceListener(new XiaoyaOS.TokenRefreshListener() {
            @Override
            public void onResult(String result, boolean isLast) {
                Logger.logDebugAll("ContentFragment", "onResult()", result, isLast, getActivity());
                // Ignores partial and null results, and any result that arrives after the view or
                // the activity is gone.
                if (result != null && isLast
                        && bindingView != null && getActivity() != null) {
                    MusicChannelFragment fragment = currentChannelFragment;
                    if (fragment != null) {
                        fragment.openItemEntry(new ItemEntry(2561, result, null));
                    }
                }
            }
        });
        XiaoyaOS.ImplLoader.impl.startOSActivity(getActivity(), VoiceSearchParams.get());
    }

    /**
     * Picks the avatar source: the baby picture in special-industry mode when baby info exists,
     * otherwise the profile avatar, otherwise the disabled head icon. Both remote loads crop to a
     * circle and fall back to the same default head while loading and on error.
     */
    private void loadUserHead() {
        // 根据是否为宝贝模式及用户信息 来加载头像
        if (SettingsManager.getInstance(getContext()).isSpecialIndustry()) {
            BabyInfo babyInfo = UserSession.getInstance().getBabyInfo();
            if (babyInfo != null) {
                ImageLoader.with(getContext())
                        .load(babyInfo.getBabyImgUrl())
                        .bitmapTransform(new CropCircleTransformation())
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(titleBar.userLogo);
                // Returning here keeps the profile avatar from overwriting the baby picture;
                // without baby info, control falls through to the profile branch.
                return;
            }
        }
        UserProfile profile = UserSession.getInstance().getProfile();
        if (profile != null) {
            ImageLoader.with(getContext())
                    .load(profile.getAvatarUrl())
                    .bitmapTransform(new CropCircleTransformation())
                    .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                    .error(R.mipmap.jaltalor_bg_default_load_head_a)
                    .into(titleBar.userLogo);
        } else {
            titleBar.userLogo.setImageResource(R.mipmap.jaltalor_logo_content_music_head_disable);
        }
    }

    private void initPlayerOnce() {
        if (playerInitialized) return;
        playerInitialized = true;
        PlaylistObserver.refreshProfile();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back key is shown here only when the host is a JaltalorActivity whose helper asks
        // for it; otherwise the visibility set in setupTitleBar stands.
        if (getActivity() instanceof JaltalorActivity
                && ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().showPageBackKey()) {
            titleBar.backButton.setVisibility(View.VISIBLE);
            titleBar.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        // Runs before the listeners below so that currentChannelFragment is already assigned when
        // a click arrives; it also calls updateTitleBar, which relies on the titleBar created in
        // onCreateView.
        setupViewPager();
        titleBar.playEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtils.trackButtonShow(ElementId.HOME_BTN_PLAY_ENTER, null);
                NavigationHelper.startMusicPlayerActivity2(getActivity(), true);
            }
        });
        titleBar.searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtils.trackButtonShow(ElementId.HOME_BTN_SEARCH, "pageTop");
                MusicChannelFragment fragment = currentChannelFragment;
                if (fragment != null) {
                    // Same entry type as the voice result, but with no text.
                    fragment.openItemEntry(new ItemEntry(2561, null, null));
                }
            }
        });
        titleBar.voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtils.trackButtonShow(ElementId.HOME_BTN_OS, "searchBox");
                try {
                    startVoiceAssistant();
                } catch (PermissionException e) {
                    PermissionUtils.showPermissionDialog(getActivity(), e.getPermissions());
                }
            }
        });
        titleBar.userLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingUtils.trackButtonShow(ElementId.HOME_BTN_USER_HEAD, "pageTop");
                // When not logged in, this opens the login screen; when logged in, it opens the
                // user-center entry in the current channel.
                LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginFailure() {
                        NavigationHelper.forActivity(getActivity()).startLogin();
                    }

                    @Override
                    public void onLoginSuccess(String callbackStr) {
                        // 跳转到个人中心
                        MusicChannelFragment fragment = currentChannelFragment;
                        if (fragment != null) {
                            fragment.openItemEntry(new ItemEntry(3073, null, null));
                        }
                    }
                });
            }
        });
        // Set after the conditional listener above, so this listener replaces it and every back
        // click goes through the activity's onBackPressed.
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Bus subscriptions and the avatar load come last, after the title bar and the pager
        // exist.
        subscribeRxBus();
        loadUserHead();
        initPlayerOnce();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and fills bindingView, which every step below uses.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            //1.获取页面配置类实例
            pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
        }
        // A light skin color selects the gray title layout and the contrast status-bar mode; with
        // no page config the page is always treated as dark. Example: 0xFFC0C0C0 has red, green
        // and blue of 192, all at least 128, so it is light; 0xFFFFFF00 has blue 0, so it is not.
        boolean isLight = pageConfig != null && isLightColor(SkinManager.getColor(2001));
        //1.状态栏设置
        bindingView.statusBar.setStatus(StatusBarCompat.getInstance().getFontIcon());
        bindingView.statusBar.setContrastMode(isLight);
        bindingView.statusBar.setStatusBarColor(SkinManager.getColor(2001));
        //状态栏隐藏或显示
        bindingView.statusBar.setEnableShow(pageConfig != null && pageConfig.isShowStateBar());
        //2.标头设置
        setupTitleBar(isLight);

        // Registered here and removed in onDestroyView, so the listener lives exactly as long as
        // the view. It comes after setupTitleBar because the callbacks touch titleBar.
        LocalAudioPlayer.getInstance(getContext()).addPlayerListener(playerListener);
        if (LocalAudioPlayer.getInstance(getContext()).isPlaying()) {
            // Replays a start event when playback is already running, instead of waiting for the
            // next player callback.
            playerListener.onTrackStart();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalAudioPlayer.getInstance(getContext()).removePlayerListener(playerListener);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-leave tracking here pairs with page-enter tracking in onResume, giving one pair per
        // visible span.
        TrackingUtils.trackPageLeave(PageInfo.HOME_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.trackPageEnter(PageInfo.HOME_PAGE);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_content_music;
    }

    /**
     * Stores the channels and the config under the keys that buildChannelTabs and onCreateView
     * read back; both travel in the Bundle as Serializable values.
     */
    public static ContentFragment newInstance(ArrayList<AlbumCategory> channels,
                                              JaltalorMusicFragment.PageConfig pageConfig) {
        ContentFragment contentFragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putSerializable("channelData", channels);
        args.putSerializable("pageConfig", pageConfig);
        contentFragment.setArguments(args);
        return contentFragment;
    }

    /**
     * Replaces the tab strip: the old head view is removed first so repeated calls never stack
     * strips, then a fresh strip is bound to the pager and appended full-width under the title
     * bar.
     */
    private void addTabLayout() {
        //先移除原来的headView
        if (headView != null) {
            bindingView.titleContentLayout.removeView(headView);
        }
        headView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_main_page_head_tab, null);
        SlidingTabLayout tabLayout = headView.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(bindingView.viewPager);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        bindingView.titleContentLayout.addView(headView, layoutParams);
    }

    private void subscribeRxBus() {
        // Reloads the avatar on codes 1 and 4 from stream 1, and on every message from stream 4;
        // other codes on stream 1 are ignored.
        addSubscription(RxBus.getInstance().toObservable(1, EventMessage.class).subscribe(new Action1<EventMessage>() {
            @Override
            public void call(EventMessage rxMessage) {
                Logger.logHook("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                switch (rxMessage.getCode()) {
                    case 1:
                    case 4:
                        loadUserHead();
                        break;
                }
            }
        }));
        addSubscription(RxBus.getInstance().toObservable(4, EventMessage.class).subscribe(new Action1<EventMessage>() {
            @Override
            public void call(EventMessage rxMessage) {
                Logger.logHook("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxMessage.getCode());
                loadUserHead();
            }
        }));
    }

    protected List<ChannelTab> buildChannelTabs() {
        // Requires arguments, as set by newInstance; the channels are also kept in the field.
        channels = (ArrayList<AlbumCategory>) getArguments().getSerializable("channelData");
        // Returns null for empty or missing channels, which setupViewPager treats as no pages.
        // This check must come before the get below, which would fail on an empty list.
        if (DensityUtils.isEmpty(channels)) {
            return null;
        }
        List<ChannelTab> tabs = new ArrayList<>();
        //获取当前要显示的tab

        currentIndex = findSelectedIndex(this.channels);
        // Example: for channels A, B, C where only B is main, currentIndex is 1, B's fragment is
        // created selected and becomes currentChannelFragment, and B's show-model list drives the
        // title bar.
        AlbumCategory selectedCategory = channels.get(currentIndex);
        //创建每个tab页的fragment
        for (int i = 0; i < channels.size(); i++) {
            AlbumCategory category = channels.get(i);
            boolean isSelected = i == currentIndex;
            MusicChannelFragment fragment = MusicChannelFragment
                    .newInstance(category, pageConfig, isSelected, false, i);
            tabs.add(new ChannelTab(fragment, category.getName()));
            if (isSelected) {
                currentChannelFragment = fragment;
            }
        }
        //设置主标头的显示区域
        updateTitleBar(new SettingsManager.IdSet(selectedCategory.getShowModelList()), selectedCategory);
        return tabs;
    }

    /**
     * 设置栏目选项
     */
    protected void setupViewPager() {
        //主分类Adapter
        pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager());
        //栏目选项
        List<ChannelTab> channelTabs = buildChannelTabs();

        if (channelTabs != null) {
            for (ChannelTab channelTab : channelTabs) {
                pagerAdapter.addFragment(channelTab.fragment, channelTab.title);
            }
        }
        bindingView.viewPager.setAdapter(pagerAdapter);
        // With a single page, the current item stays at 0 (which equals currentIndex), no tab
        // strip is added and setScrollEnable is not called.
        if (pagerAdapter.getCount() > 1) {
            bindingView.viewPager.setCurrentItem(currentIndex);
            // Keeps two pages on each side of the current one alive, instead of the ViewPager
            // default of one.
            bindingView.viewPager.setOffscreenPageLimit(2);
            addTabLayout();
            bindingView.viewPager.setScrollEnable(true);
        }
    }

    /**
     * Returns the first channel flagged main, so when several are flagged the earliest wins; when
     * none is flagged the result is 0.
     */
    private int findSelectedIndex(ArrayList<AlbumCategory> channels) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isMain()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Pairs a channel fragment with its tab title so the pair can be handed to
     * ClassifyPagerAdapter.
     */
    public class ChannelTab {
        public Fragment fragment;
        public String title;

        public ChannelTab(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    /**
     * Adds the title bar to the title container before any tab strip is added, so it sits above
     * the tabs. The back button and the left padding are mutually exclusive, as are the play
     * entrance and the right padding; a null config hides both the back button and the play
     * entrance.
     */
    public void setupTitleBar(boolean isLight) {

        titleBar = new TitleBarHolder(isLight);
        bindingView.titleContentLayout.addView(titleBar.getRootView());

        boolean showBackKey = pageConfig != null && pageConfig.isShowBackBtn();
        titleBar.backButton.setVisibility(showBackKey ? View.VISIBLE : View.GONE);
        titleBar.paddingView.setVisibility(showBackKey ? View.GONE : View.VISIBLE);

        boolean showPlayEntrance = pageConfig != null && pageConfig.isShowPlayEntrance();
        // The play entrance needs both the global CommonTitleView switch and the page flag.
        showPlayEntrance = CommonTitleView.playEntranceEnabled && showPlayEntrance;
        titleBar.playEntrance.setVisibility(showPlayEntrance ? View.VISIBLE : View.GONE);
        titleBar.rightPaddingView.setVisibility(showPlayEntrance ? View.GONE : View.VISIBLE);
    }

    public void updateTitleBar(SettingsManager.IdSet showConfig, AlbumCategory category) {
        // Returns quietly when the title bar has not been created yet.
        if (titleBar == null) return;
        //1.设置主标头的显示区域
        titleBar.titleText.setText("喜马拉雅专区");
        //2.显示用户信息按钮的地方，换成用户logo显示
        titleBar.userLogo.setEnabled(showConfig.isLogoVisible());
        titleBar.userLogo.setVisibility(showConfig.isLogoVisible() ? View.VISIBLE : View.GONE);
        // An enabled logo is hidden again whenever getAccount returns non-null, so it is visible
        // only while there is no account.
        if (titleBar.userLogo.isEnabled() &&
                ((AccountServiceImpl) AccountService.AccountServiceHolder.getInstance()).getAccount() != null) {
            titleBar.userLogo.setVisibility(View.GONE);
        }
        //3.1是否显示搜索框区域
        if (showConfig.isSearchMode()) {
            titleBar.searchLayout.setVisibility(View.VISIBLE);
            titleBar.titleText.setVisibility(View.GONE);
        } else {
            titleBar.searchLayout.setVisibility(View.GONE);
            titleBar.titleText.setVisibility(View.VISIBLE);
        }
        //3.2是否显示语音图标
        titleBar.voiceButton.setVisibility(showConfig.isVoiceVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Light means each of red, green and blue is at least 128 out of 255; alpha is ignored.
     */
    public boolean isLightColor(int color) {
        return Color.red(color) >= 128
                && Color.green(color) >= 128
                && Color.blue(color) >= 128;
    }

    /**
     * Provides no loading layout to the base class.
     */
    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    /**
     * Inflates one of two title layouts and tints it from the skin. A skin color of 0 is treated
     * as unset, so the layout keeps its own colors.
     */
    private class TitleBarHolder {
        final View rootView;
        View paddingView;
        View rightPaddingView;
        ImageView backButton;
        ImageView userLogo;
        TextView searchText;
        ImageView voiceButton;
        ViewGroup searchLayout;
        TextView titleText;
        ImageView playEntrance;

        public TitleBarHolder(boolean isLight) {
            if (isLight) {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_title_content_music_gray, null);
            } else {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_title_content_music_white, null);
            }
            backButton = rootView.findViewById(R.id.iv_main_back);
            paddingView = rootView.findViewById(R.id.view_padding_placeholder);
            userLogo = rootView.findViewById(R.id.iv_main_user_logo);
            searchText = rootView.findViewById(R.id.tv_search);
            voiceButton = rootView.findViewById(R.id.iv_voice);
            searchLayout = rootView.findViewById(R.id.layout_search);
            titleText = rootView.findViewById(R.id.tv_title);
            playEntrance = rootView.findViewById(R.id.iv_play_entrance);
            rightPaddingView = rootView.findViewById(R.id.view_padding_placeholder_right);
            int textColor = SkinManager.getColor(4001);
            if (textColor != 0) {
                searchText.setTextColor(textColor);
                // Index 0 is the left compound drawable, which the layout must supply; it is
                // tinted and then set back into the same slot.
                Drawable drawable = searchText.getCompoundDrawables()[0];
                drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
                searchText.setCompoundDrawables(drawable, null, null, null);
                voiceButton.setColorFilter(textColor);
            }
            int searchBoxColor = SkinManager.getColor(4002);
            if (searchBoxColor != 0) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(DensityUtils.dpToPx(300.0F));
                shape.setColor(searchBoxColor);
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    searchLayout.setBackgroundDrawable(shape);
                } else {
                    searchLayout.setBackground(shape);
                }
            }
        }

        public View getRootView() {
            return rootView;
        }
    }
}
