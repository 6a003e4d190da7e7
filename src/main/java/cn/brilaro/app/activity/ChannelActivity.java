/*
 * Hosts the main screen's pages as fragments in R.id.container. Each page is stored in a
 * SparseArray under its page position and tagged with that position, so restoreFragments can
 * rebuild the map after recreation. Every page switch goes through showFragment, which decides on
 * each call whether the page being left is hidden or removed, then records the new current page
 * and position. The activity also registers as the device status listener and passes song title,
 * artist and play state to every PlayerStatusCallback. It relays raw touch events to registered
 * ChannelCallbacks, and a broadcast receiver lets other components close it or report a box
 * connection.
 */
package cn.brilaro.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.Logger;
import cn.brilaro.app.R;
import cn.brilaro.app.callback.PlayerStatusCallback;
import cn.brilaro.app.constants.PageType;
import cn.brilaro.app.device.DevicePlayInfoListenerManager;
import cn.brilaro.app.fragment.AlbumFragment;
import cn.brilaro.app.fragment.CategoryFragment;
import cn.brilaro.app.fragment.CollectionFragment;
import cn.brilaro.app.fragment.DragonflyFragment;
import cn.brilaro.app.fragment.EngineerFatherFragment;
import cn.brilaro.app.fragment.HomeFragment2;
import cn.brilaro.app.fragment.JsWebViewFragment;
import cn.brilaro.app.fragment.MyCacheFragment;
import cn.brilaro.app.fragment.OrganizationFragment;
import cn.brilaro.app.fragment.PurchasedAlbumFragment;
import cn.brilaro.app.fragment.SearchFragment;
import cn.brilaro.app.fragment.SettingFragment;
import cn.brilaro.app.fragment.SongListFragment;
import cn.brilaro.app.fragment.UsbMusicFragment;
import cn.brilaro.app.fragment.XmlyFragment;
import cn.brilaro.app.fragment.XmlyFreeAlbumFragment;
import cn.brilaro.app.fragment.XsjyFragment;
import cn.brilaro.app.helper.ChannelControlHelper;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.MpdChangeSongInfo;
import cn.brilaro.app.request.ProtocolApi;

/**
 * 主界面：承载首页（设备/发现/录音/我的）以及各个频道页面的Fragment。
 * The page positions are those of constants.PageType. loadFragment keeps the page it leaves (it is
 * hidden and comes back as it was); replaceFragment drops the page it leaves.
 */
public class ChannelActivity extends BasicActivity implements DevicePlayInfoListenerManager.DeviceStatusListener {

    private static final String TAG = "ChannelActivity";

    /**
     * Set by the splash screen: the app version is checked once when the main screen opens.
     */
    public static boolean NEED_CHECK_APP_VERSION = false;
    /**
     * The user closed the box-connection hint bar.
     */
    public static boolean isCloseMpdStateBarHint = false;
    /**
     * True while a main screen exists (between onCreate and onDestroy).
     */
    public static boolean isActivityRun = false;

    /**
     * Static, so the listeners survive a recreation and are shared by every instance. The
     * copy-on-write list lets a callback unregister itself while playerInfo iterates over it.
     */
    private static final List<PlayerStatusCallback> playerStatusCallbacks = new CopyOnWriteArrayList<>();

    private final List<ChannelCallback> touchCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Maps position to page. Hidden pages stay in it, so loadFragment(int) can bring one back with
     * its state.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private Fragment currentFragment;
    /**
     * Starts at 0 and is changed only by showFragment and restoreFragments. createFragment reads
     * it before it is updated, so SearchFragment receives the position of the page being left.
     */
    private int currentPosition = 0;
    /**
     * Receives posts from the version check on the main thread; onDestroy clears them.
     */
    private Handler handler = new Handler();

    /**
     * 绑定的设备数量：-1 未获取，0 未绑定
     */
    private int bindedDeviceSize = -1;

    private final BroadcastReceiver channelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // FINISH_CHANNEL_ACTIVITY closes this screen, MPD_CONNECT_SUCCESS hands the connection
            // event to ChannelControlHelper, and any other action is ignored.
            if ("FINISH_CHANNEL_ACTIVITY".equals(intent.getAction())) {
                finish();
            } else if ("MPD_CONNECT_SUCCESS".equals(intent.getAction())) {
                ChannelControlHelper.connectMpdSuccess(ChannelActivity.this);
            }
        }
    };

    /**
     * Touch events of the screen, handed to the page that registered (its gesture detector).
     */
    public interface ChannelCallback {
        boolean onTouchEvent(MotionEvent event);
    }

    /**
     * Touch events of the player panel.
     */
    public interface TouchListener {
        boolean onTouchEvent(MotionEvent event);
    }

    public static void addPlayerStatusChangeListener(PlayerStatusCallback callback) {
        if (callback != null && !playerStatusCallbacks.contains(callback)) {
            playerStatusCallbacks.add(callback);
        }
    }

    public static void deletePlayerStatusChangeListener(PlayerStatusCallback callback) {
        playerStatusCallbacks.remove(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        isActivityRun = true;
        DevicePlayInfoListenerManager.getInstance().setDeviceStatusListener(this);
        ChannelControlHelper.registerReceiver(this, channelReceiver);

        Intent intent = getIntent();
        bindedDeviceSize = intent.getIntExtra("binded_device_size", -1);
        boolean isLaunchApp = intent.getBooleanExtra("is_launch_app", false);
        Logger.i(TAG, "binded_device_size: " + bindedDeviceSize + ", is_launch_app: " + isLaunchApp);

        // A fresh start shows HOME and may then open an album on top of it. After recreation the
        // fragment manager has already re-added the pages, so they are adopted rather than added a
        // second time.
        if (savedInstanceState == null) {
            loadFragment(PageType.HOME);
            openAlbumFromIntent(intent);
        } else {
            restoreFragments();
        }

        if (NEED_CHECK_APP_VERSION) {
            // The flag is cleared before the call, so the check runs once even if the activity is
            // recreated.
            NEED_CHECK_APP_VERSION = false;
            ProtocolApi.checkAppVersion(this, handler);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras instead of those
        // from the launch.
        setIntent(intent);
        openAlbumFromIntent(intent);
    }

    /**
     * 打开网页(beeba://list?list_id=)或推送(umeng_action=songlist)指定的歌单
     */
    private void openAlbumFromIntent(Intent intent) {
        String albumId = intent.getStringExtra("init_album_id");
        // init_album_id takes priority, and the push payload is used only when it is empty. For
        // example, with no init_album_id, umeng_action "songlist" and umeng_action_param "42", the
        // ALBUM page opens for 42; any other umeng_action opens nothing.
        if (TextUtils.isEmpty(albumId) && "songlist".equals(intent.getStringExtra("umeng_action"))) {
            albumId = intent.getStringExtra("umeng_action_param");
        }
        if (!TextUtils.isEmpty(albumId)) {
            Logger.i(TAG, "打开歌单: " + albumId);
            // Uses the Bundle overload, so a new album page is always created and replaces any
            // previous album page at that position.
            loadFragment(AlbumFragment.generateBundle(albumId, "", 0, 0), PageType.ALBUM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelControlHelper.setAtAppInterface(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelControlHelper.setAtAppInterface(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelControlHelper.unregisterReceiver(this, channelReceiver);
        isActivityRun = false;
        DevicePlayInfoListenerManager.getInstance().removeListener(this);
        // A null token removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isActivityRun() {
        // The static flag stays true until onDestroy; adding isFinishing makes this report false
        // as soon as finish has been called.
        return isActivityRun && !isFinishing();
    }

    /**
     * 重建后接管系统恢复到容器中的页面
     */
    private void restoreFragments() {
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                // Only pages in the main container whose tag is a plain number are adopted; every
                // other fragment is left to the fragment manager.
                if (f == null || f.getId() != R.id.container || f.getTag() == null
                        || f.getTag().isEmpty() || !TextUtils.isDigitsOnly(f.getTag())) {
                    continue;
                }
                int position = Integer.parseInt(f.getTag());
                fragments.put(position, f);
                // The page that was showing is the one that is not hidden. If several are not
                // hidden, the last one in the list wins.
                if (!f.isHidden()) {
                    currentFragment = f;
                    currentPosition = position;
                }
            }
        }
        // No visible page was restored, so HOME is shown to avoid an empty container.
        if (currentFragment == null) {
            loadFragment(PageType.HOME);
        }
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * 显示指定位置的页面；已打开过则恢复原样
     */
    public void loadFragment(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // The empty string is the search keyword, which only SEARCH uses.
            fragment = createFragment(position, null, "");
        }
        showFragment(fragment, position, false);
    }

    /**
     * 以新参数打开指定位置的页面
     */
    public void loadFragment(Bundle args, int position) {
        showFragment(createFragment(position, args, ""), position, false);
    }

    /**
     * 以新建的页面替换当前页面（位置1时参数为搜索关键字）
     */
    public void replaceFragment(int position, String arguments) {
        showFragment(createFragment(position, null, arguments), position, true);
    }

    public void replaceFragment(Fragment fragment, int position, String arguments) {
        showFragment(fragment, position, true);
    }

    private Fragment createFragment(int position, Bundle args, String arguments) {
        // Any position without its own case, HOME included, falls back to HomeFragment2.
        // XMLY_ALBUM and XMLY_FREE_ALBUM share one page class.
        switch (position) {
            case PageType.SEARCH:
                return SearchFragment.getInstance(arguments, currentPosition);
            case PageType.COLLECTION:
                return withArgs(new CollectionFragment(), args);
            case PageType.CACHE:
                return withArgs(new MyCacheFragment(), args);
            case PageType.USB:
                return withArgs(new UsbMusicFragment(), args);
            case PageType.SETTING:
                return withArgs(new SettingFragment(), args);
            case PageType.XMLY:
                return XmlyFragment.newInstance(args);
            case PageType.KDGS:
                return EngineerFatherFragment.newInstance(args);
            case PageType.QT:
                return DragonflyFragment.newInstance(args);
            case PageType.XSJY:
                return XsjyFragment.newInstance(args);
            case PageType.CATEGORY:
                return CategoryFragment.getInstance(args);
            case PageType.BEEBA_ALBUM:
                return SongListFragment.newInstance(args);
            case PageType.JS_WEB:
                return JsWebViewFragment.getInstance(args);
            case PageType.ALBUM:
                return AlbumFragment.newInstance(args);
            case PageType.XMLY_ALBUM:
            case PageType.XMLY_FREE_ALBUM:
                return XmlyFreeAlbumFragment.newInstance(args);
            case PageType.PURCHASED_ALBUM:
                return PurchasedAlbumFragment.newInstance(args);
            case PageType.ORGANIZATION:
                return OrganizationFragment.newInstance(args);
            case PageType.HOME:
            default:
                return withArgs(HomeFragment2.getInstance(0), args);
        }
    }

    private static Fragment withArgs(Fragment fragment, Bundle args) {
        // Null args leave the fragment's existing arguments untouched, such as those set by a
        // factory method.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * The page now at this position is dropped; with replace the page being left is dropped too,
     * otherwise it is hidden and kept.
     */
    private void showFragment(Fragment fragment, int position, boolean replace) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment old = fragments.get(position);
        // A page already stored at the target position is removed, unless it is the page being
        // shown or the current page, which the next block handles.
        if (old != null && old != fragment && old != currentFragment) {
            ft.remove(old);
        }
        if (currentFragment != null && currentFragment != fragment) {
            // The current page is removed, not hidden, when the new page takes its position,
            // because the map holds only one page per position. Example: at HOME,
            // loadFragment(args, ALBUM) hides HOME; a following replaceFragment(SEARCH, "abc")
            // then removes the album page and its map entry.
            if (replace || currentPosition == position) {
                ft.remove(currentFragment);
                // Drops the map entry only if it still points to the page being removed.
                if (fragments.get(currentPosition) == currentFragment) {
                    fragments.remove(currentPosition);
                }
            } else {
                ft.hide(currentFragment);
            }
        }
        // A kept page is simply shown again. A new page is added with its position as the tag,
        // which restoreFragments later parses.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.container, fragment, String.valueOf(position));
        }
        fragments.put(position, fragment);
        currentFragment = fragment;
        currentPosition = position;
        // Lets the switch run after state has been saved, for example from onNewIntent or a
        // broadcast, without throwing. Such a change may be lost if the activity is then
        // recreated.
        ft.commitAllowingStateLoss();
    }

    public void registerMyOnTouchListener(ChannelCallback callback) {
        if (callback != null && !touchCallbacks.contains(callback)) {
            touchCallbacks.add(callback);
        }
    }

    public void unregisterMyOnTouchListener(ChannelCallback callback) {
        touchCallbacks.remove(callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (ChannelCallback callback : touchCallbacks) {
            // The callbacks' return values are ignored, and every event still goes through the
            // normal dispatch below.
            callback.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 播放器信息变化时通知各页面的迷你播放器
     */
    @Override
    public void playerInfo(MpdclientInfo clientInfo) {
        if (clientInfo == null) {
            return;
        }
        setVolumeSeekBar(clientInfo.getVolume());
        MpdChangeSongInfo songInfo = MpdServiceHelper.mpdMiniPlayerUpdateSongInfo(this, clientInfo);
        // Without song info, listeners still receive an empty title and artist together with the
        // play state.
        String title = songInfo != null ? songInfo.getSongTitle() : "";
        String artist = songInfo != null ? songInfo.getSongArtist() : "";
        for (PlayerStatusCallback callback : playerStatusCallbacks) {
            callback.playerStatusInfo(title, artist, clientInfo.getState());
        }
    }

    @Override
    public void changeSongInfo(MpdclientInfo clientInfo) {
        playerInfo(clientInfo);
    }

    /**
     * Only player and song info are used here; the remaining listener callbacks do nothing.
     */
    @Override
    public void getUsbContents(List<MpdclientEntity> mMusicData) {
    }

    @Override
    public void lsPlaylist(List<MpdclientEntity> mSetListData) {
    }

    @Override
    public void getCurrentSongTags(List<String> mServerSongs) {
    }

    @Override
    public void playStateChanged(int state) {
    }

    @Override
    public void getExcuteConncetMpdFailureState(boolean connectMpdFailure) {
    }

    @Override
    public void getUsbAllSongs(List<MpdclientEntity> songInfo) {
    }

    @Override
    public void updateUsb(int len) {
    }

    @Override
    public void isUsbReady(boolean isUsbReady) {
    }
}
