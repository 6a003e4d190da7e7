/*
 * Shows the purchase view of an album inside a parent fragment that implements AlbumDetailView. It
 * binds a header (title, announcer, play count, numbered intro, cover), a two-tab pager (rich-text
 * detail and track list) and, depending on purchase state, a bottom bar with buy and VIP buttons.
 * onActivityCreated resolves the parent through findPayHost, reads the album and computes payState
 * once, then binds the header, tabs and bottom bar; the tabs and bottom bar both read payState.
 * The child track list calls back into onTrackBuyClick. Every purchase path passes a LoginHelper
 * login check before reaching PayNavigator, AlbumPayDialog or the VIP page.
 */
package com.jaltalor.platform.ui.album2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.AlbumDetailPageHolder;
import com.jaltalor.platform.albumdetail.RichTextHolder;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.api.purchase.MembershipResponse;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.model.item.ProductItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.pay.PayNavigator;
import com.jaltalor.platform.pay.VipInfoCache;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.ClassifyPagerAdapter;
import com.jaltalor.platform.ui.util.ColorUtils2;
import com.jaltalor.platform.ui.image.ImageUtils;
import com.jaltalor.platform.ui.album.AlbumDetailRouter;
import com.jaltalor.platform.ui.album.AudioListFragments;
import com.jaltalor.platform.ui.vipbuy.VipBuyFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.statusbar.StatusBarUtil;
import com.jaltalor.platform.ui.widget.dialog.AlbumPayDialog;
import com.jaltalor.platform.ui.widget.palette.Palette;
import com.jaltalor.platform.util.CountFormatter;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.PriceFormatter;
import com.jaltalor.platform.util.ToastUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumPayFragment extends BaseBindingFragment<AlbumDetailPageHolder> implements AlbumDetailView {

    /**
     * Parent view resolved in onActivityCreated. It stays null when the parent is not an
     * AlbumDetailView or lacks an album or title; the getters below then return null or false.
     */
    public AlbumDetailView host;
    private Album album;
    /**
     * Computed once from the album and the host's loaded flag and never refreshed here;
     * onTrackBuyClick builds its own fresh state instead of reading this one.
     */
    private PriceFormatter.PurchaseState payState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host = findPayHost(this);
        // With no usable host nothing is bound, and album and payState stay null.
        if (host == null) return;
        album = host.getAlbum();
        // isLoaded() is this fragment's own forwarder, so the value comes from the host resolved
        // on the line above.
        payState = PriceFormatter.of(album, isLoaded());
        bindHeader(album);
        // payState must be assigned before these two calls, because the default tab and the bottom
        // bar both read it.
        setupTabs();
        setupBottomBar();
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_pay_impl;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    private void bindHeader(final Album album) {
        AudioListFragments.bindSubscribeView(String.valueOf(album.getId()), bindingView.titleView, getActivity(), this);
        CommonTitleView.Builder titleBuilder = CommonTitleView.builder(album.getTitle());
        titleBuilder.background = 0;
        titleBuilder.showDivider = false;
        bindingView.titleView.apply(titleBuilder);
        bindingView.titleView.setActivity(getActivity());
        // The title text starts fully transparent. The offset listener below only ever sets it to
        // 0 or 255, with no gradual fade.
        bindingView.titleView.setTitleAlpha(0);
        // The app bar is padded by the title bar's full height, the button height plus the status
        // bar height. For example, a 48 px button and a 24 px status bar give 72 px of top
        // padding.
        int titleBarHeight = (int) getResources().getDimension(R.dimen.jaltalor_common_title_view_btn_height) + StatusBarUtil.getStatusBarHeight(getContext());
        bindingView.appBarLayout.setPadding(0, titleBarHeight, 0, 0);
        bindingView.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // A 12 dp margin converted to pixels once, when the listener is created.
            final int offsetThreshold = DensityUtils.dp2px(12.0F);

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapsing the AppBarLayout reports zero or negative offsets, so a positive
                // value is ignored.
                if (verticalOffset > 0) return;
                int h = bindingView.coverImage.getHeight();
                // The title appears only after the bar has scrolled past the cover height plus the
                // margin. For example, with a 300 px cover and a 36 px margin, the title stays
                // hidden until the absolute offset reaches 336.
                if (h + offsetThreshold > Math.abs(verticalOffset)) {
                    bindingView.titleView.setTitleAlpha(0);
                } else {
                    bindingView.titleView.setTitleAlpha(255);
                }
            }
        });

        bindingView.titleText.setText(album.getTitle());
        // getAnnouncer() may be null, as in the click handler below.
        String announcerName = album.getAnnouncer() == null ? "" : album.getAnnouncer().getNickname();
        bindingView.announcerText.setText(String.format("主播：%s", announcerName));
        bindingView.playCountText.setText(CountFormatter.formatCount(album.getPlayCount()));
        // buildIntroText returns null when the intro JSON yields nothing. In that case both the
        // intro row and its divider are hidden, and the text view keeps its layout text.
        String briefIntroText = buildIntroText(album);
        if (TextUtils.isEmpty(briefIntroText)) {
            bindingView.introLayout.setVisibility(View.GONE);
            bindingView.introDivider.setVisibility(View.GONE);
        } else {
            bindingView.briefIntroText.setText(briefIntroText);
        }
        ((ViewGroup.MarginLayoutParams) bindingView.coverImage.getLayoutParams())
                .setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        // The top margin set just above pushes the cover below the status bar before the image
        // loads.
        loadCover(album.getCoverUrl());
        bindingView.briefIntroText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field rather than the method parameter, so the null check covers a
                // click after the field changes.
                if (AlbumPayFragment.this.album == null) return;
                // A missing announcer is passed on as null, whereas the header text above
                // substitutes an empty string.
                String announcer = AlbumPayFragment.this.album.getAnnouncer() == null ? null :
                        AlbumPayFragment.this.album.getAnnouncer().getNickname();
                final AlbumDetailRouter.AlbumDetailArgs args = new AlbumDetailRouter.AlbumDetailArgs(AlbumPayFragment.this.album
                        .getTitle(), announcer, AlbumPayFragment.this.album.getCoverUrl(), AlbumPayFragment.this.album
                        .getBackgroundUrl(), AlbumPayFragment.this.album.getIntro());
                NavigationHelper.forActivity(getActivity())
                        .startFragment2(AlbumDetailRouter.createFragment(args));
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_DETAIL, null);
            }
        });
    }

    /**
     * No bar is shown when no purchase is needed (a VIP toast appears if the album is
     * VIP-playable) or when the album is both partial and trialable. Only the remaining states
     * inflate the stub.
     */
    private void setupBottomBar() {
        if (!payState.needsPurchase()) {
            if (payState.isVipPlayable()) {
                showVipToast();
            }
            return;
        }
        if (payState.isPartial() && payState.getTrialable()) {
            return;
        }
        // Reserves 50 dp under the coordinator so the content sits above the inflated bar.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bindingView.coordinatorLayout.getLayoutParams();
        lp.bottomMargin = DensityUtils.dp2px(50.0F);
        bindingView.coordinatorLayout.setLayoutParams(lp);
        // A ViewStub can be inflated only once, after which it leaves the hierarchy. This path
        // therefore runs once per created view.
        View view = ((ViewStub) bindingView.getView().findViewById(R.id.stub_bottom_bar)).inflate();
        final TextView buyButton = (TextView) view.findViewById(R.id.btn_buy);
        final TextView vipButton = (TextView) view.findViewById(R.id.btn_vip);
        buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // A null track id means a whole-album purchase. For single-item albums,
                // purchaseTrack stops at its "no paid track" toast, so from this button only album
                // purchases proceed. The button is passed so it can be disabled during payment.
                purchaseTrack(album, null, buyButton);
            }
        });
        vipButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                openVipPage();
            }
        });
        // The VIP button shows when getVipPaid() is true; the buy button shows when the album is
        // paid and not trialable. If both are false, toggleButtons changes nothing and both keep
        // their layout visibility.
        toggleButtons(buyButton, vipButton, payState.getVipPaid(), payState.getAlbumPaid() && !payState.getTrialable());
        buyButton.setText(PriceFormatter.buildPriceText(album));
        if (payState.getVipPaid()) {
            vipButton.setText("开通VIP 免费畅听");
            // The VIP label gets the first membership product's formatted price as a prefix once
            // the info loads. A failure leaves the static label set on the line above.
            VipInfoCache.loadVipInfo(this, new VipInfoCache.VipInfoCallback() {
                @Override
                public void onSuccess(List<MembershipResponse.MembershipProduct> data) {
                    vipButton.setText(PriceFormatter.formatPrice(data.get(0).getPrice()) + "元开通VIP 免费畅听");
                }

                @Override
                public void onFailure(String msg) {
                }
            });
        }
    }

    private void showVipToast() {
        ToastUtils.showCustomToast(null, R.layout.jaltalor_dialog_toast_vip);
    }

    private void openVipPage() {
        // When the user is not logged in, the login page is opened instead of the VIP page.
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                NavigationHelper.forActivity(getActivity()).startLogin();
            }

            @Override
            public void onLoginSuccess(String from) {
                // The VIP click is tracked only after login succeeds; onLoginFailure only opens
                // the login page.
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_VIP, null);
                NavigationHelper.forActivity(getActivity()).startFragment2(new VipBuyFragment());
            }
        });
    }

    @Override
    public String getTitle() {
        // This and the next two getters forward to the host, which lets child fragments that call
        // findPayHost resolve this fragment as their AlbumDetailView.
        return host != null ? host.getTitle() : null;
    }

    @Override
    public Album getAlbum() {
        return host != null ? host.getAlbum() : null;
    }

    @Override
    public boolean isLoaded() {
        return host != null ? host.isLoaded() : false;
    }

    /**
     * Loads the same URL twice: once into the cover view with a badge, and once as a Drawable
     * whose dominant Palette colour tints the app bar and title view.
     */
    private void loadCover(String coverUrl) {
        // The badge is picked from the album's VIP-only, trialable and partial-paid flags, and is
        // 0 when there is no album.
        final int label = album != null ? ProductItem.labelResourceFor(ProductItem.labelTypeFor(album.isVipOnly(), album.isTrialable(), album.isPartialPaid())) : 0;
        BaseDynamicView.loadImage(bindingView.coverImage, coverUrl, label, 8, 110, 110, R.mipmap.jaltalor_loading_img_1_to_1);
        ImageLoader.with(getActivity()).load(coverUrl)
                .bitmapTransform(ImageUtils.defaultTransform())
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(final Drawable resource) {
                        Bitmap bitmap = CountFormatter.drawableToBitmap(resource);
                        // If the drawable cannot be turned into a bitmap, the backgrounds keep
                        // their current colour.
                        if (bitmap == null) {
                            return;
                        }
                        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(@Nullable final Palette p) {
                                // Palette generation finishes asynchronously, so the fragment may
                                // already be detached or its binding gone by then.
                                if (getActivity() == null || bindingView == null) return;
                                int defaultColor = 0xFF415A83;
                                // Falls back to the fixed default colour when there is no palette
                                // or no dominant swatch. Either colour then goes through
                                // ColorUtils2.getShadeColor before being applied.
                                int backgroundColor = ColorUtils2.getShadeColor((p != null) &&
                                        p.getDominantSwatch() != null ? p
                                        .getDominantSwatch().getRgb() : defaultColor);
                                bindingView.appBarLayout.setBackgroundColor(backgroundColor);
                                bindingView.titleView.setBackgroundColor(backgroundColor);
                            }
                        });
                    }
                });
    }

    /**
     * Builds a numbered list from the non-empty intro fields, numbering only the fields present.
     * For example, shortIntro "A", empty contentValue and feeling "C" give "1, A\n2, C". When
     * feeling is empty, the text keeps a trailing newline.
     */
    public static String buildIntroText(Album album) {
        // A null parse result is treated the same as an intro whose three fields are all empty.
        PayIntroInfo info = GsonHelper.fromJson2(album.getIntroJson(), PayIntroInfo.class);
        if (info == null || info.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        int counter = 1;
        if (!TextUtils.isEmpty(info.shortIntro)) {
            sb.append(counter++).append(", ").append(info.shortIntro).append("\n");
        }
        if (!TextUtils.isEmpty(info.contentValue)) {
            sb.append(counter++).append(", ").append(info.contentValue).append("\n");
        }
        if (!TextUtils.isEmpty(info.feeling)) {
            sb.append(counter++).append(", ").append(info.feeling);
        }
        return sb.toString();
    }

    /**
     * Gson target for the album's intro JSON. Each field is bound through its SerializedName key.
     */
    public static class PayIntroInfo {
        @SerializedName("sp_shortIntro")
        public String shortIntro;
        @SerializedName("sp_contentValue")
        public String contentValue;
        @SerializedName("sp_feeling")
        public String feeling;

        /**
         * True only when all three fields are null or empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(shortIntro)
                    && TextUtils.isEmpty(contentValue)
                    && TextUtils.isEmpty(feeling);
        }
    }

    /**
     * First tab of the pager. It is added through AlbumPayFragment's child fragment manager, so
     * findPayHost resolves to AlbumPayFragment itself and the album comes through its forwarding
     * getters.
     */
    public static class PayDetailFragment extends BaseBindingFragment<RichTextHolder> {

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            AlbumDetailView host = findPayHost(this);
            if (host == null) return;
            // findPayHost already guarantees a non-null album here.
            bindingView.richTextView.setRichText(host.getAlbum().getRichText());
        }

        @Override
        public int setContent() {
            return R.layout.jaltalor_fragment_album_pay_impl_detail;
        }

        @Override
        protected LoadingLayout createLoadingLayout() {
            return null;
        }
    }

    /**
     * Supplies the fragment for the second tab.
     */
    protected Fragment createTrackListFragment() {
        return new AlbumTrackListFragment();
    }

    /**
     * Called by the track list for rows that need buying. It recomputes the purchase state with
     * the loaded flag forced to false.
     */
    public void onTrackBuyClick(int position, final Track track) {
        final PriceFormatter.PurchaseState state = PriceFormatter.of(album, false);
        // Tracks in an album that needs no purchase do nothing on a buy tap.
        if (!state.needsPurchase()) return;
        // Partial albums send VIP-paid ones to the VIP page and others straight to a single-track
        // purchase; no button is passed, so nothing is disabled.
        if (state.isPartial()) {
            if (state.getVipPaid()) {
                openVipPage();
            } else {
                purchaseTrack(album, String.valueOf(track.getDataId()), null);
            }
            return;
        }
        // Full-purchase albums open AlbumPayDialog for the track, but only after login succeeds.
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                NavigationHelper.forActivity(getActivity()).startLogin();
            }

            @Override
            public void onLoginSuccess(String from) {
                new AlbumPayDialog(getActivity(), album, track).show();
            }
        });
    }

    /**
     * Every purchase passes the login check first. A failed login is tracked with "login" and
     * opens the login page.
     */
    private void purchaseTrack(final Album album, final String trackId, final TextView button) {
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_BUY, "login");
                NavigationHelper.forActivity(getActivity()).startLogin();
            }

            @Override
            public void onLoginSuccess(String from) {
                // Disables the button for the duration of the payment; both callbacks below
                // re-enable it.
                setButtonEnabled(false);
                String albumId = String.valueOf(AlbumPayFragment.this.album.getId());
                TrackingUtils.trackButtonShow(ElementId.ALBUM_DETAIL_BUY, albumId);
                PayNavigator.PayResultCallback callback = new PayNavigator.PayResultCallback() {
                    @Override
                    public void onSuccess() {
                        setButtonEnabled(true);
                    }

                    @Override
                    public void onFailure() {
                        setButtonEnabled(true);
                        ToastUtils.showToast("支付出错了~");
                    }
                };
                // Single-item albums pay for one track and require a track id; other albums pay
                // for the whole album by id.
                if (PriceFormatter.isSingleItemPurchase(album)) {
                    if (trackId == null) {
                        ToastUtils.showToast("找不到付费单曲~");
                        return;
                    }
                    PayNavigator.payTrack(String.valueOf(album.getId()), trackId,
                            getActivity(), 12, AlbumPayFragment.this, callback);
                } else {
                    PayNavigator.payAlbum(albumId, getActivity(), 12, AlbumPayFragment.this, callback);
                }
            }

            private void setButtonEnabled(boolean enabled) {
                if (button != null) {
                    button.setEnabled(enabled);
                }
            }
        });
    }

    /**
     * Sets visibility only when at least one flag is true; with both false, both buttons stay as
     * inflated.
     */
    private void toggleButtons(TextView buyButton, TextView vipButton, boolean displayVipButton, boolean displayBuyButton) {
        if (displayVipButton && displayBuyButton) {
            vipButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
        } else if (displayVipButton) {
            vipButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        } else if (displayBuyButton) {
            vipButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tab 0 is the detail page and tab 1 the track list. When the parent is a BoughtAlbumFragment,
     * its status field stores the selected tab index, with -1 meaning none stored.
     */
    private void setupTabs() {
        final ClassifyPagerAdapter adapter = new ClassifyPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new PayDetailFragment(), "详情");
        adapter.addFragment(createTrackListFragment(), "节目");
        bindingView.viewPager.setAdapter(adapter);
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        bindingView.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Records each page change so that a later setupTabs under the same parent reopens
                // that tab.
                if (getParentFragment() instanceof BoughtAlbumFragment) {
                    ((BoughtAlbumFragment) getParentFragment()).status = position;
                }
            }
        });
        // Albums that need no purchase open on the track list (1); others open on the detail page
        // (0).
        int defaultPage = !payState.needsPurchase() ? 1 : 0;
        // A stored status other than -1 overrides the default page.
        if (getParentFragment() instanceof BoughtAlbumFragment &&
                ((BoughtAlbumFragment) getParentFragment()).status != -1) {
            defaultPage = ((BoughtAlbumFragment) getParentFragment()).status;
        }
        bindingView.viewPager.setCurrentItem(defaultPage);
        // Writes the chosen page back so that status always holds the visible tab from the start.
        if (getParentFragment() instanceof BoughtAlbumFragment) {
            ((BoughtAlbumFragment) getParentFragment()).status = defaultPage;
        }
    }

    /**
     * Shared by this fragment, PayDetailFragment and AlbumTrackListFragment.
     */
    public static AlbumDetailView findPayHost(Fragment f) {
        if (!(f.getParentFragment() instanceof AlbumDetailView)) return null;
        AlbumDetailView host = (AlbumDetailView) f.getParentFragment();
        // Returns null unless the parent has both an album and a title, so callers that get a host
        // can use both without null checks.
        return (host.getAlbum() == null || host.getTitle() == null) ? null : host;
    }
}
