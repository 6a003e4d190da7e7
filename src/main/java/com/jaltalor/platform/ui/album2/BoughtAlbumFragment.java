/*
 * Fetches an album by the id passed in the arguments and then checks whether the user has bought
 * it. Only after both steps does it swap the loading area for an AlbumPayFragment. That child
 * reads the result through getAlbum and isLoaded. Payment-done events (type 7) and login events
 * with code 1 on the EventBus only set payPending, and the next onResume repeats the purchase
 * check, which replaces the child fragment again. onStart and onStop pair a stopwatch with page
 * enter and leave tracking.
 */
package com.jaltalor.platform.ui.album2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TitleLoadingHolder;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.service.TimingRegistry;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.pay.BatchPaidAlbumPresenter;
import com.jaltalor.platform.pay.PurchaseStatusPresenter;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.tracking.PageInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.functions.Action1;

/**
 * The AlbumDetailView getters expose the loaded album and the bought flag to the child fragment.
 */
public class BoughtAlbumFragment extends BaseBindingFragment<TitleLoadingHolder> implements StatusBarCompat.StatusFontIcon, AlbumDetailView {

    private String albumId;
    private Album album;
    private boolean bought;
    public int status = -1;

    /**
     * 支付完成或登录成功后置为 true，onResume 时重新查询购买状态
     */
    private boolean payPending = false;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_loading;
    }

    /**
     * 获取专辑信息
     */
    private void loadAlbum() {
        new BatchPaidAlbumPresenter(this, new BatchPaidAlbumPresenter.PaidAlbumCallback() {
            @Override
            public void onError(String msg) {
                showError(msg);
            }

            @Override
            public void onAlbumLoaded(Album a) {
                // The album is stored before the purchase check, because showContentFragment does
                // nothing while album is null.
                album = a;
                checkPurchase();
            }
        }).loadBatchPaidAlbums(albumId);
    }

    /**
     * 查询用户购买状态
     */
    private void checkPurchase() {
        new PurchaseStatusPresenter(this, new PurchaseStatusPresenter.PurchaseStatusCallback() {
            @Override
            public void onStatus(boolean boughtValue, String msg) {
                // The presenter's value is kept as is, and isLoaded later returns it.
                bought = boughtValue;
                showContentFragment();
            }

            @Override
            public void onError(String msg) {
                // A failed status query counts as not bought, and the content is still shown
                // rather than an error.
                bought = false;
                showContentFragment();
            }
        }).notifyAlbumBoughtStatus(albumId);
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public String getTitle() {
        // The title is the album id, not the title that was passed in the arguments.
        return albumId;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.loadingContainer);
    }

    protected Fragment createContentFragment(){
        return new AlbumPayFragment();
    }

    @Override
    public Album getAlbum() {
        return album;
    }

    @Override
    public boolean isLoaded() {
        return bought;
    }

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    public void showContentFragment(){
        // A purchase check that finishes before the album has loaded is ignored here, and the
        // later onAlbumLoaded runs the check again.
        if(album == null){
            return;
        }
        // Each call builds a new AlbumPayFragment that replaces the previous one, so the child
        // re-reads the current bought value. commitAllowingStateLoss lets this run from network
        // callbacks that arrive after the state is saved.
        getChildFragmentManager().beginTransaction().replace(R.id.layout_loading_root, createContentFragment()).commitAllowingStateLoss();
        showContentView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        albumId = getArguments().getString("albumId");
        getArguments().getString("albumTitle");
        loadAlbum();

        // A retry runs the whole chain again, loading the album and then checking the purchase.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadAlbum();
            }
        });

        subscribeRxBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logHook("BoughtAlbumTAG", "onResume()", payPending);
        // The flag is cleared before the query starts, so one resume triggers at most one check
        // however many events came in.
        if(payPending){
            payPending = false;
            checkPurchase();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stopwatch key "7" must match the one in onStop so that start and stop stay paired.
        TimingRegistry.getStopwatch("7").start();
        TrackingUtils.trackPageEnter(PageInfo.ALBUM_DETAIL_PAGE_PAY);
    }

    @Override
    public void onStop() {
        super.onStop();
        TimingRegistry.getStopwatch("7").stop();
        TrackingUtils.trackPageLeave(PageInfo.ALBUM_DETAIL_PAGE_PAY);
    }

    /**
     * The keys "albumId" and "albumTitle" are read back in onActivityCreated.
     */
    public static BoughtAlbumFragment newInstance(String albumId, String albumImgUrl, String albumTitle) {
        BoughtAlbumFragment fragment = new BoughtAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImgUrl);
        bundle.putString("albumTitle", albumTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void subscribeRxBus(){
        // 监听支付后，查询购买状态
        addSubscription(EventBus.getInstance().toObservable(7,
                RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.logHook("BoughtAlbumTAG initRxBus() XIMALAYA_PAY_DONE rxMessage = " ,rxMessage.getObject());
                // The purchase check waits until the next onResume instead of running here.
                payPending = true;
            }
        }));
        // 监听登录后，查询购买状态
        addSubscription(EventBus.getInstance().toObservable(1,
                RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.logHook("BoughtAlbumTAG initRxBus() LOGIN_STATE_CHANGE rxMessage = " ,rxMessage.getCode());
                // Other login-state codes are only logged and do not trigger a new check.
                if(rxMessage.getCode() == 1){
                    payPending = true;
                }
            }
        }));
    }

}
