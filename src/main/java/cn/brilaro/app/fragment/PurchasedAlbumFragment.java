/*
 * Shows a grid of purchased albums taken from the static VipApi.PAY_ALBUMS list and opens an album
 * page when an item is tapped. onCreateView binds the views, sets up back-key handling, creates
 * the handler and then builds the grid. loadAlbums then either renders the current list at once
 * or, when the arguments carry position 13, first asks VipApi for VIP status and purchased albums.
 * In that case it renders once the handler receives message 6000. A 6001 failure is retried up to
 * three more times before its message text is shown as a tip. onDestroy releases the wait dialog,
 * handler and request queue, and onHiddenChanged restyles the status bar and reloads whenever the
 * fragment is shown again.
 */
package cn.brilaro.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.ChannelActivity;
import cn.brilaro.app.adapter.HomeGridAdapter;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.PayAlbumInfo;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.view.MyGridView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购专辑列表<br/>
 */
public class PurchasedAlbumFragment extends BasicFragment implements View.OnClickListener {
    private static final String TAG = "PurchasedAlbumFragment"; // 当前类的tag
    private Handler mHandler;
    private boolean waitDialogShowing;
    private View rootView;
    private ImageView backButton;
    private TextView titleView;
    private MyGridView gridView;
    /**
     * Created in setUpAlbumGrid; onDestroy cancels its request queue.
     */
    private VipApi albumManager;
    /**
     * Created once by initUserInfo and supplies the member phone and access token sent with the
     * purchased-albums request.
     */
    private MemberInfoStore userInfo;

    private CommonWaitDialog waitDialog;
    private View noContentLayout;
    private HomeGridAdapter adapter;
    /**
     * Read from the "from_fragment_position" argument; with no arguments it keeps its previous
     * value, which starts at 0.
     */
    private int fromPosition;
    /**
     * Reset to 0 on success and after giving up, so each new load starts with a fresh budget of
     * three retries.
     */
    private int retryCount; // 请求访问服务器接口的重试次数

    /**
     * Builds the arguments read by loadAlbums; generateBundle(13) makes the fragment request the
     * list through VipApi, while any other position shows the list VipApi already holds.
     */
    public static Bundle generateBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_fragment_position", position);
        return bundle;
    }

    /**
     * 初始化
     *
     * @param bundle 参数bundle
     * @return PurchasedAlbumFragment实例对象
     */
    public static PurchasedAlbumFragment newInstance(Bundle bundle) {
        PurchasedAlbumFragment fragment = new PurchasedAlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Removes every pending message and callback before dropping the handler, so a response that
     * is already queued is not handled after destruction.
     */
    private void releaseHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void initUserInfo() {
        if (userInfo == null) {
            userInfo = new MemberInfoStore(getActivity());
        }
    }

    /**
     * Shows the wait dialog, then starts the VIP-status and purchased-albums request with the
     * member's phone and access token; the outcome arrives on mHandler as 6000 or 6001. Each retry
     * calls this again, and showLoading reuses a dialog that still exists.
     */
    private void requestPurchasedAlbums() {
        showLoading(R.string.loading_please_wait);
        // 查询用户VIP信息//
        albumManager.getVIPStatusAndPurchasedAlbums(getActivity(), mHandler, userInfo.getMemberPhone(), userInfo.getMemberAccessToken());
    }

    /**
     * 返回上一页面
     */
    private void goBack() {
        // Does nothing unless the host is a ChannelActivity; otherwise it swaps in
        // HomeFragment2.getInstance(3).
        FragmentActivity activity = getActivity();
        if (activity instanceof ChannelActivity) {
            ChannelActivity channelActivity = (ChannelActivity) activity;
            channelActivity.replaceFragment(HomeFragment2.getInstance(3), 0, "");
        }
    }

    /**
     * albumManager and userInfo must exist before loadAlbums, because loadAlbums may call
     * requestPurchasedAlbums, which uses both.
     */
    private void setUpAlbumGrid() {
        albumManager = new VipApi();
        initUserInfo();
        CommonUtils.showTextViewContent(titleView, "已购专辑");
        adapter = new HomeGridAdapter(getActivity());
        adapter.setListener(new HomeGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HomeClassifyItemBean.SubclassBean subclass, int position) {
                // The id and URL come from the PayAlbumInfo fields copied in showPurchasedAlbums.
                openBeebaAlbumFragment(subclass.getId(), subclass.getUrl(), 2, 17);
            }
        });
        adapter.setShowPurchasedMark(false);
        gridView.setAdapter(adapter);
        loadAlbums();
    }

    private void initHandler() {
        // Built without an explicit Looper, so it runs on the thread that calls onCreateView, the
        // main thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages come from the VIP/purchased-album request started in
                // requestPurchasedAlbums, which is given this handler.
                switch (msg.what) {
                    case 6000: // 获取用户VIP信息成功
                        dismissWaitDialog();
                        retryCount = 0; // 重置重试次数
                        // The message carries no list; success renders whatever VipApi.PAY_ALBUMS
                        // holds at this point.
                        showPurchasedAlbums();
                        break;

                    case 6001: // 获取用户VIP信息失败
                        // Example: the first failure raises retryCount from 0 to 1 and requests
                        // again, and the same happens for the second and third failures. The
                        // fourth failure finds retryCount at 3 and shows msg.obj, cast to String,
                        // as a tip.
                        if (retryCount < 3) {
                            retryCount++;
                            requestPurchasedAlbums();
                        } else {
                            dismissWaitDialog();
                            retryCount = 0; // 重置重试次数
                            CommonUtils.showTip(getActivity(), (String) msg.obj);
                        }
                        break;

                    default:
                        break;
                }
                // Returning true marks every message as handled, unknown codes included.
                return true;
            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        // Must run before setListeners, focusRootView and setUpAlbumGrid, which all use these
        // views.
        backButton = (ImageView) rootView.findViewById(R.id.iv_back_channel);
        titleView = (TextView) rootView.findViewById(R.id.tv_home_title);
        noContentLayout = rootView.findViewById(R.id.layout_no_content);
        gridView = (MyGridView) rootView.findViewById(R.id.gv_song_list);
    }

    /**
     * Turns each PayAlbumInfo into a SubclassBean for HomeGridAdapter, copying id, title,
     * subtitle, image and URL, and gives every item pay type 2 and is_leaf "1". A null or empty
     * list only shows the no-content layout and leaves the adapter's items as they were.
     */
    private void showPurchasedAlbums() {
        List<PayAlbumInfo> list = VipApi.PAY_ALBUMS;
        if (list != null && list.size() > 0) {
            CommonUtils.setViewVisibilityState(noContentLayout, View.GONE);
            List<HomeClassifyItemBean.SubclassBean> mListSubclassBean = new ArrayList<HomeClassifyItemBean.SubclassBean>();
            for (int i = 0; i < VipApi.PAY_ALBUMS.size(); i++) {
                PayAlbumInfo payAlbumInfo = VipApi.PAY_ALBUMS.get(i);
                HomeClassifyItemBean.SubclassBean mSubclassBean = new HomeClassifyItemBean.SubclassBean();
                mSubclassBean.setId(payAlbumInfo.getList_id());
                mSubclassBean.setTitle(payAlbumInfo.getTitle());
                mSubclassBean.setSubtitle(payAlbumInfo.getSubtitle());
                mSubclassBean.setImg(payAlbumInfo.getImg());
                mSubclassBean.setUrl(payAlbumInfo.getUrl());
                mSubclassBean.setPay_type(2);
                mSubclassBean.setIs_leaf("1");
                mListSubclassBean.add(mSubclassBean);
            }
            adapter.setItems(mListSubclassBean);
            adapter.notifyDataSetChanged();
        } else {
            CommonUtils.setViewVisibilityState(noContentLayout, View.VISIBLE);
        }
    }

    /**
     * 返回按钮的键盘监听事件的相应
     */
    private void focusRootView() {
        // The root view must be focusable and hold focus for keyListener to receive the back key.
        rootView.setOnKeyListener(keyListener);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
    }

    /**
     * 返回按钮的键盘监听事件的相应
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Acting only on ACTION_DOWN means one press calls goBack once instead of again on
            // ACTION_UP.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        goBack();
                        return true;// true:不继续传播按键事件//
                }
            }
            return false;
        }
    };

    /**
     * Example: arguments from generateBundle(13) start a server request, while generateBundle(5),
     * or a bundle without the key (default 0), renders the stored list straight away.
     */
    private void loadAlbums() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromPosition = bundle.getInt("from_fragment_position", 0);
        }
        if (fromPosition != 13) {
            showPurchasedAlbums();
        } else {
            requestPurchasedAlbums();
        }
    }

    /**
     * Creates the dialog lazily and shows it only while the activity exists and is not finishing.
     * It passes mHandler to the dialog.
     */
    private void showLoading(int waitDialogStringId) {
        if (getActivity() != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(getActivity(), true);
        }
        if (waitDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            waitDialog.showWaitDialog(mHandler, waitDialogStringId);
            waitDialogShowing = true;
        }
    }

    @Override
    public void dismissWaitDialog() {
        if (waitDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            waitDialog.dismissWaitDialog();
            waitDialogShowing = false;
            waitDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_channel:
                goBack();
                break;
        }
    }

    /**
     * 生命周期函数中的onCreateView()
     *
     * @param savedInstanceState 状态
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_purchased_album, container, false);
        bindViews();
        setListeners();
        focusRootView();
        // The handler must exist before setUpAlbumGrid, because setUpAlbumGrid can start the request that
        // posts to it.
        initHandler();
        setUpAlbumGrid();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before releaseHandler, then cancels pending VipApi requests whose
        // results would otherwise go to a released handler.
        super.onDestroy();
        dismissWaitDialog();
        releaseHandler();
        if(albumManager != null){
            albumManager.cancleRequestQueue();
        }
    }

    /**
     * 1.FragmentTransaction的show/hide会接着上次的状态继续（即状态保持）<br>
     * 2.Activity stop 导致Fragment的生命周期变化。hide和show动作也随着变化<br>
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, nothing happens. When shown again, the status bar is restyled and the
        // albums reload; with position 13 in the arguments this sends a new request each time.
        super.onHiddenChanged(hidden);
        if (hidden) {
        } else { // 重新显示到最上面//
            // Uses a white bar with dark font where dark status-bar font is supported, otherwise a
            // black bar with the default font.
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).fitsSystemWindows(true).statusBarColor(R.color.white).init();
            } else {// 不支持，设置默认沉浸式状态栏效果//
                ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.black).init();
            }
            loadAlbums();
        }
    }
}
