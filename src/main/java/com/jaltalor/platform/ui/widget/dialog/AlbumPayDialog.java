/*
 * Shows a bottom dialog with an album's paid options: a VIP subscription and a direct purchase of
 * the album or of a single track. The constructor works out a purchase state from the album. That
 * state sets the window height and decides which buttons bindViews shows. Each button records a
 * tracking click and checks login. It then opens either the login page, the VIP page, or a payment
 * through PayNavigator, which shares the dialog's subscription holder. The dialog dismisses itself
 * as soon as a pay button is tapped, and payment callbacks arrive after that.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.api.purchase.MembershipResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.track.model.Track;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.pay.PayNavigator;
import com.jaltalor.platform.pay.VipInfoCache;
import com.jaltalor.platform.subscribe.LoginHelper;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.util.ImageUtils;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.PriceFormatter;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class AlbumPayDialog extends Dialog {

    private final Activity activity;
    /**
     * This is computed once in the constructor and read by both setupWindow and bindViews, so it
     * must be assigned before setupWindow runs.
     */
    private final PriceFormatter.PurchaseState payInfo;

    private Album album;
    private Track track;
    private TextView vipButton;
    private View tipSelectView;
    private TextView buyButton;

    /**
     * The VIP price request and both payment calls receive this one holder.
     */
    private SubscriptionEnable subscription = new SimpleSubscriptionEnable();

    public AlbumPayDialog(Activity activity, Album album, Track track) {
        super(activity, R.style.jaltalor_bottom_dialog);
        this.activity = activity;
        this.album = album;
        this.track = track;
        this.payInfo = PriceFormatter.of(album, false);
        setupWindow(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_album_pay);
        bindViews();
    }

    private void setupWindow(Context context) {
        // A partial purchase state gives a window 195 + 48 = 243 dp tall; any other state gives
        // 195 + 112 = 307 dp.
        int extraHeight = payInfo.isPartial() ? 48 : 112;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.jaltalorLoginDialogActivityAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dpToPx(195 + extraHeight);
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    private void onVipClicked() {
        TrackingUtils.trackButtonClick(ElementId.ALBUM_DETAIL_DIALOG_BTN_VIP, String.valueOf(album.getId()));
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
        TrackingUtils.trackButtonClick(ElementId.ALBUM_DETAIL_DIALOG_BTN_BUY, String.valueOf(album.getId()));
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginFailure() {
                NavigationHelper.forActivity(activity).startLogin();
            }

            @Override
            public void onLoginSuccess(String uid) {
                // The button stays disabled while payment runs and is re-enabled by either
                // callback, which blocks a second tap from starting a parallel payment.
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

                // Albums sold per item are paid for by the track's data id; all others are paid
                // for as a whole album.
                if (PriceFormatter.isSingleItemPurchase(album)) {
                    PayNavigator.payTrack(
                            String.valueOf(album.getId()),
                            String.valueOf(track.getDataId()),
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

    private void bindViews() {
        vipButton = (TextView) findViewById(R.id.btn_pay_vip);
        tipSelectView = findViewById(R.id.tv_tip_select);
        buyButton = (TextView) findViewById(R.id.btn_pay_album);

        TextView titleView = (TextView) findViewById(R.id.tv_album_title);
        ImageView coverView = (ImageView) findViewById(R.id.iv_album_cover);

        titleView.setText(album.getTitle());
        ImageUtils.loadImage(coverView, album.getCoverUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 8, 90, 90);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        findViewById(R.id.view_close).setOnClickListener(dismissListener);
        // An album that needs no purchase gets only the close handler. The pay buttons keep their
        // layout defaults and get no click listeners.
        if (!payInfo.needsPurchase()) {
            return;
        }
        buyButton.setText(PriceFormatter.buildPriceText(album));
        // The buy button's price text is set first; this call then decides which of the two
        // options and the tip are visible.
        updateButtons(payInfo.getVipPaid(), payInfo.getAlbumPaid());

        if (payInfo.getVipPaid()) {
            // This placeholder stays until the VIP price arrives, and stays for good if the
            // request fails.
            vipButton.setText("开通VIP 免费畅听");

            VipInfoCache.loadVipInfo(subscription, new VipInfoCache.VipInfoCallback() {

                @Override
                public void onSuccess(List<MembershipResponse.MembershipProduct> products) {
                    // The price comes from the first product returned, formatted by PriceFormatter
                    // and put before the fixed suffix.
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
                onVipClicked();
                dismiss();
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBuyClicked only starts the login check, and dismiss runs straight after it.
                // Login and payment therefore finish while the dialog is already closed.
                onBuyClicked();
                dismiss();
            }
        });
    }

    /**
     * Shows both buttons plus the tip when both options apply, and one button when only one
     * applies. If neither flag is set, nothing is changed and the layout's own visibility stays.
     */
    private void updateButtons(boolean showVip, boolean showAlbum) {
        if (showVip && showAlbum) {
            vipButton.setVisibility(View.VISIBLE);
            tipSelectView.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
        } else if (showVip) {
            vipButton.setVisibility(View.VISIBLE);
            tipSelectView.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        } else if (showAlbum) {
            vipButton.setVisibility(View.GONE);
            tipSelectView.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        }
    }
}
