/*
 * onCreateView inflates the layout, hands the stubs and the player container to fields inherited
 * from BasicFragment, and wires up the connect button and the back key. onActivityCreated then
 * picks the starting tab, and onResume refreshes the device name and state from shared preferences
 * and AppStateHelper. The two static flags can be read outside this class: isInitDone is true from
 * the end of tab selection until onDestroy.
 */
package cn.brilaro.app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.helper.AppStateHelper;

/**
 * 首页：底部导航栏的设备、发现、录音、我的四个页面。
 * getInstance(tab) opens with a tab selected: 1 record, 2 discover, 3 me, any other value the
 * device tab. The tab views themselves are built by BasicFragment.
 */
public class HomeFragment2 extends BasicFragment {

    /**
     * Argument key that getInstance writes and onActivityCreated reads.
     */
    private static final String KEY_TAB = "home_tab";

    /**
     * 是否进入了首页的二级页面
     */
    public static boolean isEnterSecondPage = false;
    /**
     * 首页是否初始化完成
     */
    public static boolean isInitDone = false;

    private View rootView;
    private TextView deviceNameText;
    private TextView deviceStateText;

    public static HomeFragment2 getInstance(int tab) {
        HomeFragment2 fragment = new HomeFragment2();
        Bundle args = new Bundle();
        args.putInt(KEY_TAB, tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home2, container, false);
        // These inherited fields are assigned here, before the init calls and the tab selection
        // that follow.
        rootGroup = (ViewGroup) rootView.findViewById(R.id.view_suspend_player);
        discoverStub = (ViewStub) rootView.findViewById(R.id.stub_discovered);
        recordingStub = (ViewStub) rootView.findViewById(R.id.stub_recording);
        meStub = (ViewStub) rootView.findViewById(R.id.stub_me);

        View deviceView = rootView.findViewById(R.id.layout_home_device);
        deviceNameText = (TextView) rootView.findViewById(R.id.tv_home_device_name);
        deviceStateText = (TextView) rootView.findViewById(R.id.tv_home_device_state);
        rootView.findViewById(R.id.btn_home_connect_device).setOnClickListener(v -> expandPanelOrEnterDeviceType(true));
        setHomeDeviceViews(deviceView, null);

        initBottomBar();
        initConnectHintView();
        initConnectHintState();
        // The back key first leaves the me page's info editor or the square article, as on the other pages.
        rootView.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && (onBackInMeView() || onBackInSquareArticle()));
        // The key listener returns true only for a back press that one of the two handlers
        // consumed; other keys pass on. Only the focused view receives key events, so the root has
        // to be focusable and take focus.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        return rootView;
    }

    /**
     * The tab is chosen once the base page has its handler and member info.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset each time the page is created, so a true value left by an earlier instance does
        // not carry over.
        isEnterSecondPage = false;
        // Missing arguments count as 0 and fall to the default device tab; an unlisted value such
        // as 5 does the same.
        int tab = getArguments() == null ? 0 : getArguments().getInt(KEY_TAB, 0);
        switch (tab) {
            case 1:
                // performClick runs the tab's own click listener, so the start tab goes through
                // the same code as a tap.
                recordView.performClick();
                break;
            case 2:
                discoverView.performClick();
                break;
            case 3:
                meLayout.performClick();
                break;
            default:
                clickHome();
                break;
        }
        isInitDone = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a device connected from another screen shows on return.
        showDeviceInfo();
    }

    /**
     * 显示上次连接的盒子及其状态
     */
    private void showDeviceInfo() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE);
        String name = prefs.getString("beeba_last_box_info_name", "");
        // A missing or empty stored name shows the no-device text.
        deviceNameText.setText(TextUtils.isEmpty(name) ? getString(R.string.home_no_device) : name);
        int stateRes;
        // Codes 1, 2 and 4 map to online, offline and not bound; every other value, 3 included,
        // shows not connected.
        switch (AppStateHelper.getPlayerState(context)) {
            case 1:
                stateRes = R.string.home_device_online;
                break;
            case 2:
                stateRes = R.string.home_device_offline;
                break;
            case 4:
                stateRes = R.string.home_device_not_bound;
                break;
            default:
                stateRes = R.string.home_device_not_connected;
                break;
        }
        deviceStateText.setText(stateRes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here, so the flag only spans from tab selection to destruction.
        isInitDone = false;
    }
}
