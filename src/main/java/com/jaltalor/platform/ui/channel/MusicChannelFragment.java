/*
 * Renders a channel home page and turns taps on its page items into navigation, playback, voice
 * search or profile actions. onActivityCreated picks the navigator once: a dispatcher that pushes
 * fragments inside the host, or one that packs a JumpParam into an Intent for JumpProxyActivity.
 * onItemClick records each tap, then switches on the item type; some branches build pages through
 * FragmentFactory when data mode is on, and others wait for LoginHelper before navigating.
 * Event-bus messages, profile-activity results and age-tag edits all rebuild the header through
 * refreshBabyHeadView2. Since actionHandler and navigationHelper are only assigned in
 * onActivityCreated, click handling has to come after it.
 */
package com.jaltalor.platform.ui.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.PageItem;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.subscribe.BabyProfileCallback;
import com.jaltalor.platform.subscribe.BabyProfileManager;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.home.AudioListView;
import com.jaltalor.platform.home.AudioLoader;
import com.jaltalor.platform.presenter.xiaoya.XiaoyaParams;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.sdk.impl.PlayEntranceHolder;
import com.jaltalor.platform.sdk.xiaoyaos.XiaoyaOS;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.activity.BabyProfileActivity;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.UserProfileActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.album.AlbumCategoryFragment;
import com.jaltalor.platform.ui.album.AlbumClassifyFragment;
import com.jaltalor.platform.ui.album.SubscribedAlbumListFragment;
import com.jaltalor.platform.ui.album2.AlbumListFragment;
import com.jaltalor.platform.ui.listenlist.ListenListDetailFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.subject2.AllSubjectCategoryFragment;
import com.jaltalor.platform.ui.subject2.RecentPlayFragment;
import com.jaltalor.platform.ui.subject2.SubjectAlbumDetailFragment;
import com.jaltalor.platform.ui.subject2.SubjectAlbumListFragment;
import com.jaltalor.platform.ui.subject2.SubjectLoadingFragment;
import com.jaltalor.platform.ui.vipbuy.VipBuyFragment;
import com.jaltalor.platform.ui.widget.dialog.AgeTagDialog;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ClickEventCollector;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;
import com.jaltalor.platform.info.Availability;
import com.jaltalor.platform.info.Countable;
import com.jaltalor.platform.info.Coverable;
import com.jaltalor.platform.info.Titled;
import com.jaltalor.platform.permission.Permission;
import com.jaltalor.platform.permission.PermissionDialog;
import com.jaltalor.platform.permission.PermissionException;
import com.jaltalor.platform.permission.PermissionUtils;
import com.jaltalor.rxcore.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 频道音乐的首页
 */

public class MusicChannelFragment extends BaseChannelFragment {
    /**
     * True only while a request to create the default baby profile is in flight; both the success
     * and the error callbacks clear it, so a second call to ensureBabyExists in that window sends
     * no new request.
     */
    private boolean creatingBaby = false;
    /**
     * Assigned in onActivityCreated and null until then; the fragment-routing dispatcher and the
     * login-failure callbacks use it.
     */
    private NavigationHelper navigationHelper;
    /**
     * Chosen once in onActivityCreated from the host activity type. onItemClick and the
     * voice-result callback call it without a null check, so item clicks are only handled after
     * that point.
     */
    private ChannelActionListener actionHandler;

    /**
     * Puts the category, page config, flags and index into the arguments Bundle under fixed keys.
     * Within this class only "pageConfig" is read back, by handlePageConfigClick, so its key must
     * stay the same on both sides.
     */
    public static MusicChannelFragment newInstance(AlbumCategory category,
                                                   JaltalorMusicFragment.PageConfig pageConfig,
                                                   boolean isMainChannel, boolean isListMode, int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extraData", category);
        bundle.putSerializable("pageConfig", pageConfig);
        bundle.putBoolean("isMainChannel", isMainChannel);
        bundle.putBoolean("isListMode", isListMode);
        bundle.putInt("pageIndex", pageIndex);

        MusicChannelFragment fragment = new MusicChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * When this is true, item types 4 (with a zero count), 257, 23, 8961, 8962, 28 and 3585 call
     * FragmentFactory directly instead of going through actionHandler.
     */
    private boolean useNativeJump() {
        return PlayEntranceHolder.isDataMode();
    }

    /**
     * 消息总线监听
     */
    private void initRxBus2() {
        //登录成功和自动登录成功RxBus事件监听
        addSubscription(EventBus.getInstance().toObservable(1,
                EventMessage.class).subscribe(new Action1<EventMessage>() {
            @Override
            public void call(EventMessage eventMessage) {
                Logger.logHook("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ",
                        eventMessage.getCode());
                // Codes 1 and 4 on this topic rebuild the header; every other code on the topic is
                // only logged.
                switch (eventMessage.getCode()) {
                    case 1:
                    case 4:
                        refreshBabyHeadView2();
                        break;
                }
            }
        }));
        //监听宝宝信息的改变
        addSubscription(EventBus.getInstance().toObservable(4,
                EventMessage.class).subscribe(new Action1<EventMessage>() {
            // Unlike the login topic, this one does not check the code: every message on topic 4
            // triggers a header rebuild.
            @Override
            public void call(EventMessage eventMessage) {
                Logger.logHook("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ",
                        eventMessage.getCode());
                //刷新头像和宝宝姓名
                refreshBabyHeadView2();
            }
        }));
    }

    /**
     * 刷新头部
     */
    private void refreshBabyHeadView2() {
        // Both fields are inherited and can still be null when an event or an activity result
        // arrives before the list is built. In that case nothing is refreshed. dataProvider is not
        // checked here.
        if (headerViewModel == null || adapter == null) {
            Logger.logWarnAll("ChannelTAG", "refreshBabyHeadView() headerViewModel is Null.");
            return;
        }

        // The order matters: views are rebuilt from the current header modules first, so
        // getHeaderData returns fresh data. Header and body items are refreshed next, and a single
        // notifyDataSetChanged then redraws the whole list.
        headerViewModel.createViews(dataProvider.getHeaderModules());
        setHeaderData(headerViewModel.getHeaderData());
        //更新数据
        refreshHeaderItems();
        refreshItems();

        adapter.notifyDataSetChanged();
    }

    /**
     * Every navigation target an item click can reach. The two implementations below map each
     * method either to a pushed fragment or to a numbered jump code carried by JumpProxyActivity.
     */
    public interface ChannelActionListener {
        void onShowLoading();

        void pushPage(int allSubjectCategory);

        void pushPageWithId(int searchSubject, String id);

        void openFragment(ItemEntry item);

        void pushPageWithTitle(String categoryId, String subjectId, String title);

        void openAlbumList();

        void openAlbumClassify(ItemEntry item);

        void openRecentPlay();

        void openFragmentWithFlag(ItemEntry item);

        void openVipBuy();

        void openSubjectAlbumDetail(ItemEntry item);

        void openSubjectAlbumList(ItemEntry item);

        void openSubjectLoading(ItemEntry item);

        void openSubjectCategory(ItemEntry item);

        void openJumpChannel(ItemEntry item);

        void openAlbumCategory(ItemEntry item);

        void openFragmentWithExtra(ItemEntry item);

        void openPaidAlbumCategory(ItemEntry item);

        void openListenListDetail(ItemEntry item);

        void openSearchFragment(ItemEntry item);
    }

    /**
     * Each method builds the target fragment from the item's title and subtitle and hands it to
     * startFragment2, so the page opens inside the current host activity.
     */
    public static class FragmentRouterDispatcher implements ChannelActionListener {
        private NavigationHelper navigationHelper;

        public FragmentRouterDispatcher(NavigationHelper navigationHelper) {
            this.navigationHelper = navigationHelper;
        }

        @Override
        public void openFragment(ItemEntry item) {
            // The extra's own title is used only when the extra implements Titled; otherwise null
            // reaches the factory.
            String title = item.getExtra() instanceof Titled ? ((Titled) item.getExtra()).getTitle() : null;
            navigationHelper.startFragment2(FragmentFactory.getInstance().createFragment(navigationHelper.getActivity(), item.getTitle(), title));
        }

        @Override
        public void openSubjectLoading(ItemEntry item) {
            navigationHelper.startFragment2(SubjectLoadingFragment.newInstance(item.getTitle(), item.getSubtitle()));
        }

        @Override
        public void pushPageWithId(int searchSubject, String id) {
            // The search fragment gets the category as its first argument and the recognised or
            // tapped text as the id; the middle argument is always null from here.
            navigationHelper.startFragment2(SearchFragment.newInstance(searchSubject, null, id));
        }

        @Override
        public void openAlbumClassify(ItemEntry item) {
            navigationHelper.startFragment2(AlbumClassifyFragment.newInstance(item.getTitle(), item.getSubtitle()));
        }

        @Override
        public void openRecentPlay() {
            navigationHelper.startFragment2(new RecentPlayFragment());
        }

        @Override
        public void openVipBuy() {
            navigationHelper.startFragment2(new VipBuyFragment());
        }


        @Override
        public void openSubjectAlbumList(ItemEntry item) {
            navigationHelper.startFragment2(SubjectAlbumListFragment.newInstance(item.getTitle(), item.getSubtitle(), false));
        }

        @Override
        public void openSubjectAlbumDetail(ItemEntry item) {
            navigationHelper.startFragment2(SubjectAlbumDetailFragment.newInstance(item.getTitle(), item.getSubtitle(), false));
        }


        @Override
        public void openSubjectCategory(ItemEntry item) {
            // Fully qualified because this package also has an AlbumClassifyFragment; the one
            // imported at the top is used by openAlbumClassify.
            navigationHelper.startFragment2(com.jaltalor.platform.ui.subject2.AlbumClassifyFragment.newInstance(item.getTitle(), item.getSubtitle()));
        }

        @Override
        public void openJumpChannel(ItemEntry item) {
            navigationHelper.startFragment2(JumpChannelFragment.newInstance(item.getTitle(), item.getSubtitle()));
        }

        @Override
        public void openAlbumCategory(ItemEntry item) {
            // This is the imported ui.album version; openPaidAlbumCategory names the album2 class
            // of the same name in full.
            navigationHelper.startFragment2(AlbumCategoryFragment.newInstance(item.getTitle(), item.getSubtitle()));
        }

        @Override
        public void openFragmentWithExtra(ItemEntry item) {
            String title = item.getExtra() instanceof Titled ? ((Titled) item.getExtra()).getTitle() : null;
            navigationHelper.startFragment2(FragmentFactory.getInstance().createFragmentWithExtra(navigationHelper.getActivity(), item.getTitle(), title, item.getSubtitle()));

        }

        @Override
        public void openPaidAlbumCategory(ItemEntry item) {
            navigationHelper.startFragment2(com.jaltalor.platform.ui.album2.AlbumCategoryFragment.newInstance(item.getTitle(), item.getSubtitle()));
        }

        @Override
        public void openListenListDetail(ItemEntry item) {
            navigationHelper.startFragment2(ListenListDetailFragment.newInstance(item.getTitle()));
        }

        @Override
        public void openSearchFragment(ItemEntry item) {
            // The factory receives the activity together with the item's title and subtitle. For
            // item type 28, onItemClick has already put the cover URL into the title.
            navigationHelper.startFragment2(
                    FragmentFactory.getInstance().createSearchFragment(navigationHelper.getActivity(),
                            item.getTitle(), item.getSubtitle()));
        }

        @Override
        public void openAlbumList() {
            navigationHelper.startFragment2(new AlbumListFragment());
        }

        @Override
        public void openFragmentWithFlag(ItemEntry item) {
            navigationHelper.startFragment2(FragmentFactory.getInstance().createFragmentWithFlag(navigationHelper.getActivity(), item.getTitle(), item.getSubtitle(), false));
        }

        @Override
        public void onShowLoading() {
            // Opens the subscribed-album list. The proxy dispatcher sends jump code 3 for the same
            // call.
            navigationHelper.startFragment2(new SubscribedAlbumListFragment());
        }

        @Override
        public void pushPageWithTitle(String categoryId, String subjectId, String title) {
            // The three strings pass straight through in the same order; for item type 3588 they
            // come from splitting the item title.
            navigationHelper.startFragment2(SubjectLoadingFragment.newInstance(categoryId, subjectId, title));
        }

        @Override
        public void pushPage(int allSubjectCategory) {
            navigationHelper.startFragment2(AllSubjectCategoryFragment.newInstance(allSubjectCategory));
        }
    }

    /**
     * 兼容简版处理方式，通过Activity代理跳转处理
     */
    public static class JumpProxyDispatcher implements ChannelActionListener {
        /**
         * Used both as the Intent's context and to start the proxy activity, so it must be a live
         * activity when a jump fires.
         */
        private final Activity activity;

        public JumpProxyDispatcher(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void openFragment(ItemEntry item) {
            String title = item.getExtra() instanceof Titled ? ((Titled) item.getExtra()).getTitle() : null;
            // Jump code 1 carries all three strings: title, subtitle, and the extra's Titled title
            // (null when the extra is not Titled).
            JumpParam jumpParam = new JumpParam(1);
            jumpParam.title = item.getTitle();
            jumpParam.subtitle = item.getSubtitle();
            jumpParam.extra = title;
            dispatchJump(jumpParam);
        }

        @Override
        public void openSubjectLoading(ItemEntry item) {
            jumpWithParams(11, item.getTitle(), item.getSubtitle());
        }

        @Override
        public void pushPageWithId(int searchSubject, String id) {
            // The integer goes in intExtra and the query text is stored in title; subtitle and
            // extra stay unset.
            JumpParam jumpParam = new JumpParam(13);
            jumpParam.intExtra = searchSubject;
            jumpParam.title = id;
            dispatchJump(jumpParam);
        }

        @Override
        public void openAlbumClassify(ItemEntry item) {
            jumpWithItem(2, item);
        }

        @Override
        public void openRecentPlay() {
            jumpWithCode(5);
        }

        @Override
        public void openVipBuy() {
            jumpWithCode(23);
        }

        @Override
        public void openSubjectAlbumList(ItemEntry item) {
            jumpWithItem(9, item);
        }

        @Override
        public void openSubjectAlbumDetail(ItemEntry item) {
            jumpWithItem(8, item);
        }

        @Override
        public void openSubjectCategory(ItemEntry item) {
            jumpWithItem(10, item);
        }

        @Override
        public void openJumpChannel(ItemEntry item) {
            jumpWithItem(24, item);
        }

        @Override
        public void openAlbumCategory(ItemEntry item) {
            jumpWithItem(17, item);
        }

        @Override
        public void openFragmentWithExtra(ItemEntry item) {
            String title = item.getExtra() instanceof Titled ? ((Titled) item.getExtra()).getTitle() : null;
            // Same fields as openFragment but with jump code 18, matching the factory's extra
            // variant on the fragment side.
            JumpParam jumpParam = new JumpParam(18);
            jumpParam.title = item.getTitle();
            jumpParam.extra = title;
            jumpParam.subtitle = item.getSubtitle();
            dispatchJump(jumpParam);
        }

        @Override
        public void openPaidAlbumCategory(ItemEntry item) {
            jumpWithItem(19, item);
        }

        @Override
        public void openListenListDetail(ItemEntry item) {
            jumpWithItem(20, item);
        }

        @Override
        public void openSearchFragment(ItemEntry item) {
            jumpWithItem(21, item);
        }

        @Override
        public void openAlbumList() {
            jumpWithCode(4);
        }

        @Override
        public void openFragmentWithFlag(ItemEntry item) {
            jumpWithItem(7, item);
        }

        @Override
        public void onShowLoading() {
            jumpWithCode(3);
        }

        @Override
        public void pushPageWithTitle(String categoryId, String subjectId, String title) {
            // The fields are reused positionally. For an item titled "a___b" with subtitle "s",
            // title holds "a", extra holds "b" and subtitle holds "s".
            JumpParam jumpParam = new JumpParam(6);
            jumpParam.title = categoryId;
            jumpParam.extra = subjectId;
            jumpParam.subtitle = title;
            dispatchJump(jumpParam);
        }

        @Override
        public void pushPage(int allSubjectCategory) {
            // Only the integer is sent, in intExtra, under jump code 12.
            JumpParam jumpParam = new JumpParam(12);
            jumpParam.intExtra = allSubjectCategory;
            dispatchJump(jumpParam);
        }

        /**
         * Sends a bare jump code with no strings, for targets that need no item data.
         */
        final void jumpWithCode(int jumpType) {
            JumpParam jumpParam = new JumpParam(jumpType);
            dispatchJump(jumpParam);
        }

        final void jumpWithParams(int jumpType, String title, String subtitle) {
            JumpParam jumpParam = new JumpParam(jumpType);
            jumpParam.title = title;
            jumpParam.subtitle = subtitle;
            dispatchJump(jumpParam);
        }

        /**
         * Copies only the title and subtitle; the item's extra object never crosses to the proxy
         * activity.
         */
        final void jumpWithItem(int jumpType, ItemEntry item) {
            JumpParam jumpParam = new JumpParam(jumpType);
            jumpParam.title = item.getTitle();
            jumpParam.subtitle = item.getSubtitle();
            dispatchJump(jumpParam);
        }

        /**
         * Each call starts a new JumpProxyActivity with the whole JumpParam stored under the
         * "jumpProxy" extra. Being protected, it lets a subclass change how the jump is delivered.
         */
        protected void dispatchJump(JumpParam jumpParam) {
            Intent intent = new Intent(activity, JumpProxyActivity.class);
            intent.putExtra("jumpProxy", jumpParam);
            activity.startActivity(intent);
        }
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // The loading overlay wraps the recycler view from the binding, so the binding must exist
        // before this is called.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    /**
     * 打开用户主页或宝宝资料页
     */
    public void openBabyOrUserProfile() {
        // A head-click listener from the page config, when one can be created, replaces both
        // default screens.
        if (handlePageConfigClick()) {
            return;
        }
        // With VIP enabled the user profile opens with the VIP flag set. Otherwise the baby
        // profile opens for a result that onActivityResult matches by BABY_PROFILE_REQUEST_CODE.
        if (SettingsManager.getInstance(AppContextProvider.getContext()).isVipEnabled()) {
            Intent intent = new Intent(getActivity(), UserProfileActivity.class);
            intent.putExtra("supportVipShow", true);
            startActivity(intent);
        } else {
            startActivityForResult(new Intent(getActivity(), BabyProfileActivity.class), BABY_PROFILE_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigationHelper = NavigationHelper.forActivity(getActivity());
        // Fragment routing is used only inside an JaltalorActivity whose child pages are not full
        // screen; every other host, including a non-Jaltalor activity, goes through
        // JumpProxyActivity.
        if (getActivity() instanceof JaltalorActivity && !((JaltalorActivity) getActivity()).getJaltalorActivityHelper().isChildPageFullScreen()) {
            actionHandler = new FragmentRouterDispatcher(navigationHelper);
        } else {
            actionHandler = new JumpProxyDispatcher(getActivity());
        }
        // Subscriptions start only after actionHandler exists, so any code path they reach can
        // rely on it.
        initRxBus2();
    }

    /**
     * Must match the code passed to startActivityForResult in openBabyOrUserProfile, or the
     * refresh in onActivityResult never runs.
     */
    private static final int BABY_PROFILE_REQUEST_CODE = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the profile request rebuilds the header; cancelled results and other
        // request codes are ignored.
        if (requestCode == BABY_PROFILE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.logHook("ChannelFragment onActivityResult() REQUEST_CODE_BABY_PROFILE OK.");
                refreshBabyHeadView2();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void startVoiceSearch() {
        // Without a voice implementation the user gets a toast and nothing else happens.
        if (!XiaoyaOS.ImplLoader.isAvailable()) {
            ToastUtils.show("啊哦~设备不兼容！");
            return;
        }
        // The top of the voice background view on screen becomes the float window's top offset. If
        // the view is absent it falls back to one third of the screen height, for example 1920 px
        // gives 640. With no activity either, the offset stays 0.
        View voiceBgView = this.bindingView.recyclerView.findViewById(R.id.jaltalor_voice_view_bg);
        int voviceBgViewTopPx = 0;
        if (voiceBgView != null) {
            int[] location = new int[2];
            voiceBgView.getLocationOnScreen(location);
            voviceBgViewTopPx = location[1];
        } else if (getActivity() != null) {
            voviceBgViewTopPx = DensityUtils.getScreenHeight(getActivity()) / 3;
        }
        // Both storage and audio-recording permissions must be held. The listener is set before
        // the float activity starts so that no result arrives without a handler.
        if (PermissionUtils.hasPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"})) {
            XiaoyaOS.ImplLoader.impl.setVoiceListener(new XiaoyaOS.VoiceListener() {
                @Override
                public void onResult(String result, boolean isLast) {
                    Logger.logInfoAll("MusicChannelFragment", "onResult()", result, isLast, getActivity());
                    // Only a final, non-empty result starts a search. The binding and activity
                    // checks stop navigation once the fragment has lost its view or its host.
                    if (!TextUtils.isEmpty(result) && isLast) {
                        if (bindingView != null && getActivity() != null) {
                            actionHandler.pushPageWithId(SettingsManager.getInstance(getContext()).getHotWordCategoryId(), result);
                        }
                    }
                }
            });
            XiaoyaOS.ImplLoader.impl.startOSFloatActivity(getActivity(), voviceBgViewTopPx, XiaoyaParams.getFloatParams());
            return;
        }
        try {
            if (false) {
                throw (PermissionException) null;
            }
            // If either permission is missing, the thrown PermissionException lists the missing
            // ones, and those are passed to the permission dialog with this fragment as its owner.
            PermissionUtils.throwIfDenied(getActivity(), new Permission[]{Permission.WRITE_STORAGE, Permission.RECORD_AUDIO});
        } catch (PermissionException e) {
            PermissionUtils.showPermissionDialog(this, e.getPermissions());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfoAll("MusicChannelFragment", " onRequestPermissionsResult");
        // Goes through the results in order. If the activity is gone at the first denial, it
        // returns. The first denied permission for which no rationale should be shown opens the
        // app settings and ends the loop; other denials are only logged.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (getActivity() == null) {
                    return;
                }
                // ActivityCompat returns false here when the user has denied the permission and
                // asked not to be asked again, so sending them to the settings screen is the only
                // way left to grant it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                    Logger.logInfoAll("MusicChannelFragment", "用户拒绝权限请求且勾选不再询问", permissions[i]);
                    PermissionDialog.openAppSettings(getActivity());
                    return;
                } else {
                    Logger.logInfoAll("MusicChannelFragment", "用户拒绝权限请求", permissions[i]);
                }
            }
        }
    }

    /**
     * Returns true only when the page config names a head-click listener class that can be created
     * with newInstance and cast to BtnClickListener, and its callback returns normally. Any
     * failure is logged and returns false, so callers fall back to their default screen.
     */
    public boolean handlePageConfigClick() {
        if (getArguments() == null || getArguments().getSerializable("pageConfig") == null) {
            return false;
        }
        JaltalorMusicFragment.PageConfig pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
        if (pageConfig == null || pageConfig.getHeadClickListener() == null) {
            return false;
        }
        try {
            ((JaltalorMusicFragment.BtnClickListener) pageConfig.getHeadClickListener().newInstance()).onBtnClickListener(getActivity());
            return true;
        } catch (Exception e) {
            Logger.logWarnAll("UserTAG", "pageConfig.getHeadClickListener() " + pageConfig.getHeadClickListener(), e);
            return false;
        }
    }

    /**
     * 处理全部栏目的点击
     *
     * @param title 点击项的标识
     */
    private void handleSubjectCategory(String title) {
        // Only the exact marker title opens the all-subject page, using the industry id from
        // settings; any other title does nothing.
        if ("allSubjectCategory".equals(title)) {
            actionHandler.pushPage(SettingsManager.getInstance(getContext()).getIndustryId());
        }
    }

    /**
     * 弹窗修改宝宝年龄
     */
    private void showBabyNameDialog(String title) {
        new AgeTagDialog(getContext(), title) {
            @Override
            protected void onTagSelected(final String tag) {
                // If a baby already exists the tag is saved at once. Otherwise ensureBabyExists
                // may create a default baby and save afterwards; when the user has no token or a
                // creation is already pending, the chosen tag is dropped.
                BabyInfo baby = UserSession.getInstance().getBabyInfo();
                if (baby != null) {
                    saveAgeTag(tag, baby);
                } else {
                    ensureBabyExists(new Runnable() {
                        @Override
                        public void run() {
                            // The baby is read again from the session after creation; saveAgeTag
                            // tolerates null and still refreshes the header.
                            BabyInfo baby = UserSession.getInstance().getBabyInfo();
                            saveAgeTag(tag, baby);
                        }
                    });
                }
            }

            // The header is refreshed even when no baby was saved, so it always reflects the
            // current session.
            private void saveAgeTag(String tag, BabyInfo baby) {
                if (baby != null) {
                    baby.setAgeTag(tag);
                    UserSession.getInstance().saveBabyInfo(baby);
                }
                //弹窗选择年龄标签后刷新头部
                refreshBabyHeadView2();
            }
        }.show();
    }

    private void playLocalAudio(String audioUrl) {
        // The loader fetches the audio list from the URL. On success the list replaces the local
        // player's playlist, playback starts from index 0 and the player screen opens; on failure
        // only a toast appears.
        new AudioLoader(this, new AudioListView() {
            @Override
            public void onLoaded(List<Playable> audios) {
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // The extra marks the playlist as custom audio with no id and an empty name.
                player.setPlayList(audios, new PlayerExtra(null, "", PlayerExtra.TYPE_CUSTOM_AUDIO));
                player.playAt(0, true);
                NavigationHelper.startMusicPlayerActivity3(getActivity());
            }

            @Override
            public void onFailure() {
                ToastUtils.show("音频加载失败");
            }
        }).loadAudio(audioUrl);
    }

    @Override
    public void onItemClick(final ItemEntry item) {
        // Every click is recorded with the page id before dispatch, including types that fall to
        // the default branch.
        recordItemClick(item, pageData.getPageId());
        switch (item.getType()) {
            case 1:
                // For this type the item title holds the audio URL.
                playLocalAudio(item.getTitle());
                break;
            case 4:
                // In data mode, an extra that is Countable with a count of 0 goes to the flagged
                // factory page; any other item opens the loading page through actionHandler.
                if (useNativeJump() && item.getExtra() instanceof Countable && ((Countable) item.getExtra()).getCount() == 0) {
                    FragmentFactory.getInstance().createFragmentWithFlag(navigationHelper.getActivity(), item.getTitle(), item.getSubtitle(), false);
                } else {
                    actionHandler.openSubjectLoading(item);
                }
                break;
            case 9:
                actionHandler.openJumpChannel(item);
                break;
            case 12:
                actionHandler.openAlbumCategory(item);
                break;
            case 14:
                actionHandler.openSubjectCategory(item);
                break;
            case 18:
                handleSubjectCategory(item.getTitle());
                break;
            case 257:
                // An Availability extra that reports available takes the extra variant and breaks
                // early. Any other item, including one with no Availability extra, falls through
                // to the plain fragment.
                if (item.getExtra() instanceof Availability && ((Availability) item.getExtra()).isAvailable()) {
                    if (useNativeJump()) {
                        FragmentFactory.getInstance().createFragmentWithExtra(navigationHelper.getActivity(), item.getTitle(), null, item.getSubtitle());
                    } else {
                        actionHandler.openFragmentWithExtra(item);
                    }
                    break;
                }
                if (useNativeJump()) {
                    FragmentFactory.getInstance().createFragment(navigationHelper.getActivity(), item.getTitle(), null);
                } else {
                    actionHandler.openFragment(item);
                }
                break;
            case 23:
            case 8961:
            case 8962:
                if (useNativeJump()) {
                    FragmentFactory.getInstance().createFragmentWithExtra(navigationHelper.getActivity(), item.getTitle(), null, item.getSubtitle());
                } else {
                    actionHandler.openFragmentWithExtra(item);
                }
                break;
            case 2817:
                // The title is loaded as the page URL with an empty second argument; an empty
                // title opens nothing.
                if (!TextUtils.isEmpty(item.getTitle()))
                    WebViewActivity.loadUrl(getActivity(), item.getTitle(), "");
                break;
            case 3329:
                // The click is tracked before the login check, so it is counted even when the
                // login fails.
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_EDIT_AGE, null);
                // Pages that need an account run only after login succeeds; a failed login check
                // opens the login page instead.
                LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String tag) {
                        showBabyNameDialog(item.getTitle());
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLogin();
                    }
                });
                break;
            case 2561:
                // The item title is the search text, searched within the hot-word category from
                // settings.
                actionHandler.pushPageWithId(SettingsManager.getInstance(getContext()).getHotWordCategoryId(), item.getTitle());
                break;
            case 2562:
                actionHandler.openAlbumClassify(item);
                break;
            case 26:
                actionHandler.openPaidAlbumCategory(item);
                break;
            case 27:
                // The item's title is overwritten with the extra's cover URL, so the listen-list
                // page receives that value as its title. Because the item itself is changed, later
                // reads of it see the new title.
                if (item.getExtra() instanceof Coverable) {
                    item.setTitle(((Coverable) item.getExtra()).getCoverUrl());
                }
                actionHandler.openListenListDetail(item);
                break;
            case 28:
                if (item.getExtra() instanceof Coverable) {
                    item.setTitle(((Coverable) item.getExtra()).getCoverUrl());
                }
                if (useNativeJump()) {
                    FragmentFactory.getInstance().createSearchFragment(getActivity(),
                            item.getTitle(), item.getSubtitle());
                } else {
                    actionHandler.openSearchFragment(item);
                }
                break;
            case 3073: {
                // In the special-industry mode, an existing baby opens the profile at once.
                // Otherwise ensureBabyExists creates one and opens the profile from its success
                // callback; without a login token nothing opens.
                if (SettingsManager.getInstance(getContext()).isSpecialIndustry()) {
                    if (ensureBabyExists(new Runnable() {
                        @Override
                        public void run() {
                            openBabyOrUserProfile();
                        }
                    })) {
                        openBabyOrUserProfile();
                    }
                    break;
                }
                // return and break behave alike here because nothing follows the switch; a handled
                // page-config click skips the default user profile.
                if (handlePageConfigClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                // The VIP flag is taken from settings instead of being fixed to true as in
                // openBabyOrUserProfile.
                intent.putExtra("supportVipShow", SettingsManager.getInstance(AppContextProvider.getContext()).isVipEnabled());
                startActivity(intent);
                break;
            }
            case 3074:
                // Types 3074 to 3077 share one pattern: navigate only after a successful login
                // check, otherwise start the login page.
                LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String tag) {
                        actionHandler.onShowLoading();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLogin();
                    }
                });
                break;
            case 3075:
                LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String tag) {
                        actionHandler.openAlbumList();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLogin();
                    }
                });
                break;
            case 3076:
                LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String tag) {
                        actionHandler.openRecentPlay();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLogin();
                    }
                });
                break;
            case 3077:
                LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String tag) {
                        actionHandler.openVipBuy();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigationHelper.startLogin();
                    }
                });
                break;
            case 3585:
                if (useNativeJump()) {
                    FragmentFactory.getInstance().createFragmentWithFlag(navigationHelper.getActivity(), item.getTitle(), item.getSubtitle(), false);
                } else {
                    actionHandler.openFragmentWithFlag(item);
                }
                break;
            case 3586:
                actionHandler.openSubjectAlbumDetail(item);
                break;
            case 3587:
                actionHandler.openSubjectAlbumList(item);
                break;
            case 3588: {
                // 两段标识以"___"分隔
                String title = item.getTitle();
                if (title != null) {
                    // "a___b" becomes pushPageWithTitle("a", "b", subtitle). Any other part count,
                    // such as "a" or "a___b___c", is dropped without navigation.
                    String[] parts = title.split("___");
                    if (parts.length == 2) {
                        actionHandler.pushPageWithTitle(parts[0], parts[1], item.getSubtitle());
                    }
                }
                break;
            }
            case 3589:
                // Permission and device checks happen inside startVoiceSearch, so this branch
                // needs no guard of its own.
                startVoiceSearch();
                break;
            default:
                // Unknown types are logged with their number and otherwise ignored; the click has
                // already been recorded above.
                Logger.logDebugAll("MainActivity", "onItemClick() Default " + item.getType());
                break;
        }
    }

    /**
     * 确保宝宝存在
     *
     * @param action 宝宝创建成功后执行
     * @return true：宝宝已经存在；false：未登录、正在创建或已开始创建宝宝
     */
    private boolean ensureBabyExists(final Runnable action) {
        final UserSession session = UserSession.getInstance();
        // Without a login token no request is made and false is returned; the action is never run.
        if (session.getToken() == null) {
            return false;
        }
        BabyInfo baby = session.getBabyInfo();
        if (baby != null) {
            return true;
        }
        // While a creation is pending, a second caller gets false and its action is discarded, not
        // queued.
        if (creatingBaby) {
            return false;
        }
        creatingBaby = true;
        // Default profile: a fixed placeholder name, gender 1, type 1, and today's date formatted
        // as year-month-day in the device's default locale.
        BabyProfile babyProfile = new BabyProfile();
        babyProfile.name = "宝贝";
        babyProfile.gender = 1;
        babyProfile.type = 1;
        babyProfile.birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        new BabyProfileManager(MusicChannelFragment.this, new BabyProfileCallback() {
            @Override
            public void onSuccess(BabyInfo babyInfo) {
                // The action runs before the flag is cleared. On error the flag is cleared with
                // only a toast, and the action never runs.
                action.run();
                creatingBaby = false;
            }

            @Override
            public void onError() {
                ToastUtils.show("糟糕，宝宝信息创建失败！");
                creatingBaby = false;
            }
        }).create(babyProfile);
        // A started creation also returns false, so callers must rely on the callback, not the
        // return value, for the follow-up.
        return false;
    }

    /**
     * 数据化埋点收集
     *
     * @param item 点击的项
     */
    private void recordItemClick(ItemEntry item, String id) {
        // Only a PageItemImpl gets the page id set and is sent to the click collector and the
        // module tracker; any other action is only logged.
        PageItem pageItem = item.getAction();
        if (pageItem instanceof PageItem.PageItemImpl) {
            ((PageItem.PageItemImpl) pageItem).setId(id);
            ClickEventCollector.getInstance(getContext()).collectClickEvent2(pageItem);
            reportModuleClick(pageItem);
        } else {
            Logger.logWarnAll("ChannelFragment", "collectClickEvent", pageItem);
        }
    }

    private void reportModuleClick(PageItem item) {
        // Types 1 to 11 report a button click with the item's cover URL. Types 12 and 13 report a
        // button show with the fixed label "channelItem", and any other type is only logged.
        switch (item.getType()) {
            case 1:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_BANNER, item.getCoverUrl());
                break;
            case 2:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_NAV, item.getCoverUrl());
                break;
            case 3:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_CARD, item.getCoverUrl());
                break;
            case 4:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_RECOMMEND, item.getCoverUrl());
                break;
            case 5:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_MY_FM, item.getCoverUrl());
                break;
            case 6:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_USER_SUBSCRIBE, item.getCoverUrl());
                break;
            case 7:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_USER_BOUGHT, item.getCoverUrl());
                break;
            case 8:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_USER_HISTORY, item.getCoverUrl());
                break;
            case 9:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_GUESS_LIKE, item.getCoverUrl());
                break;
            case 10:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_ALL_CATEGORY, item.getCoverUrl());
                break;
            case 11:
                TrackingUtils.trackButtonClick(ElementId.HOME_MODULE_MORE, item.getCoverUrl());
                break;
            case 12:
                TrackingUtils.trackButtonShow(ElementId.HOME_BTN_SEARCH, "channelItem");
                break;
            case 13:
                TrackingUtils.trackButtonShow(ElementId.HOME_BTN_OS, "channelItem");
                break;
            default:
                Logger.logDebugAll("ChannelFragment", "collectClickEvent() default " + item);
                break;
        }
    }
}
