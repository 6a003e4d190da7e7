/*
 * Tests the member's boxes on the cloud through RemoteControlApi, plus the remote control path. It
 * lists, binds and unbinds boxes, makes invitations, checks whether a box is online, and sends
 * orders such as volume or playing a list. RemoteControlOrderHelper hands those orders to
 * RemoteControlService. Robolectric only records started services, so runStartedService creates
 * the service once and delivers each recorded intent to it. Results are read back through the play
 * status request or the panel callback. Each test logs in its own phone and binds its own box id.
 * tearDown clears the service and the static remote control state.
 */
package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.RemoteControlCallback;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mpd.MpdclientInfo;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.service.RemoteControlService;
import stubs.server.StandInRule;

/** The member's boxes on the cloud: listing, binding and inviting, and the MD5-signed control orders of the remote panel
 * (a platform page's list played, a row of the queue picked). */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlApiTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final OwnServerCalls calls = new OwnServerCalls();
    private final RemoteControlApi api = new RemoteControlApi();
    /**
     * Holds at most one controller. It is created on the first matching intent and reused for
     * every later one, so the service keeps its state across orders within a test.
     */
    private final List<ServiceController<RemoteControlService>> services = new ArrayList<>();
    /**
     * -1 means no player info has come yet, and waitUntil polls this slot for the volume the panel
     * receives.
     */
    private final int[] volume = {-1};
    private final RemoteControlCallback panel = new RemoteControlCallback() {
        @Override
        public void remote_playStatusChange(int state) {
        }

        @Override
        public void remote_playerInfo(MpdclientInfo info) {
            // Only player info is recorded, because it carries the volume that the order tests
            // wait for.
            volume[0] = info.getVolume();
        }

        @Override
        public void remote_changeSongInfo(MpdclientInfo info) {
        }

        @Override
        public void remote_lsPlaylist(List<MpdclientEntity> list) {
        }
    };

    @After
    public void tearDown() {
        // Destroying the service and clearing the helper's device info, the last connected device,
        // the rssi, the panel listener and the api's queue leaves the next test with no box under
        // remote control.
        for (ServiceController<RemoteControlService> s : services) {
            s.destroy();
        }
        RemoteControlOrderHelper.clearDeviceInfo();
        DeviceStatus.lastConnectDevice = null;
        DeviceStatus.rssi = "";
        RemoteControlOrderHelper.removeStatusChangeListener(panel);
        api.cancleRequestQueue();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void boxIsListedOnceBound() throws Exception {
        String phone = "13900001001", box = "B0C1D2E3F401";
        String token = OwnServerCalls.logIn(app, phone);

        api.volleyGetBindDevices(app, calls.handler, phone, token);
        // A freshly logged-in phone has no bound boxes yet.
        assertEquals(0, ((List<DevicesInfo>) calls.await(RemoteControlApi.MSG_GET_BINDED_DEVICES_SUCCESS).obj).size());

        api.volleyBindDevice(app, calls.handler, phone, box, token);
        DevicesInfo bound = (DevicesInfo) calls.await(RemoteControlApi.MSG_BIND_DEVICE_SUCCESS).obj;
        assertEquals(box, bound.getUuid());

        api.volleyGetBindDevices(app, calls.handler, phone, token);
        List<DevicesInfo> listed = (List<DevicesInfo>) calls.await(RemoteControlApi.MSG_GET_BINDED_DEVICES_SUCCESS).obj;
        assertEquals(1, listed.size());
        assertEquals(box, listed.get(0).getUuid());
        // A box bound by the member through volleyBindDevice is listed with type 4.
        assertEquals(4, listed.get(0).getType());
    }

    @Test
    public void boxListStillLoadsAfterAScreenCancelledItsRequests() throws Exception {
        String phone = "13900001008";
        String token = OwnServerCalls.logIn(app, phone);
        api.volleyGetBindDevices(app, calls.handler, phone, token);
        calls.await(RemoteControlApi.MSG_GET_BINDED_DEVICES_SUCCESS);

        // A screen left: its requests are cancelled, and the next screen asks again.
        api.cancleRequestQueue();
        api.volleyGetBindDevices(app, calls.handler, phone, token);
        calls.await(RemoteControlApi.MSG_GET_BINDED_DEVICES_SUCCESS);
    }

    @Test
    public void signedOrderReachesTheBoxAndAnExpiredTokenIsRenewed() throws Exception {
        String phone = "13900001002";
        DevicesInfo box = bindAndConnect(phone, OwnServerCalls.logIn(app, phone), "B0C1D2E3F402");
        RemoteControlOrderHelper.setStatusChangeListener(panel);

        // setVolume only starts the service with the order, and Robolectric just records that
        // start, so runStartedService must run it before the panel can see 30.
        RemoteControlOrderHelper.setVolume(app, 30);
        runStartedService();
        assertTrue("volume 30 reaches the box", OwnServerCalls.waitUntil(() -> volume[0] == 30));

        // The token runs out: the panel's next status poll is refused, the service renews the token.
        String old = new MemberInfoStore(app).getMemberAccessToken();
        servers.own().expireAccessToken(phone);
        // The wait ends only when a different access token has been saved, which shows the service
        // renewed it without a new login.
        assertTrue(OwnServerCalls.waitUntil(() -> !old.equals(new MemberInfoStore(app).getMemberAccessToken())));
        RemoteControlOrderHelper.setVolume(app, 45);
        runStartedService();
        assertTrue("volume 45 reaches the box", OwnServerCalls.waitUntil(() -> volume[0] == 45));

        // The token is read again from the store, since the one logIn returned has expired.
        api.volleyGetDevicePlayStatus(app, calls.handler, phone, box.getUuid(), new MemberInfoStore(app).getMemberAccessToken());
        assertEquals("45", ((JSONObject) calls.await(RemoteControlApi.MSG_GET_PLAY_STATUS_SUCCESS).obj).getString("volume"));
    }

    @Test
    public void unboundBoxEndsRemoteControl() throws Exception {
        String phone = "13900001003";
        String token = OwnServerCalls.logIn(app, phone);
        DevicesInfo box = bindAndConnect(phone, token, "B0C1D2E3F403");
        api.volleyUnbindDevice(app, calls.handler, phone, box.getUuid(), phone, token);
        calls.await(RemoteControlApi.MSG_UNBIND_DEVICE_SUCCESS);

        api.volleyUnbindDevice(app, calls.handler, phone, box.getUuid(), phone, token);
        // A second unbind of the same box is refused, and the failure obj starts with 42005.
        assertTrue(String.valueOf(calls.await(RemoteControlApi.MSG_UNBIND_DEVICE_FAILURE).obj).startsWith("42005"));

        // Once the box is unbound, the status update delivered to the service must make it stop
        // itself and broadcast DEVICE_UNBIND.
        RemoteControlOrderHelper.updateStatus(app);
        RemoteControlService service = runStartedService();
        // The shadow marks the service as stopped by itself once it calls stopSelf.
        assertTrue(OwnServerCalls.waitUntil(() -> shadowOf(service).isStoppedBySelf()));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "DEVICE_UNBIND".equals(i.getAction())));
    }

    @Test
    public void invitationCarriesTheLinkToShare() throws Exception {
        String phone = "13900001004";
        String token = OwnServerCalls.logIn(app, phone);
        DevicesInfo box = bindAndConnect(phone, token, "B0C1D2E3F404");
        api.volleyInviteBindDeviceGetInfo(app, calls.handler, phone, box.getUuid(), token);
        // What InviteBindDeviceActivity shares.
        JSONObject invite = new JSONObject((String) calls.await(RemoteControlApi.MSG_INVITE_BIND_SUCCESS).obj).getJSONObject("data");
        // The title names the box, and the share url ends with the same invite code that the reply
        // gives on its own.
        assertTrue(invite.getString("title").contains(box.getName()));
        assertTrue(invite.getString("url").endsWith("invite_code=" + invite.getString("invite_code")));
        assertTrue(invite.getString("picture").endsWith(".png"));
    }

    @Test
    public void platformPageListPlaysOnTheBox() throws Exception {
        String phone = "13900001005";
        DevicesInfo box = bindAndConnect(phone, OwnServerCalls.logIn(app, phone), "B0C1D2E3F405");
        // The second track of a platform album tapped while the box is under remote control.
        DeviceConnectManager.addSongsToPlayListAndPlay(app, new ArrayList<>(), 1, true, "xmly", "9001", 0, 3, "恐龙故事大全");
        // Position 1 of album 9001 plays 92.mp3; the next test shows position 2 giving 93 and row
        // 0 giving 91, so the track number is 91 plus the position.
        runStartedService();
        // playing polls until the url matches, so any other url returned here means the box never
        // reached it in 20 tries.
        assertEquals("https://api.audio.example/audio/92.mp3", playing(phone, box.getUuid(), "https://api.audio.example/audio/92.mp3"));
    }

    @Test
    public void pickedQueueRowPlays() throws Exception {
        String phone = "13900001006";
        DevicesInfo box = bindAndConnect(phone, OwnServerCalls.logIn(app, phone), "B0C1D2E3F406");
        DeviceConnectManager.addSongsToPlayListAndPlay(app, new ArrayList<>(), 2, true, "xmly", "9001", 0, 3, "恐龙故事大全");
        runStartedService();
        playing(phone, box.getUuid(), "https://api.audio.example/audio/93.mp3");
        // The first row of the queue screen.
        RemoteControlOrderHelper.playPos(app, 0);
        // Row 0 of the queue holds 91, so the box switches from 93 to 91.
        runStartedService();
        assertEquals("https://api.audio.example/audio/91.mp3", playing(phone, box.getUuid(), "https://api.audio.example/audio/91.mp3"));
    }

    @Test
    public void boxOnlineStatusTellsWhenItLastReported() throws Exception {
        // WebSettingActivity's wait for the box after the hotspot set-up: not seen yet, then reported in.
        ProtocolApi protocol = new ProtocolApi();
        protocol.getDeviceOnlineStatus(app, "B0C1D2E3F407", calls.handler);
        // A box not yet seen online reports last as "0".
        assertEquals(0L, (long) Long.valueOf(((JSONObject) calls.await(2107).obj).optString("last")));
        // One second of slack keeps the check true when last, kept in whole seconds, falls below
        // the millisecond clock.
        long start = System.currentTimeMillis() - 1000;
        servers.own().setDeviceOnline("B0C1D2E3F407", true);
        protocol.getDeviceOnlineStatus(app, "B0C1D2E3F407", calls.handler);
        JSONObject online = (JSONObject) calls.await(2107).obj;
        // last is in seconds, so it is multiplied by 1000 before being compared with the
        // millisecond start.
        assertTrue(online.optBoolean("isOnline") && start < Long.valueOf(online.optString("last")) * 1000);
    }

    /** What the cloud says the box plays, asked until it is the url wanted (20 times at most). */
    private String playing(String phone, String box, String want) throws Exception {
        String url = null;
        // Each round sends a new status request and waits for its reply, and a state already
        // reached ends the loop after one call.
        for (int i = 0; i < 20 && !want.equals(url); i++) {
            api.volleyGetDevicePlayStatus(app, calls.handler, phone, box, new MemberInfoStore(app).getMemberAccessToken());
            url = ((JSONObject) calls.await(RemoteControlApi.MSG_GET_PLAY_STATUS_SUCCESS).obj).getString("url");
        }
        return url;
    }

    /** Binds the box and switches the app to remote control of it, as the box list screen does. */
    private DevicesInfo bindAndConnect(String phone, String token, String boxId) throws Exception {
        api.volleyBindDevice(app, calls.handler, phone, boxId, token);
        DevicesInfo box = (DevicesInfo) calls.await(RemoteControlApi.MSG_BIND_DEVICE_SUCCESS).obj;
        // connect must return true and set ProtocolApi's device id to the bound box.
        assertTrue(RemoteControlOrderHelper.connect(app, box));
        assertEquals(boxId, ProtocolApi.getDeviceID());
        return box;
    }

    /** Runs the service with the intents the app started since (Robolectric only records them). */
    private RemoteControlService runStartedService() {
        Intent intent;
        // Drains every start recorded since the last call, in order, and each recorded intent is
        // consumed once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!RemoteControlService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (services.isEmpty()) {
                // Only the first matching intent creates the service. Later ones go to the same
                // instance, as a running service gets further start commands.
                services.add(Robolectric.buildService(RemoteControlService.class, intent).create());
            }
            // startCommand with flags 0 and start id 1 runs onStartCommand for this intent.
            services.get(0).withIntent(intent).startCommand(0, 1);
        }
        // If no service intent was ever recorded, get(0) throws and the test fails.
        return services.get(0).get();
    }
}
