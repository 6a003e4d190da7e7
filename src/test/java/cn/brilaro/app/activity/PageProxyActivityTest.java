/*
 * Tests the platform music page hosted by PageProxyActivity at position 14, using both the shared
 * server and the shared box. open hands the platform's PlayerService binder to bindService before
 * building the activity. texts, text and songs read what the laid-out page shows. runMpdService
 * and connectBox play the system's part for the app's MPD service, and box asks the box directly
 * over the MPD protocol. Some tests feed platform events: an album detail start, or an AlbumPusher
 * push built from tracks that tracksOf loads through the platform's presenter. Whether the push
 * plays depends on the static VipApi.IS_XMLY_VIP, which one test sets and resets.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.flavor.impl.push.AlbumPusher;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.presenter.album.AlbumBrowsePresenter;
import com.jaltalor.platform.presenter.album.AlbumBrowseView;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.impl.PlayEntranceHolder;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.R;
import cn.brilaro.app.helper.MpdServiceHelper;
import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.service.MpdClientService;
import cn.brilaro.app.service.RemoteControlService;
import stubs.box.StandInBox;
import stubs.box.StandInBoxRule;
import stubs.server.StandInRule;

/**
 * The platform's music screen as the app hosts it (PageProxyActivity page 14): the channel waits for the app-key
 * check, which the server refuses; an album the platform opens shows on the app's album page with its tracks; a
 * track pushed from the platform plays on the box, for a member who holds the platform's service.
 */
@RunWith(RobolectricTestRunner.class)
public class PageProxyActivityTest {

    /**
     * The server and box rules are class rules, so all tests share one server and one box.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    @ClassRule
    public static StandInBoxRule box = new StandInBoxRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created by the first intent runMpdService sees, then reused for the rest of that test.
     */
    private MpdClientService service;

    /**
     * The MPD client connection is static and is left open by the tests that connect, so it is
     * closed once after all of them.
     */
    @AfterClass
    public static void disconnect() {
        Mpdclient.disconnect();
    }

    private PageProxyActivity open() {
        // Robolectric binds no service by itself: the platform's player service is handed over as the system would.
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), player.onBind(new Intent()));
        // Position 14 selects the platform's music page.
        Intent intent = new Intent(app, PageProxyActivity.class).putExtra(PageProxyActivity.FRAGMENT_POSITION, 14);
        return Robolectric.buildActivity(PageProxyActivity.class, intent).setup().get();
    }

    private static List<String> texts(PageProxyActivity activity) {
        View root = activity.getWindow().getDecorView();
        // The whole window is measured to 720×1280 and laid out, so the collected texts come from
        // views that have a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        StartApp.collectTexts(root, texts);
        return texts;
    }

    /** A text of the page now shown (the album page), not of the activity's title bar. */
    private static String text(PageProxyActivity activity, int id) {
        List<android.support.v4.app.Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken as the page now shown, which is the album page
        // after an album opens.
        return ((TextView) pages.get(pages.size() - 1).getView().findViewById(id)).getText().toString();
    }

    private static List<String> songs(PageProxyActivity activity) {
        List<String> titles = new ArrayList<>();
        // The song list is the ListView inside the pull-to-refresh view. Only SongListInfo items
        // count, so headers and other rows are skipped, and an adapter not yet set gives an empty
        // list.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullListView)).getRefreshableView();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof SongListInfo) {
                titles.add(((SongListInfo) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    /** Runs the commands the app sent to its MPD service, as the system would. */
    private void runMpdService() {
        // Robolectric queues started services without running them. Each MpdClientService intent
        // is handed to one service instance, and other intents are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!intent.getComponent().getClassName().equals(MpdClientService.class.getName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(MpdClientService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The phone is on the box's Wi-Fi and the app's MPD service connects to the box. */
    private void connectBox() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is made a connected Wi-Fi, so the app goes ahead with the connect.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MpdServiceHelper.connect(app, StandInBox.ADDRESS, 10);
        runMpdService();
        assertTrue(Members.waitUntil(cn.brilaro.app.device.DeviceConnectManager::isConnectDevice));
    }

    /** Asks the box itself (MPD) for one field of a command's answer. */
    private static String box(String command, String field) throws Exception {
        // The first line the box sends is its greeting and is discarded. After the command, the
        // answer comes as "key: value" lines ending with OK. For example, "playlistlength: 3"
        // asked with field playlistlength returns "3". Null means the field was not in the answer.
        try (Socket s = new Socket(StandInBox.ADDRESS, StandInBox.MPD_PORT)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            in.readLine();
            OutputStream out = s.getOutputStream();
            out.write((command + "\n").getBytes("UTF-8"));
            for (String line; (line = in.readLine()) != null && !line.equals("OK"); ) {
                if (line.startsWith(field + ": ")) {
                    return line.substring(field.length() + 2);
                }
            }
        }
        return null;
    }

    @Test
    public void musicScreenShowsTheRefusedAppKey() throws Exception {
        PageProxyActivity activity = open();
        assertTrue(Members.waitUntil(() -> texts(activity).contains("appKey未授权")));
        // The refused app key must stop the page before any channel content is requested. Each
        // recorded server call is checked for the two content calls.
        for (String call : servers.server().calls()) {
            assertFalse(call, call.contains("getChannelTop") || call.contains("getChannelCardPage"));
        }
    }

    @Test
    public void anAlbumOfThePlatformOpensWithItsTracks() throws Exception {
        PageProxyActivity activity = open();
        // This acts as the platform announcing an album to open, handing album 9001 to the app's
        // album page.
        PlayEntranceHolder.notifyAlbumDetailStart(activity, new AlbumCore("9001", 4097));
        assertTrue(Members.waitUntil(() -> songs(activity).size() == 3));
        assertEquals("恐龙故事大全", text(activity, R.id.tv_title));
        assertEquals("声音(3)", text(activity, R.id.rb_music));
        assertEquals("[霸王龙来了, 三角龙的角, 翼龙会飞]", songs(activity).toString());

        // A tap on a track asks the box (through the remote order service) to play the album from that track.
        connectBox();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullListView)).getRefreshableView();
        // Item positions count the list's header views. The track's index in songs is therefore
        // offset by getHeaderViewsCount to get the row to tap.
        int row = list.getHeaderViewsCount() + songs(activity).indexOf("三角龙的角");
        list.performItemClick(list, row, row);
        Intent order;
        // Started services are drained until the RemoteControlService order turns up. Other
        // intents, such as the MPD service's, are skipped on the way.
        do {
            order = shadowOf(app).getNextStartedService();
        } while (order != null && !order.getComponent().getClassName().equals(RemoteControlService.class.getName()));
        assertEquals("playList", order.getStringExtra("device_order"));
        assertTrue(order.getStringExtra("song_param"), order.getStringExtra("song_param").contains("\"id\":\"9001\""));
        assertEquals(2, order.getIntExtra("index", 0));
    }

    @Test
    public void anUnknownAlbumShowsTheError() throws Exception {
        PageProxyActivity activity = open();
        PlayEntranceHolder.notifyAlbumDetailStart(activity, new AlbumCore("404", 4097));
        // The error view is looked up before isShown is called, because it may not exist until the
        // failure arrives.
        assertTrue(Members.waitUntil(() -> activity.findViewById(R.id.tv_network_error) != null
                && activity.findViewById(R.id.tv_network_error).isShown()));
        assertTrue(songs(activity).isEmpty());
    }

    private static List<com.jaltalor.platform.track.model.Track> tracksOf(String albumId) throws Exception {
        final List<com.jaltalor.platform.track.model.Track> tracks = new ArrayList<>();
        // The album's tracks are loaded through the platform's own presenter, with the album id
        // set as the category. Only the first page that reaches showAlbums is kept.
        new AlbumBrowsePresenter(new SimpleSubscriptionEnable(), new AlbumBrowseView() {
            public void showAlbums(AlbumBrowseResponse page) { tracks.addAll(page.getTracks()); }
            public void appendAlbums(AlbumBrowseResponse page) { }
            public void showError(String msg) { }
            public void onLastPage() { }
        }).setCategoryId(albumId).reload();
        assertTrue(Members.waitUntil(() -> !tracks.isEmpty()));
        return tracks;
    }

    /**
     * The album matches the one the platform serves for 9001, with its title, cover and total of
     * 3.
     */
    private static Album album() {
        Album album = new Album();
        album.setId(9001);
        album.setTitle("恐龙故事大全");
        album.setCoverUrl("https://api.audio.example/img/9001.png");
        album.setTotalCount(3);
        return album;
    }

    @Test
    public void aPushedTrackPlaysOnTheBox() throws Exception {
        connectBox();
        open();
        List<com.jaltalor.platform.track.model.Track> tracks = tracksOf("9001");
        VipApi.IS_XMLY_VIP = true; // the test's own call: the member holds the platform's service
        try {
            // Pushing from index 1 means the box should end up on song 1 of a 3-track playlist
            // that is playing.
            new AlbumPusher().pushAlbum(album(), tracks, 1);
            assertTrue(Members.waitUntil(() -> {
                // Playback commands reach the box through MpdClientService intents, so each poll
                // runs the queued ones first. A failed query counts as not ready yet.
                runMpdService();
                try {
                    return "3".equals(box("status", "playlistlength")) && "play".equals(box("status", "state"));
                } catch (Exception e) {
                    return false;
                }
            }));
            assertEquals("1", box("status", "song"));
            String file = box("currentsong", "file");
            // Only the start of the file URL is checked, so anything the app appends to it does
            // not matter.
            assertTrue(file, file.startsWith("https://api.audio.example/audio/92.mp3"));
        } finally {
            // The flag is reset in finally, because it is static and the other tests expect a
            // member without the service.
            VipApi.IS_XMLY_VIP = false;
        }
    }

    @Test
    public void withoutThePlatformServiceAPushAsksToBuyIt() throws Exception {
        PageProxyActivity activity = open();
        // IS_XMLY_VIP is false here, so the push does not play. It shows the toast and starts the
        // purchase screen instead.
        new AlbumPusher().pushAlbum(album(), tracksOf("9001"), 0);
        assertEquals("请先开通喜马拉雅服务", ShadowToast.getTextOfLatestToast());
        Intent buy = shadowOf(activity).getNextStartedActivity();
        // Activities started before the purchase screen are skipped until BuyGoodsActivity turns
        // up.
        while (buy != null && !buy.getComponent().getClassName().equals(BuyGoodsActivity.class.getName())) {
            buy = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("xmly", buy.getStringExtra("key_vip_type"));
    }
}
