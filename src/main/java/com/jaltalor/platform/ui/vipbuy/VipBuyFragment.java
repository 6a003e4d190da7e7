/*
 * Shows the VIP purchase screen: the user's membership status, a horizontal list of membership
 * products with a buy button, and a three-column grid of recommended albums grouped by category
 * tabs. Products come from VipInfoCache; choosing one records it in
 * VipCardAdapter.selectedPosition, and both the price label and onBuyClick read that shared index.
 * Recommendations load in two steps: a category presenter returns styles that become tabs, then
 * each selected tab starts a subject presenter whose items fill RecommendAdapter. Bus events with
 * id 513 refresh the status header and the price label.
 */
package com.jaltalor.platform.ui.vipbuy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.VipCenterHolder;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.AlbumItem;
import com.jaltalor.platform.model.albumdetail.AlbumEntityResponse.PayAlbumItem;
import com.jaltalor.platform.model.albumdetail.StyleListResponse.StyleItem;
import com.jaltalor.platform.api.purchase.MembershipResponse.MembershipProduct;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.home.SubjectCategoryPresenter;
import com.jaltalor.platform.home.SubjectCategoryView;
import com.jaltalor.platform.home.SubjectPresenter;
import com.jaltalor.platform.home.SubjectView;
import com.jaltalor.platform.pay.PayNavigator;
import com.jaltalor.platform.pay.VipInfoCache;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.PageInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.common.widget.JaltalorTabLayout;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.PriceFormatter;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.fragmentfactory.FragmentFactory;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 购买VIP
 */
public class VipBuyFragment extends BaseBindingFragment<VipCenterHolder> {

    /**
     * Holds the membership products and the selected index. It stays null until initCardList runs,
     * which is why updatePriceText checks it for null.
     */
    private VipCardAdapter cardAdapter;
    /**
     * Holds the recommended items, either AlbumItem or PayAlbumItem objects, and is refilled each
     * time a tab loads.
     */
    private RecommendAdapter recommendAdapter;

    /**
     * Wraps the content view with the base class's swipe layout.
     */
    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Only the product list is wrapped, so the showContentView and showError calls in the
        // VipInfoCache callback switch just that area.
        return LoadingLayout.wrap(bindingView.vipRecycler);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // initCardList must run before updatePriceText so the adapter is no longer null. The list
        // is still empty at that point, so the label is first filled later, when the load callback
        // selects the first product.
        initTitle();
        initCardList();
        bindUserInfo();
        updatePriceText();
        initRecommend();

        // Subscribes after the views are bound, so an incoming event can update them at once.
        subscribeMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the leave event in onStop, so each visible period of the page is tracked
        // once.
        TrackingUtils.trackPageEnter(PageInfo.USER_BUY_VIP);
    }

    @Override
    public void onStop() {
        super.onStop();
        TrackingUtils.trackPageLeave(PageInfo.USER_BUY_VIP);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_vip_buy;
    }

    /**
     * Listens on the bus for id 513 and re-reads the profile into the header and the price label.
     * The subscription goes through addSubscription rather than being kept in a field.
     */
    private void subscribeMessages(){
        addSubscription(EventBus.getInstance().toObservable(513,
                RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                bindUserInfo();
                updatePriceText();
            }
        }));
    }

    /**
     * Fills the avatar, name and membership line from the current profile, and does nothing when
     * no profile is loaded. In special-industry mode the baby's image and name replace the user's,
     * but only when baby info exists.
     */
    private void bindUserInfo() {
        UserProfile user = UserSession.getInstance().getProfile();
        if (user == null) {
            return;
        }
        String headImgUrl = user.getAvatarUrl();
        String nickName = user.getNickname();
        if (SettingsManager.getInstance(AppContextProvider.getContext()).isSpecialIndustry()) {
            BabyInfo babyInfo = UserSession.getInstance().getBabyInfo();
            if (babyInfo != null) {
                headImgUrl = babyInfo.getBabyImgUrl();
                nickName = babyInfo.getBabyName();
            }
        }

        // Uses the same default head image as placeholder and error image. The loaded drawable is
        // set by hand in the target callback.
        ImageLoader.with(getContext()).load(headImgUrl).placeholder(R.mipmap.jaltalor_bg_default_load_head_a).error(R.mipmap.jaltalor_bg_default_load_head_a)
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable target) {
                        bindingView.logoImage.setImageDrawable(target);
                    }
                });
        bindingView.usernameText.setText(nickName);

        // A date is shown when the VIP flag is set or any positive expiry time exists, so a lapsed
        // member still sees a date. For example, an expiry of yesterday gives "会员于<date>已过期" with
        // the off icon, and an expiry next month gives "<date>到期" with the on icon.
        if (user.isVip() || user.getVipExpiredAt() > 0) {
            // SimpleDateFormat.format accepts the long as epoch milliseconds and formats it in the
            // device's default time zone.
            String expiredTimeStr = new SimpleDateFormat("yyyy-MM-dd").format(user.getVipExpiredAt());
            if (user.getVipExpiredAt() < System.currentTimeMillis()) {
                bindingView.userStateText.setText("会员于" + expiredTimeStr + "已过期");
                bindingView.vipStatusIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
            } else {
                bindingView.userStateText.setText(expiredTimeStr +
                        "到期");
                bindingView.vipStatusIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
            }
        } else {
            bindingView.userStateText.setText("亲，您还不是会员哦");
            bindingView.vipStatusIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
        }
    }

    /**
     * 初始化标题栏
     */
    protected void initTitle() {
        // Builds a transparent title bar with brown text so the header background shows through.
        CommonTitleView.Builder titleBuilder = CommonTitleView.newBuilder("VIP会员");
        titleBuilder.backgroundColor = Color.TRANSPARENT;
        titleBuilder.dividerColor = Color.TRANSPARENT;
        titleBuilder.titleColor = Color.parseColor("#6f4c46");
        bindingView.titleView.setup(titleBuilder);
        // Gives the title view the host activity, which it needs for its own actions.
        bindingView.titleView.setActivity(getActivity());
        bindingView.logoImage.setBorder(Color.TRANSPARENT,Color.TRANSPARENT, Color.argb(34, 255, 255, 255));
    }

    /**
     * Sets the buy button label from the selected product's price. It returns early while there is
     * no profile or no product, for example during the first call from onActivityCreated.
     */
    private void updatePriceText() {
        UserProfile user = UserSession.getInstance().getProfile();
        if(user == null || cardAdapter == null || cardAdapter.getItemCount() == 0){
            return;
        }

        MembershipProduct product = cardAdapter.getItem(cardAdapter.selectedPosition);

        // The renew wording is used when the flag is set or the expiry is at or after now. A past
        // expiry with the flag cleared gives the open wording, e.g. "立即以30元开通" for a price that
        // formats as 30.
        if (user.isVip() || user.getVipExpiredAt() >= System.currentTimeMillis()) {
            bindingView.buyButton.setText(String.format("立即以%s元续费",
                    PriceFormatter.formatPrice(product.getPrice())));
        } else {
            bindingView.buyButton.setText(String.format("立即以%s元开通", PriceFormatter.formatPrice(product.getPrice())));
        }
    }

    /**
     * Sets up the horizontal product list, its selection listener and the buy button, then starts
     * the product load.
     */
    private void initCardList() {
        cardAdapter = new VipCardAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        bindingView.vipRecycler.setLayoutManager(layoutManager);
        bindingView.vipRecycler.setAdapter(cardAdapter);
        // Spacing: only the first card gets an 18dp left margin, and every card gets 10dp on the
        // right, so the gap between cards is 10dp.
        bindingView.vipRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if(position == 0){
                    outRect.left = DensityUtils.dp2px(18.0F);
                }
                outRect.right = DensityUtils.dp2px(10.0F);
            }
        });
        // Handles a product choice. It stores the index, rebinds every card so only the new one
        // shows as selected, updates the prompt text, then updates the price label. The load
        // callback also calls it directly to preselect item 0.
        BaseRecyclerAdapter.OnItemClickListener<MembershipProduct> itemClickListener = new BaseRecyclerAdapter.OnItemClickListener<MembershipProduct>() {
            @Override
            public void onItemClick(int position, View view, MembershipProduct data) {
                cardAdapter.selectedPosition = position;
                cardAdapter.notifyDataSetChanged();
                // The prompt line is hidden when the product has no prompt. Its text is set in
                // either case.
                bindingView.tipsText.setVisibility(TextUtils.isEmpty(data.getPrompt()) ? View.GONE : View.VISIBLE);
                bindingView.tipsText.setText("温馨提示："+data.getPrompt());

                updatePriceText();
            }
        };
        cardAdapter.setOnItemClickListener(itemClickListener);
        // The debounced listener filters out fast repeated taps that would otherwise start several
        // payments.
        bindingView.buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                onBuyClick();
            }
        });

        // On success, adds the products, selects the first one through the same listener a tap
        // would use, and reveals the list. On failure, shows the loading layout's error state with
        // no message.
        VipInfoCache.loadVipInfo(this, new VipInfoCache.VipInfoCallback() {
            @Override
            public void onSuccess(List<MembershipProduct> memberships) {
                cardAdapter.addAll(memberships);
                cardAdapter.notifyDataSetChanged();
                itemClickListener.onItemClick(0, bindingView.vipRecycler, memberships.get(0));
                showContentView();
            }

            @Override
            public void onFailure(String errorMsg) {
                showError(null);
            }
        });
    }


    /**
     * Starts payment for the selected product. It does nothing while the list is empty. The button
     * stays disabled until the payment callback reports success or failure.
     */
    private void onBuyClick() {
        if(cardAdapter.getItemCount() == 0){
            return;
        }

        bindingView.buyButton.setEnabled(false);
        MembershipProduct product = cardAdapter.getItem(cardAdapter.selectedPosition);

        // Tracks the click along with the selected product's raw price value.
        TrackingUtils.trackButtonClick(ElementId.USER_BUY_VIP_BTN_VIP,String.valueOf(product.getPrice()));

        PayNavigator.PayResultCallback resultCallback = new PayNavigator.PayResultCallback() {
            @Override
            public void onFailure() {
                bindingView.buyButton.setEnabled(true);
                ToastUtils.show("支付出错了~");
            }

            @Override
            public void onSuccess() {
                bindingView.buyButton.setEnabled(true);
            }
        };

        // Passes the product id, the host activity, the request code and this fragment to
        // PayNavigator, which reports back through resultCallback.
        PayNavigator.payVip(product.getId(), getActivity(), 1225,this,
                resultCallback);
    }

    /**
     * Sets up the recommendation grid and its click routing, then loads the category list that
     * drives the tabs.
     */
    private void initRecommend() {
        recommendAdapter = new RecommendAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        bindingView.recommendRecycler.setLayoutManager(layoutManager);
        bindingView.recommendRecycler.setAdapter(recommendAdapter);
        // Each cell gets 3dp on both sides. In a three-column grid, positions 3 and above are the
        // second row and after, so only they get the 22dp top gap.
        bindingView.recommendRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                outRect.left = DensityUtils.dp2px(3.0F);
                outRect.right = DensityUtils.dp2px(3.0F);
                if(position >= 3){
                    outRect.top = DensityUtils.dp2px(22.0F);
                }
            }
        });

        // An AlbumItem opens a detail page: purchasable albums use createFragmentWithExtra and
        // others use createFragmentWithType with supplier and id. A PayAlbumItem always uses
        // createFragmentWithExtra. Any other type is ignored, with no navigation and no tracking.
        recommendAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, View view, Object data) {
                if(data instanceof AlbumItem){
                    AlbumItem albumItem = (AlbumItem) data;
                    Fragment fragment;
                    if(albumItem.isPurchasable()){
                        fragment = FragmentFactory.getInstance().createFragmentWithExtra(getActivity(),
                                String.valueOf(albumItem.getOriginId()),albumItem.getTitle(),albumItem.getName());
                    }else {
                        fragment = FragmentFactory.getInstance().createFragmentWithType(getActivity(),
                                String.valueOf(albumItem.getOriginId()),
                                albumItem.getOriginSupplierId(),
                                albumItem.getId(),
                                albumItem.getTitle());
                    }
                    NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
                    TrackingUtils.trackButtonClick(ElementId.USER_BUY_VIP_REM_CARD,albumItem.getName());
                }else if(data instanceof PayAlbumItem){
                    PayAlbumItem payAlbumItem = (PayAlbumItem) data;
                    Fragment fragment = FragmentFactory.getInstance().createFragmentWithExtra(getActivity(),
                            payAlbumItem.getAlbumId(),payAlbumItem.getImgPath(),payAlbumItem.getAlbumTitle());
                    NavigationHelper.forActivity(getActivity()).startFragment2(fragment);
                    TrackingUtils.trackButtonClick(ElementId.USER_BUY_VIP_REM_CARD,payAlbumItem.getAlbumTitle());
                }
            }
        });

        // Only showFirstPage does anything, and it turns the returned styles into tabs. Loading,
        // error, paging and end states are ignored.
        SubjectCategoryView subjectCategoryView = new SubjectCategoryView() {
            @Override
            public void showFirstPage(List<StyleItem> data) {
                initTabs(data);
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void showError(String message) {

            }

            @Override
            public void showMore(List<StyleItem> data) {

            }

            @Override
            public void showEnd() {

            }
        };

        SubjectCategoryPresenter subjectCategoryPresenter = new SubjectCategoryPresenter(this, subjectCategoryView);
        // The category id depends on the special-industry setting, so each mode gets its own set
        // of tabs.
        if(SettingsManager.getInstance(getContext()).isSpecialIndustry()){ // 儿童模式
            subjectCategoryPresenter.setCategoryId("25fa730d78da4cfbb76f63088b330d85");
        }else {
            subjectCategoryPresenter.setCategoryId("260921098c3c47548c44ba5594751895");
        }
        // The result comes back through showFirstPage, which calls initTabs.
        subjectCategoryPresenter.loadCategories();
    }

    /**
     * Adds one tab per style in list order, so a tab's position is also its index into styles. It
     * then loads the first style directly instead of waiting for a selection event.
     */
    private void initTabs(List<StyleItem> styles) {
        android.support.design.widget.TabLayout tabLayout = bindingView.tabLayout;
        // Four tabs or fewer use mode 1 and more use mode 0; the value is passed to JaltalorTabLayout
        // unchanged.
        tabLayout.setTabMode(styles.size() <= 4 ? 1 : 0);
        for(StyleItem style : styles){
            bindingView.tabLayout.addTab(bindingView.tabLayout.newTab().setText(style.getName()));
        }
        // Selecting a tab loads that style's recommendations. Reselecting the current tab does
        // nothing, so it does not reload.
        tabLayout.addOnTabSelectedListener(new JaltalorTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(JaltalorTabLayout.Tab tab) {
                final StyleItem selectedStyle = styles.get(tab.getPosition());
                loadRecommend(selectedStyle);
            }

            @Override
            public void onTabUnselected(JaltalorTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(JaltalorTabLayout.Tab tab) {

            }
        });

        // 默认选择第一个
        loadRecommend(styles.get(0));
    }

    /**
     * Creates a new presenter for each load, tagged with the style id. A non-empty result replaces
     * the grid with at most its first six items: 10 items show 6, and 4 items show 4. A null or
     * empty result leaves the previous items in place.
     */
    private void loadRecommend(StyleItem style) {
        SubjectView subjectView = new SubjectView() {
            @Override
            public void showItems(List data) {
                if(data != null && !data.isEmpty()){
                    recommendAdapter.clear();
                    // Six items fill two full rows of the three-column grid.
                    List subList = data.subList(0,Math.min(data.size(),6));

                    recommendAdapter.addAll(subList);
                    recommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void showError(String message) {

            }

            // Always returns false for every result.
            @Override
            public boolean interceptResult(AlbumEntity albumEntity) {
                return false;
            }
        };

        SubjectPresenter subjectPresenter = new SubjectPresenter(this, subjectView);
        subjectPresenter.setTag(style.getId());
        subjectPresenter.loadSubject();
    }

    /**
     * selectedPosition is public, so both the fragment's click listener and each VipCardHolder
     * read it. It starts at 0, matching the preselection done after loading.
     */
    public static class VipCardAdapter extends BaseRecyclerAdapter<MembershipProduct> {
        public int selectedPosition = 0;

        public VipCardAdapter(Context c) {
            super(c);
        }

        @Override
        protected ViewFactory createViewFactory() {
            return new SimpleViewFactory() {
                @Override
                public View createView(int viewType) {
                    // Each holder gets the adapter so bind can compare its position with
                    // selectedPosition.
                    return new VipCardHolder(context,VipCardAdapter.this);
                }

                @Override
                public void onBindView(RecyclerView.ViewHolder holder, int position) {
                    // Replaces the item's layout params with wrap-content on every bind, so each
                    // card sizes to its own content in the horizontal list.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.itemView.setLayoutParams(params);
                }
            };
        }
    }

    /**
     * Binds one membership product to a card showing corner mark, name, price, struck-through
     * original price and selected state.
     */
    public static class VipCardHolder extends BaseItemView implements ItemBinder<MembershipProduct> {

        private final VipCardAdapter adapter;

        private TextView tips;
        private TextView titleText;
        private TextView price;
        private TextView priceOrigin;
        private View vipBackground;

        public VipCardHolder(Context context, VipCardAdapter adapter) {
            super(context);
            this.adapter = adapter;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_vipbuy_vip;
        }

        @Override
        protected void findViews() {
            tips = (TextView) findViewById(R.id.tv_tips);
            titleText = (TextView) findViewById(R.id.tv_title);
            price = (TextView) findViewById(R.id.tv_price);
            priceOrigin = (TextView) findViewById(R.id.tv_price_origin);
            vipBackground = findViewById(R.id.layout_vip_bg);
            // The strike-through flag is added once when views are found, so every bind keeps it.
            priceOrigin.setPaintFlags(priceOrigin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        protected void initListeners() {

        }

        @Override
        protected void initData() {

        }

        @Override
        public void bind(int position, MembershipProduct data) {
            // INVISIBLE rather than GONE keeps the corner-mark space, so cards with and without a
            // mark line up.
            if(TextUtils.isEmpty(data.getCornerMark())){
                tips.setVisibility(View.INVISIBLE);
            }else {
                tips.setVisibility(View.VISIBLE);
            }
            tips.setText(data.getCornerMark());
            titleText.setText(data.getName());
            price.setText("￥"+ PriceFormatter.formatPrice(data.getPrice()));
            // The original price shows only when it is positive; otherwise its space is kept but
            // left empty.
            if(data.getOriginPrice() > 0){
                priceOrigin.setText("￥"+ PriceFormatter.formatPrice(data.getOriginPrice()));
                priceOrigin.setVisibility(View.VISIBLE);
            }else {
                priceOrigin.setVisibility(View.INVISIBLE);
            }

            // Sets the selected state on the background view so its drawable can show the
            // highlight. Because a tap rebinds every card, the previous card is cleared in the
            // same pass.
            if(adapter.selectedPosition == position){
                vipBackground.setSelected(true);
            }else {
                vipBackground.setSelected(false);
            }
        }
    }

    /**
     * Holds items of type Object, since a subject result can mix AlbumItem and PayAlbumItem
     * entries.
     */
    public static class RecommendAdapter extends BaseRecyclerAdapter<Object> {

        public RecommendAdapter(Context c) {
            super(c);
        }

        @Override
        protected ViewFactory createViewFactory() {
            return new SimpleViewFactory() {
                @Override
                public View createView(int viewType) {
                    return new RecommendHolder(context);
                }
            };
        }
    }

    /**
     * Binds one recommendation cell: cover with label badge, title and play count.
     */
    private static class RecommendHolder extends BaseItemView implements ItemBinder<Object> {

        private ImageView cover;
        private TextView title;
        private TextView playCount;

        public RecommendHolder(Context context) {
            super(context);
        }

        @Override
        protected void findViews() {
            cover = (ImageView) findViewById(R.id.iv_album_cover);
            title = (TextView) findViewById(R.id.tv_album_title);
            playCount = (TextView) findViewById(R.id.tv_play_count);
        }

        @Override
        protected void initListeners() {

        }

        @Override
        protected void initData() {

        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_buyvip_recommend;
        }

        @Override
        public void bind(int position, Object data) {
            // Chooses fields by runtime type. An item of any other type leaves the views as they
            // are.
            if(data instanceof AlbumItem){
                AlbumItem albumItem = (AlbumItem) data;
                // The badge resource is derived from the album's own label type.
                int pLabelRes = ProductItem.labelResourceFor(ProductItem.labelTypeOf(albumItem));
                BaseDynamicView.loadImage(cover, albumItem.getTitle(), pLabelRes,8,90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
                title.setText(albumItem.getName());
                playCount.setText(CountFormatter.formatCount(albumItem.getPlaysCount()));
                playCount.setVisibility(View.VISIBLE);
            }else if(data instanceof PayAlbumItem){
                PayAlbumItem payAlbumItem = (PayAlbumItem) data;
                // For paid albums the label type is built from fixed flags plus the item's VIP
                // flag.
                int pLabelRes = ProductItem.labelResourceFor(ProductItem.labelTypeFor(true, payAlbumItem.isVip(), true));
                BaseDynamicView.loadImage(cover, payAlbumItem.getTitle(), pLabelRes,8,90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
                title.setText(payAlbumItem.getAlbumTitle());
                // Paid albums carry no play count here, so "0" is set and the view is made
                // INVISIBLE, which keeps the cell height the same as album cells.
                playCount.setText(CountFormatter.formatCount(0L));
                playCount.setVisibility(View.INVISIBLE);
            }
        }
    }
}
