/*
 * Builds the home page header as an ordered list of views from a HomeResponse plus per-section
 * settings. The setters for the first item, the second item and the header flag must run before
 * buildHeaderList, because that method reads them to decide which groups appear. Each group's
 * views are created on first use and cached, then rebound to the new data on every build. Source
 * sort numbers and the index tied to the baby figure view are recomputed each time. Static helpers
 * give views full width and pick the knowledge card view.
 */
package com.jaltalor.platform.home;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltalor.platform.api.response.recommend.HomeResponse;
import com.jaltalor.platform.component.FmPageRouter;
import com.jaltalor.platform.dynamicpage.model.BannerItem;
import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.section.TabSection;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.dynamicpage.view.SearchView;
import com.jaltalor.platform.dynamicpage.view.banner.BannerItemView;
import com.jaltalor.platform.dynamicpage.view.entrance.BabyFigureView;
import com.jaltalor.platform.dynamicpage.view.entrance.VipEntranceView;
import com.jaltalor.platform.dynamicpage.view.knowledge.KnowledgeCardView;
import com.jaltalor.platform.dynamicpage.view.navigation.HorizontalNavPage;
import com.jaltalor.platform.dynamicpage.view.voice.VoiceView;
import com.jaltalor.platform.flavor.FlavorManager;
import com.jaltalor.platform.presenter.home.widget.ActivityBoundView;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.user.AccountService;
import com.jaltalor.platform.user.AccountServiceImpl;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.SettingsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeaderViewModel {
    // View group identifiers; each also serves as the base of its views' source sort
    private static final int TYPE_ENTRY = 285212672;
    private static final int TYPE_BANNER = 301989888;
    private static final int TYPE_VOICE = 318767104;
    private static final int TYPE_RANK = 335544320;
    private static final int TYPE_SUBSCRIBE = 335548416;
    private static final int TYPE_CATEGORY = 352321536;
    private static final int TYPE_MYFM = 369098752;
    private static final int TYPE_DIRECTORY = 385875968;

    /**
     * Built views per group type, reused for the model's lifetime; a group's views are created
     * once and only rebound on later builds.
     */
    private Map<Integer, List<View>> viewCache = new HashMap<>();
    private List<Integer> viewIds = new ArrayList<>();
    private int bannerColor = 0;
    private ClickableItem.OnItemChildClickListener callback;
    private Activity activity;
    private boolean hasHeader;
    private HomeResponse homeResponse;
    /**
     * Two past the list position of the first BabyFigureView in the last build, or -1 when none
     * was added.
     */
    private int selectedIndex = -1;
    private VoiceView voiceView;
    /**
     * The search entry group appears only when this flag, showSecondItem and the search setting
     * are all true.
     */
    private boolean showFirstItem = false;
    private boolean showSecondItem = false;

    public HeaderViewModel(Activity activity, ClickableItem.OnItemChildClickListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private List<View> buildVoiceViews() {
        ArrayList<View> viewList = new ArrayList<>(4);
        voiceView = new VoiceView(getContext());
        setMatchWidth(voiceView);
        voiceView.setItemListener(callback, 0);
        viewList.add(voiceView);
        return viewList;
    }

    /**
     * The subscribe group is a spacer followed by the VIP entrance view.
     */
    private List<View> buildSubscribeViews() {
        List<View> viewList = new ArrayList<>();
        DividerView dividerView0 = new DividerView(getContext());
        dividerView0.bindItem(0, new SpacingItem());
        viewList.add(dividerView0);
        BaseDynamicView vipEntranceView = new VipEntranceView(getContext());
        setMatchWidth(vipEntranceView);
        vipEntranceView.setItemListener(callback, 0);
        viewList.add(vipEntranceView);
        return viewList;
    }

    private List<View> buildEntryViews() {
        List<View> viewList = new ArrayList<>();
        BaseDynamicView searchView = new SearchView(getContext());
        setMatchWidth(searchView);
        searchView.setItemListener(callback, 0);
        viewList.add(searchView);
        return viewList;
    }

    private Context getContext() {
        return activity;
    }

    /**
     * The rank group is a spacer followed by the baby figure view, whose position sets
     * selectedIndex.
     */
    private List<View> buildRankViews() {
        List<View> viewList = new ArrayList<>();
        DividerView dividerView = new DividerView(getContext());
        dividerView.bindItem(0, new SpacingItem());
        viewList.add(dividerView);
        BaseDynamicView babyFigureView = new BabyFigureView(getContext());
        setMatchWidth(babyFigureView);
        babyFigureView.setItemListener(callback, 0);
        viewList.add(babyFigureView);
        return viewList;
    }

    private List<View> buildDirectoryViews() {
        List<View> viewList = new ArrayList<>();
        DividerView dividerView1 = new DividerView(getContext());
        dividerView1.bindItem(0, new SpacingItem());
        viewList.add(dividerView1);
        KnowledgeCardView knowledgeRootView = createBannerView(getContext());
        setMatchWidth(knowledgeRootView);
        knowledgeRootView.setItemListener(callback, 0);
        viewList.add(knowledgeRootView);
        return viewList;
    }

    private List<View> buildBannerViews() {
        List<View> viewList = new ArrayList<>();
        BannerItemView bannerView = new BannerItemView(getContext());
        // The color is applied only when the banner view is first built; a cached banner keeps it.
        bannerView.setBannerBgColor(bannerColor);
        setMatchWidth(bannerView);
        bannerView.setItemListener(callback, 0);
        viewList.add(bannerView);
        return viewList;
    }

    private List<View> buildCategoryViews() {
        List<View> viewList = new ArrayList<>();
        DividerView dividerView0 = new DividerView(getContext());
        dividerView0.bindItem(0, new SpacingItem());
        viewList.add(dividerView0);
        BaseDynamicView horizontalNavPage = new HorizontalNavPage(getContext());
        setMatchWidth(horizontalNavPage);
        horizontalNavPage.setItemListener(callback, 0);
        viewList.add(horizontalNavPage);
        return viewList;
    }

    /**
     * Without a router instance the empty list is returned and cached, so this group stays empty
     * in later builds even if a router appears.
     */
    private List<View> buildMyFmViews() {
        List<View> viewList = new ArrayList<>();
        FmPageRouter pageRouter = FmPageRouter.Holder.instance;
        if (pageRouter == null) {
            return viewList;
        }
        DividerView dividerView = new DividerView(getContext());
        dividerView.bindItem(0, new SpacingItem());
        viewList.add(dividerView);
        BaseDynamicView myFMView = pageRouter.getMyFMView(getContext());
        setMatchWidth(myFMView);
        myFMView.setItemListener(callback, 0);
        viewList.add(myFMView);
        return viewList;
    }

    /**
     * Takes the channel data of the next build; {@link #buildHeaderList} makes and binds the views
     * from it.
     */
    public void createViews(HomeResponse response) {
        this.homeResponse = response;
    }

    /**
     * Returns the response from the last createViews or buildHeaderList call, or null before
     * either has run.
     */
    public HomeResponse getHeaderData() {
        return homeResponse;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public VoiceView getVoiceView() {
        return voiceView;
    }

    /**
     * The checks below fix the group order: search entry, banner, rank, subscribe, navigation,
     * MyFM, knowledge card. Banner and navigation also need non-empty lists, and the knowledge
     * card needs a non-null card.
     */
    public List<View> buildHeaderList(HomeResponse response, SettingsManager.IdSet settings) {
        this.homeResponse = response;
        final HomeResponse.HomeData homeData = response.getResult();
        viewIds.clear();
        // Reset on each build, so a header without the baby figure view reports -1.
        selectedIndex = -1;
        if (showFirstItem && showSecondItem && settings.isSearchEnabled()) {
            viewIds.add(TYPE_ENTRY);
        }
        if (settings.isBannerEnabled() && !DensityUtils.isEmpty(homeData.getBannerList())) {
            viewIds.add(TYPE_BANNER);
        }
        // hasHeader already includes the account check made in setHasHeader.
        if (hasHeader) {
            viewIds.add(TYPE_RANK);
        }
        // Needs both the passed setting and the stored VIP flag.
        if (settings.isVipEntranceEnabled() && SettingsManager.getInstance(activity).isVipEnabled()) {
            viewIds.add(TYPE_SUBSCRIBE);
        }
        if (settings.isNavigationEnabled() && !DensityUtils.isEmpty(homeData.getNavigationList())) {
            viewIds.add(TYPE_CATEGORY);
        }

        if (settings.isMyFmEnabled()) {
            viewIds.add(TYPE_MYFM);
        }

        if (settings.isKnowledgeEnabled() && homeData.getKnowledgeCard() != null) {
            viewIds.add(TYPE_DIRECTORY);
        }
        Logger.logHook("HeaderVM loadHead() showItem = ", viewIds);
        List<View> resultList = new ArrayList<>();
        for (int viewType : viewIds) {
            List<View> viewList = viewCache.get(viewType);
            if (viewList == null) {
                viewList = createViews(viewType);
                viewCache.put(viewType, viewList);
            }
            Logger.logHook("HeaderVM loadHead() for viewList = ", viewList);
            if (viewList != null) {
                // i is the view's position inside its group, so the sort value is the group
                // identifier plus that offset: the rank spacer gets TYPE_RANK and the baby figure
                // view TYPE_RANK + 1. Each view is cast to PlayableHost, so every view a group
                // builds must implement it.
                int i = 0;
                for (View view : viewList) {
                    // Cached views are rebound with this build's data every time, always at
                    // position 0.
                    bindView(0, view, homeData);
                    if (selectedIndex == -1 && view instanceof BabyFigureView) {
                        // For example, with the search, banner and rank groups the list holds
                        // search and banner, then the rank spacer at index 2, so the baby figure
                        // view arrives when the size is 3 and selectedIndex becomes 5.
                        selectedIndex = resultList.size() + 2;
                    }
                    ((PlayableHost) view).setSourceSort(viewType + i);
                    resultList.add(view);
                    i++;
                }
            }
        }
        return resultList;
    }

    public void setShowFirstItem(boolean showFirstItem) {
        this.showFirstItem = showFirstItem;
    }

    public void setShowSecondItem(boolean showSecondItem) {
        this.showSecondItem = showSecondItem;
    }

    /**
     * Maps a group identifier to its builder; an unknown identifier gives null, which
     * buildHeaderList skips.
     */
    private List<View> createViews(int viewType) {
        switch (viewType) {
            case TYPE_ENTRY:
                return buildEntryViews();
            case TYPE_BANNER:
                return buildBannerViews();
            case TYPE_VOICE:
                return buildVoiceViews();
            case TYPE_SUBSCRIBE:
                return buildSubscribeViews();
            case TYPE_RANK:
                return buildRankViews();
            case TYPE_CATEGORY:
                return buildCategoryViews();
            case TYPE_DIRECTORY:
                return buildDirectoryViews();
            case TYPE_MYFM:
                return buildMyFmViews();
        }
        return null;
    }

    /**
     * The instanceof checks run in order and only the first match binds, so a view that matches
     * two types is handled by the earlier branch; views that match none, such as the spacers, are
     * left as built.
     */
    private void bindView(int position, View view, HomeResponse.HomeData homeData) {
        if (view instanceof BannerItemView) {
            ((BannerItemView) view).bindData(position, new BannerItem(homeData.getBannerList()));
        } else if (view instanceof HorizontalNavPage) {
            ((HorizontalNavPage) view).bindData(position, new TabSection(homeData.getNavigationList()));
        } else if (view instanceof BabyFigureView) {
            ((BabyFigureView) view).inflateLayout();
        } else if (view instanceof KnowledgeCardView) {
            ((KnowledgeCardView) view).bind(position, homeData.getKnowledgeCard());
        } else if (view instanceof ActivityBoundView) {
            ((ActivityBoundView) view).setActivity(activity);
        } else if (view instanceof VoiceView) {
            ((VoiceView) view).bindItem(position, null);
        } else if (view instanceof VipEntranceView) {
            ((VipEntranceView) view).inflateLayout();
        }
    }

    /**
     * Uses the flavor's view when it supplies one, which must then be a KnowledgeCardView for the
     * cast to succeed; otherwise it returns a plain KnowledgeCardView. Only the knowledge card
     * group calls it.
     */
    @NonNull
    public static KnowledgeCardView createBannerView(Context context) {
        View overriddenView = FlavorManager.getInstance().createView(context);
        if (overriddenView != null) {
            return (KnowledgeCardView) overriddenView;
        } else {
            return new KnowledgeCardView(context);
        }
    }

    /**
     * Sets full parent width and content height as LinearLayout params; both this model and
     * DynamicViewBuilder apply it to their non-spacer views.
     */
    public static void setMatchWidth(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stores true only when requested and the account service has a cached access token or,
     * failing that, an account. The second check casts the service to AccountServiceImpl and runs
     * only when the token is null.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
        if (this.hasHeader) {
            this.hasHeader &= AccountService.AccountServiceHolder.getInstance().getCachedAccessToken() != null ||
                    ((AccountServiceImpl) AccountService.AccountServiceHolder.getInstance()).getAccount() != null;
        }
    }
}
