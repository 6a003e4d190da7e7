/*
 * Shows an overlay view on the music player page with the same VIP or buy choices as the album pay
 * dialog. It inflates its layout into itself during construction and binds the buttons from a
 * purchase state computed from the album. Each tap records a tracking event and checks login. It
 * then opens the login page or the VIP page, or starts a track or album payment through
 * PayNavigator, using the subscription holder the caller passes in. The view stays visible after a
 * button tap; tapping the root mask hides it instead.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.purchase.MembershipResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.pay.PayNavigator;
import com.jaltalor.platform.pay.VipInfoCache;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.PriceFormatter;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class PayView extends FrameLayout {

    private final MusicPlayerActivity activity;

    private Album album;
    private Playable track;
    private TextView vipButton;
    private TextView tipView;
    private TextView buyButton;

    /**
     * The caller supplies this holder; this view only passes it to the VIP price request and the
     * payment calls.
     */
    private SubscriptionEnable subscription;

    public PayView(MusicPlayerActivity activity, SubscriptionEnable subscription, Album album, Playable track) {
        super(activity);
        this.activity = activity;
        this.album = album;
        this.track = track;
        this.subscription = subscription;
        // This runs inside the constructor, so album and subscription must be set beforehand,
        // because bindViews reads both.
        inflateLayout(activity);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_dialog_player_pay, this);
        bindViews();
    }

    private void onVipClicked() {
        TrackingUtils.trackButtonClick(ElementId.PLAY_PAGE_BTN_VIP, String.valueOf(album.getId()));
        // Without login, the login page opens instead of the VIP flow.
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                // Without a login, the user goes to the login page and the VIP page does not open.
                NavigationHelper.forActivity(activity).startLogin();
            }

            @Override
            public void onLoginSuccess(String uid) {
                JumpProxyActivity.startJumpProxy(activity, 23);
            }
        });
    }

    private void onBuyClicked() {
        TrackingUtils.trackButtonClick(ElementId.PLAY_PAGE_BTN_BUY, String.valueOf(album.getId()));
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                NavigationHelper.forActivity(activity).startLogin();
            }

            @Override
            public void onLoginSuccess(String uid) {
                // The button stays disabled until either payment callback re-enables it, so
                // repeated taps cannot start parallel payments.
                buyButton.setEnabled(false);
                PayNavigator.PayResultCallback payCallback = new PayNavigator.PayResultCallback() {

                    @Override
                    public void onFailure() {
                        buyButton.setEnabled(true);
                        ToastUtils.showShortToast("支付出错了~");
                    }

                    @Override
                    public void onSuccess() {
                        buyButton.setEnabled(true);
                    }
                };

                // In the single-item case the payment uses the current track's id, which setTrack
                // may have changed since construction.
                if (PriceFormatter.isSingleItemPurchase(album)) {
                    PayNavigator.payTrack(
                            String.valueOf(album.getId()),
                            track.getId(),
                            activity,
                            1223,
                            subscription,
                            payCallback);
                } else {
                    PayNavigator.payAlbum(
                            String.valueOf(album.getId()),
                            activity,
                            1223,
                            subscription,
                            payCallback);
                }
            }
        });
    }

    /**
     * This only affects later single-item payments; the buttons and price text are not rebuilt for
     * the new track.
     */
    public void setTrack(Playable track) {
        this.track = track;
    }

    private void bindViews() {
        vipButton = (TextView) findViewById(R.id.btn_pay_vip);
        tipView = (TextView) findViewById(R.id.tv_tip_select);
        buyButton = (TextView) findViewById(R.id.btn_pay_album);

        // The purchase state is evaluated once here and not stored, so button setup reflects the
        // album as it was when the view was built.
        PriceFormatter.PurchaseState payInfo = PriceFormatter.of(album, false);
        // An album that needs no purchase gets no button listeners and no root-tap handler.
        if (!payInfo.needsPurchase()) {
            return;
        }
        buyButton.setText(PriceFormatter.buildPriceText(album));
        updateButtons(payInfo.getVipPaid(), payInfo.getAlbumPaid());

        if (payInfo.getVipPaid()) {
            vipButton.setText("开通VIP 免费畅听");

            VipInfoCache.loadVipInfo(subscription, new VipInfoCache.VipInfoCallback() {

                @Override
                public void onSuccess(List<MembershipResponse.MembershipProduct> products) {
                    vipButton.setText(String.format("%s元开通VIP 免费畅听", PriceFormatter.formatPrice(products.get(0).getPrice())));
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the dialog version, the view is not hidden after a button tap.
                onVipClicked();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuyClicked();
            }
        });

        // 点击蒙层时隐藏本 View。
        findViewById(R.id.layout_player_pay_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the view in the hierarchy and its layout space, so the caller
                // can show it again by making it visible.
                setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Both options plus the tip appear when both apply, and a single button when only one applies.
     * With neither flag set, the layout's own visibility stays unchanged.
     */
    private void updateButtons(boolean showVip, boolean showAlbum) {
        if (showVip && showAlbum) {
            vipButton.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
        } else if (showVip) {
            vipButton.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        } else if (showAlbum) {
            vipButton.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        }
    }
}
