/*
 * An abstract fragment base for a list page whose RecyclerView carries a header view supplied by
 * the subclass and, optionally, a title bar that fades in as the list scrolls up. onCreateView
 * inflates the root layout, builds the header and title bar holders and sets up the list, then
 * calls loadHeader. loadHeader loads the title background image, registers a scroll listener and
 * works out maxScrollDistance from the header height. Each scroll event turns the first visible
 * row's offset into a dy for updateScroll, which sets the title and background alpha from dy /
 * maxScrollDistance. A lazily attached LoadingLayout shows loading and failure states, and
 * subscriptions added by subclasses are released in onDestroy.
 */
package com.jaltalor.platform.ui.channel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.LayoutHolder;
import com.jaltalor.platform.albumdetail.TitleBarHolder;
import com.jaltalor.platform.albumdetail.ViewHolderFactory;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.ui.base.adapter.decoration.ListItemDecoration;
import com.jaltalor.platform.ui.base.swipe.SwipeFragment;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.statusbar.StatusBarUtil;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NetworkUtils;
import com.jaltalor.platform.util.StringUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * 带头部图片和渐变标题栏的列表页基类
 */
public abstract class BaseHeaderFragment<HV extends LayoutHolder> extends SwipeFragment implements View.OnTouchListener, StatusBarCompat.StatusFontIcon, SubscriptionEnable {

    protected HeaderRecyclerView recyclerView;
    protected HV headerBinding;
    protected TitleBarHolder titleBar;
    /**
     * Header height in pixels: first the header's layout-params height, then its measured height
     * after each layout pass that changes it; computeMaxScrollDistance reads it.
     */
    private int headerHeight;
    /**
     * Scroll distance over which the title bar fades in; 0 means not yet computed, and
     * updateScroll does nothing while it stays 0.
     */
    private int maxScrollDistance;
    /**
     * Created lazily by getLoadingLayout on loadingSpace, so loadingSpace must be set in
     * onCreateView before any call.
     */
    private LoadingLayout loadingLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Created on the first addSubscription and released in onDestroy through unsubscribeAll.
     */
    private CompositeSubscription subscriptions;
    private View loadingSpace;

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every event, so the root view consumes any touch that nothing inside it
        // handled.
        return true;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    protected void showLoadError(String errorMsg) {
        // After the fragment detaches there is no context, so resources and network state cannot
        // be read; the error is logged and dropped.
        if (null == getContext()) {
            Logger.logWarnAll("getContext() null callback...");
            return;
        }
        // An empty message is replaced by a local string chosen by connectivity: the disconnected
        // tip when offline, the generic load-failure tip otherwise.
        if (TextUtils.isEmpty(errorMsg)) {
            if (!NetworkUtils.isConnected(getContext())) {
                getLoadingLayout().setFailureText(getResources().getString(R.string.jaltalor_tip_network_disconnect));
            } else {
                getLoadingLayout().setFailureText(getResources().getString(R.string.jaltalor_tip_network_load_failure));
            }
        } else {
            getLoadingLayout().setFailureText(StringUtils.checkErrorMsg3(errorMsg));
        }
        getLoadingLayout().showFailure();
    }

    protected LoadingLayout getLoadingLayout() {
        if (null == loadingLayout) {
            loadingLayout = LoadingLayout.attachTo(loadingSpace);
        }
        return loadingLayout;
    }

    /**
     * Subclasses may override this; returning null means onCreateView adds no decoration.
     */
    protected ListItemDecoration createItemDecoration() {
        return new ListItemDecoration(getContext());
    }

    // Pages name these three getHeaderImageUrl / getTitleText / getHeaderCoverUrl,
    // getHeaderLayoutRes / getHeaderLayoutId and getScrollTarget / getHeaderContainer /
    // getHeaderView; each name hands on to the next.

    protected String getHeaderImageUrl() {
        return getTitleText();
    }

    protected String getTitleText() {
        return getHeaderCoverUrl();
    }

    /**
     * Returns null by default, so a page that overrides none of these three methods passes no
     * image URL to loadHeader.
     */
    protected String getHeaderCoverUrl() {
        return null;
    }

    protected int getHeaderLayoutRes() {
        return getHeaderLayoutId();
    }

    /**
     * The default 0 is what onCreateView passes to ViewHolderFactory.create when a page overrides
     * neither method.
     */
    protected int getHeaderLayoutId() {
        return 0;
    }

    protected ViewGroup getScrollTarget() {
        return getHeaderContainer();
    }

    protected ViewGroup getHeaderContainer() {
        return getHeaderView();
    }

    /**
     * Null by default; together with an empty image URL, this makes loadHeader return without
     * installing a scroll listener.
     */
    protected ViewGroup getHeaderView() {
        return null;
    }

    /**
     * Runs after loadHeader in onCreateView and does nothing when shouldShowTitleBar returned
     * false.
     */
    protected void initTitleBar() {
        if (null == this.titleBar) {
            return;
        }
        CommonTitleView titleView = this.titleBar.titleView;
        // The bar starts with an empty title, background colour 0 (fully transparent) and no
        // divider.
        CommonTitleView.Builder titleBuilder = CommonTitleView.newBuilder("");
        titleBuilder.backgroundColor = 0;
        titleBuilder.showDivider = false;
        titleView.apply(titleBuilder);
        titleView.setActivity(getActivity());
    }

    protected void loadHeader(String headerImageUrl, final ViewGroup contentView) {
        if (TextUtils.isEmpty(headerImageUrl) && null == contentView) {//图片和头都为空
            return;
        }
        if (null == titleBar) {//如果不需要显示titleBar,进监听recyclerView滚动，不算最大距离
            setupScrollListener();
            return;
        }
        loadTitleBackground(headerImageUrl);
        // Height the title bar takes on screen: the button-row dimension plus the status bar
        // height.
        int targetStateHeight = (int) getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height) + StatusBarUtil.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams layoutParams1 = titleBar.titleBackground.getLayoutParams();
        // The background is pulled up by the excess so that only its bottom strip shows behind the
        // bar; for example, a 600 px background behind a 150 px bar gets a -450 px top margin.
        int minusHeight = layoutParams1.height - targetStateHeight;
        ((ViewGroup.MarginLayoutParams) titleBar.titleBackground.getLayoutParams()).setMargins(0, -minusHeight, 0, 0);
        // setImageAlpha exists only from API 16; the background starts invisible and updateScroll
        // fades it in.
        if (Build.VERSION.SDK_INT >= 16) {
            titleBar.titleBackground.setImageAlpha(0);
        }
        if (null != contentView) {
            // A starting value only; the layout listener below replaces it with the measured
            // height.
            headerHeight = contentView.getLayoutParams().height;
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Remembers the last height applied, so repeated layout passes with the same
                // height skip recomputing.
                private int lastHeight = -1;

                @Override
                public void onGlobalLayout() {
                    int height = contentView.getHeight();
                    // A height of 0 means the view is not laid out yet; only a real height that
                    // has changed updates headerHeight.
                    if (height > 0 && height != lastHeight) {
                        // computeMaxScrollDistance reads resources, which needs the fragment to
                        // still be attached.
                        if (null == getContext()) {
                            return;
                        }
                        headerHeight = height;
                        computeMaxScrollDistance();
                        lastHeight = height;
                    }
                }
            });
        }
        setupScrollListener();//监听recyclerView滚动
        computeMaxScrollDistance();//可以修改下Target的高度，需要重新计算
    }

    private void setupScrollListener() {
        // setOnScrollListener replaces any earlier listener, so repeated calls still leave a
        // single listener.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A position above 1 means the header and the next row have both left the top, so
                // MAX_VALUE forces the fully opaque branch in updateScroll.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position > 1) {
                    updateScroll(Integer.MAX_VALUE);
                } else {
                    // Otherwise the absolute top offset of the first visible row stands for the
                    // distance scrolled; for example, a header whose top sits at -200 px gives dy
                    // 200.
                    View targetView = layoutManager.findViewByPosition(position);
                    int top = targetView.getTop();
                    updateScroll(Math.abs(top));
                }
            }
        });
    }

    /**
     * Fading ends a little before the header is hidden under the bar; for example, a 600 px
     * header, a 150 px bar and a 50 px slide margin give maxScrollDistance 400.
     */
    private void computeMaxScrollDistance() {
        int targetStateHeight = (int) (getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height) + StatusBarUtil.getStatusBarHeight(getContext()));
        maxScrollDistance = headerHeight - targetStateHeight - (int) getResources().getDimension(R.dimen.jaltalor_base_header_activity_slide_more);//略多滑动一段
    }

    private void loadTitleBackground(String headerImageUrl) {
        if (null == titleBar) {
            return;
        }
        // Loads the header image with the shared transformation into the title bar background.
        ImageLoader.with(getActivity())
                .load(headerImageUrl)
                .bitmapTransform(ImageUtils.createTransformation())
                .listener(new ImageLoader.RequestListener() {
                    @Override
                    public boolean onException(Exception e, String model, boolean isFirstResource) {
                        // On failure a gray drawable takes its place, so updateScroll still has a
                        // drawable to fade; returning true marks the error as handled here.
                        titleBar.titleBackground.setImageDrawable(new ColorDrawable(Color.GRAY));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, String model, boolean hasListener, boolean isFirstResource) {
                        // Returning false lets the target below receive the loaded drawable.
                        return false;
                    }
                }).into(new ImageLoader.Target() {
            @Override
            public void onResourceReady(Drawable resource) {
                // The new drawable has no alpha applied yet, so updateScroll(0) gives it the
                // top-of-list state.
                titleBar.titleBackground.setImageDrawable(resource);
                // alpha 0
                updateScroll(0);
            }
        });
    }

    /**
     * 改Alpha值
     *
     * @param dy 向上滑动的距离
     */
    private void updateScroll(int dy) {
        if (null == titleBar) {//如果不需要显示titleBar，则返回
            return;
        }
        if (maxScrollDistance == 0) {//最大距离未算出，避免除零
            return;
        }

        if (dy < 0) {//下拉时按0处理
            dy = 0;
        }
        // Ratio of the distance scrolled to the fade distance; for example, dy 200 with
        // maxScrollDistance 400 gives 0.5.
        float scaleF = Math.abs(dy * 1.0f / maxScrollDistance);
        // A negative maxScrollDistance (header shorter than title bar plus slide margin) always
        // takes this branch, since dy is never negative here, so the bar is shown opaque.
        if (dy > maxScrollDistance) {
            titleBar.titleView.setTitleAlpha(255);
            titleBar.titleView.setTitleBarOpaque(true);
        } else {
            // A title alpha of 150 or less is dropped to 0, so the title appears suddenly: with
            // maxScrollDistance 400, dy 200 gives 127 and stays hidden, while dy 300 gives 191 and
            // shows.
            int alpha = (int) (255 * scaleF);
            if (alpha <= 150) {
                alpha = 0;
            }
            titleBar.titleView.setTitleAlpha(alpha);
            titleBar.titleView.setTitleBarOpaque(false);
        }
        // The background image may still be loading; without a drawable, only the title is
        // updated.
        Drawable background = titleBar.titleBackground.getDrawable();
        if (background == null) {
            return;
        }
        if (dy > maxScrollDistance) {
            // mutate gives this drawable its own state, so the alpha change does not reach other
            // drawables that share its constant state.
            background.mutate().setAlpha(255);
            titleBar.titleBackground.setImageDrawable(background);
        } else {
            // Unlike the title, the background fades linearly with no cutoff: dy 200 of 400 gives
            // alpha 127.
            int alpha = (int) (scaleF * 255);
            background.mutate().setAlpha(alpha);
            titleBar.titleBackground.setImageDrawable(background);
        }
    }

    protected void showLoading() {
        getLoadingLayout().showLoading();
    }

    /**
     * Subclasses return false for no title bar; titleBar then stays null, and loadHeader,
     * updateScroll and initTitleBar skip all title work.
     */
    protected boolean shouldShowTitleBar() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so loadingSpace is already set for the lazy LoadingLayout.
        getLoadingLayout().startLoading();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.jaltalor_fragment_base_recycler_header, null);
        rootView.setOnTouchListener(this);//屏蔽下级点击事件
        // Must be found before any call to getLoadingLayout.
        loadingSpace = rootView.findViewById(R.id.layout_loading_space);

        // Header holder built from getHeaderLayoutRes and added to the list as its header view
        // further down.
        headerBinding = ViewHolderFactory.create(getActivity().getLayoutInflater(), getHeaderLayoutRes(), null, false);
        if (shouldShowTitleBar()) {
            titleBar = (TitleBarHolder) ViewHolderFactory.create(getActivity().getLayoutInflater(), R.layout.jaltalor_base_header_title_bar, null, false);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height of its
            // content.
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
            titleBar.getView().setLayoutParams(titleLayoutParams);
            ((RelativeLayout) rootView.findViewById(R.id.title_container)).addView(titleBar.getView());
        }

        recyclerView = (HeaderRecyclerView) rootView.findViewById(R.id.base_header_recycler_view);
        // Kept in a field because the scroll listener asks it for the first visible position.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ListItemDecoration listItemDecoration = createItemDecoration();
        if (null != listItemDecoration) {
            recyclerView.addItemDecoration(listItemDecoration);
        }

        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        headerBinding.getView().setLayoutParams(backgroundLayoutParams);
        recyclerView.addHeaderView3(headerBinding.getView());

        // Runs after titleBar and recyclerView exist, since loadHeader checks titleBar and
        // installs a listener on recyclerView.
        loadHeader(getHeaderImageUrl(), getScrollTarget());
        initTitleBar();

        // Returns the root view wrapped by attachSwipe rather than the bare root.
        return attachSwipe(rootView);
    }

    @Override
    public void onDestroy() {
        // Releases subscriptions before the base class teardown.
        unsubscribeAll();
        super.onDestroy();
    }

    public void unsubscribeAll() {
        // Skips the call when nothing was ever added.
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }
}
