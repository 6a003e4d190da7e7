package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.beeba.BabyListParser;
import cn.brilaro.app.makecard.MakeCardCallback;
import cn.brilaro.app.makecard.MakeCardNetwork;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.BabyInfo;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.member.MemberParamsBuilder;
import cn.brilaro.app.pojo.MakeCardVoiceInfo;
import cn.brilaro.app.util.NetworkKit;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's HTTP stack (Volley over HttpURLConnection) reaches the stand-in by host name over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class OwnServersTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test gets its own queue; Volley delivers
     * answers by posting to the main looper, which is why await has to idle that looper.
     */
    private final RequestQueue queue = Volley.newRequestQueue(context);

    @Test
    public void loginWithIssuedCaptchaThenMemberCallsNeedTheToken() throws Exception {
        String phone = "13800000001";
        // Asking for a captcha first makes the server issue one; captchaFor then reads that same
        // code from the server's side.
        call(Request.Method.POST, ApiUrls.get_VerificationCode(phone), null, null);
        String code = servers.own().captchaFor(phone);
        assertNotNull(code);

        // The wrong code must differ from the issued one: 000000 is sent unless that is the issued
        // code, in which case 111111 is sent.
        JSONObject wrong = call(Request.Method.POST, ApiUrls.user_login(phone),
                MemberParamsBuilder.volley_user_login_params("captcha", code.equals("000000") ? "111111" : "000000"), null);
        // A Volley error would reach await as an Exception and fail the test, so this check relies
        // on the rejection coming back as a code in a successful answer body.
        assertEquals(OwnServers.CAPTCHA_WRONG, wrong.getInt("code"));

        JSONObject login = call(Request.Method.POST, ApiUrls.user_login(phone),
                MemberParamsBuilder.volley_user_login_params("captcha", code), null);
        assertEquals(10000, login.getInt("code"));
        String token = login.getString("access_token");

        JSONObject info = call(Request.Method.GET, ApiUrls.query_user_info(phone), null, MemberHeadersBuilder.volley_member_heards(token));
        assertEquals(10000, info.getInt("code"));
        assertTrue(info.getJSONObject("info").has("nickname"));

        // The token is the same one that worked a call earlier; only the server-side expiry
        // changes the answer to TOKEN_EXPIRED.
        servers.own().expireAccessToken(phone);
        JSONObject expired = call(Request.Method.GET, ApiUrls.query_user_info(phone), null, MemberHeadersBuilder.volley_member_heards(token));
        assertEquals(OwnServers.TOKEN_EXPIRED, expired.getInt("code"));

        // The refresh token from the first login yields a new access token, which must pass the
        // same user-info call.
        JSONObject refreshed = call(Request.Method.POST, ApiUrls.refresh_token(phone),
                MemberParamsBuilder.volley_refresh_token_params(login.getString("refresh_token")), null);
        assertEquals(10000, call(Request.Method.GET, ApiUrls.query_user_info(phone), null,
                MemberHeadersBuilder.volley_member_heards(refreshed.getString("access_token"))).getInt("code"));
    }

    @Test
    public void songAddedToNewFavouriteListIsListed() throws Exception {
        String phone = "13800000002";
        String token = login(phone);
        JSONObject list = new JSONObject().put("type", "custom").put("title", "睡前");
        JSONObject created = kit(ApiUrls.create_collection_list(phone), token, list, Request.Method.POST);
        String listId = created.getJSONObject("data").getString("id");

        JSONObject song = new JSONObject().put("playlist_id", listId).put("type", "song").put("from", "早教频道")
                .put("url", "http://download.musicbox.example/music/60011.mp3").put("title", "小星星");
        assertEquals(10000, kit(ApiUrls.add_one_to_favor_list(phone), token, song, Request.Method.POST).getInt("code"));
        // Posting the identical song a second time is rejected, so the list holds just one song
        // and index 0 below is the song added here.
        assertEquals(OwnServers.SONG_ALREADY_IN_LIST, kit(ApiUrls.add_one_to_favor_list(phone), token, song, Request.Method.POST).getInt("code"));

        // NetworkKit's GET form has no body parameter, so the paging parameters go in the query
        // string as data=<json>.
        JSONObject songs = kit(ApiUrls.get_collect_song_list(phone) + "?data={\"playlist_id\":\"" + listId + "\",\"page\":\"1\",\"limit\":\"20\"}",
                token, null, Request.Method.GET);
        assertEquals("小星星", songs.getJSONArray("data").getJSONObject(0).getString("title"));
        JSONObject lists = kit(ApiUrls.get_all_collect_list(phone), token, null, Request.Method.GET);
        assertTrue(lists.getJSONArray("data").toString().contains("睡前"));
    }

    @Test
    public void babyAddedThenEditedIsListedWithTheEdit() throws Exception {
        String phone = "13800000005";
        Map<String, String> auth = MemberHeadersBuilder.volley_member_heards(login(phone));
        BabyInfo baby = new BabyInfo();
        baby.setBabyname("豆豆");
        baby.setSex("1");
        baby.setBirthyear("2020");
        baby.setBirthday("0612");
        baby.setRelation("mother");
        String babyId = call(Request.Method.POST, ApiUrls.add_baby(phone), MemberParamsBuilder.volley_add_baby_params(baby), auth).getString("baby_id");

        BabyInfo edit = new BabyInfo();
        edit.setBabyname("豆豆乐");
        assertEquals(10000, call(Request.Method.PUT, ApiUrls.edit_baby_info(phone, babyId),
                MemberParamsBuilder.volley_edit_baby_info_params(babyId, edit), auth).getInt("code"));

        JSONObject list = call(Request.Method.GET, ApiUrls.query_baby_list(phone), null, auth);
        // Parsing with the app's BabyListParser, rather than reading the JSON directly, checks
        // that the server's list shape is one the app can read.
        List<cn.brilaro.app.beeba.BabyInfo> babies = BabyListParser.handle_query_baby_list_data(context, list.toString());
        assertEquals(1, babies.size());
        assertEquals("豆豆乐", babies.get(0).getBabyname());
        assertEquals("2020", babies.get(0).getBirthyear());

        assertEquals(OwnServers.NOT_FOUND, call(Request.Method.GET, ApiUrls.query_baby_info(phone, "nobaby"), null, auth).getInt("code"));
    }

    @Test
    public void boundBoxIsListedAndControlNeedsItsSignature() throws Exception {
        String phone = "13800000003";
        String token = login(phone);
        Map<String, String> auth = MemberHeadersBuilder.volley_member_heards(token);
        String box = "B0A1C2D3E4F5";
        // Before binding, the play status of this box is refused with DEVICE_UNBOUND.
        JSONObject status = call(Request.Method.GET, "https://api.service.example/users/v2/" + phone + "/device/" + box + "/playstatus", null, auth);
        assertEquals(OwnServers.DEVICE_UNBOUND, status.getInt("code"));

        Map<String, String> bind = new java.util.HashMap<>();
        bind.put("data", new JSONObject().put("device_id", box).put("user_id", phone).toString());
        assertEquals(10000, call(Request.Method.POST, "https://api.service.example/users/v2/" + phone + "/binddevice", bind, auth).getInt("code"));
        // The bound-device list is read from users/ without v2, unlike the bind call above it.
        JSONObject bound = call(Request.Method.GET, "https://api.service.example/users/" + phone + "/binddevice", null, auth);
        assertEquals(box, bound.getJSONArray("data").getJSONObject(0).getString("id"));

        // A fixed timestamp keeps the expected signature the same on every run.
        String t = "1700000000000";
        String control = "https://api.service.example/users/v2/" + phone + "/device/" + box + "/control";
        Map<String, String> bad = order("setvolume", t, OwnServers.md5("x"), "30");
        assertEquals(OwnServers.SIGNATURE_WRONG, call(Request.Method.POST, control, bad, auth).getInt("code"));
        // The signature is md5 of box, action, t, index and param joined by +; index is always
        // empty in order(), so it reads B0A1C2D3E4F5+setvolume+1700000000000++30.
        Map<String, String> good = order("setvolume", t, OwnServers.md5(box + "+setvolume+" + t + "++30"), "30");
        assertEquals(10000, call(Request.Method.POST, control, good, auth).getInt("code"));
        status = call(Request.Method.GET, "https://api.service.example/users/v2/" + phone + "/device/" + box + "/playstatus", null, auth);
        // The volume set through control shows in the play status read afterwards.
        assertEquals("30", status.getJSONObject("data").getString("volume"));
    }

    @Test
    public void vipOrderStaysUnpaidUntilTheTestPaysIt() throws Exception {
        String phone = "13800000004";
        String token = login(phone);
        Map<String, String> auth = MemberHeadersBuilder.volley_member_heards(token);
        String box = "B0A1C2D3E4F5";
        JSONObject vip = call(Request.Method.GET, ApiUrls.getVIPStatusAndPurchasedAlbums(phone, box), null, auth);
        assertEquals(0, vip.getInt("is_bibavip"));

        Map<String, String> order = new java.util.HashMap<>();
        order.put("data", new JSONObject().put("device_id", box).put("mobile", phone).put("goods_id", "g1").put("goods_num", "1").toString());
        String orderId = call(Request.Method.POST, ApiUrls.generate_order(phone), order, auth).getJSONObject("data").getString("order_id");
        Map<String, String> byId = new java.util.HashMap<>();
        byId.put("data", new JSONObject().put("order_id", orderId).toString());
        assertEquals(10000, call(Request.Method.POST, ApiUrls.wechatPrepay(phone), byId, auth).getInt("code"));
        // After prepay the order's status is still 10 and VIP is still 0, so prepaying alone does
        // not grant VIP.
        assertEquals("10", call(Request.Method.POST, ApiUrls.queryOrderStatus(phone), byId, auth).getJSONObject("data").getString("status"));
        assertEquals(0, call(Request.Method.GET, ApiUrls.getVIPStatusAndPurchasedAlbums(phone, box), null, auth).getInt("is_bibavip"));

        // Payment is marked directly on the server, and only then does the same VIP query answer
        // 1.
        servers.own().markOrderPaid(orderId);
        assertEquals(1, call(Request.Method.GET, ApiUrls.getVIPStatusAndPurchasedAlbums(phone, box), null, auth).getInt("is_bibavip"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBooksVoicesAreFoundByItsNameWithWhatTheirCardTakes() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        MakeCardNetwork network = new MakeCardNetwork();
        // The dynamic proxy handles every method of MakeCardCallback: a method whose name ends in
        // _success stores its first argument, and any other stores an Exception naming the method,
        // which await then reports as the failure.
        network.setICallBackMakeCard((MakeCardCallback) Proxy.newProxyInstance(MakeCardCallback.class.getClassLoader(), new Class<?>[]{MakeCardCallback.class},
                (proxy, method, args) -> {
                    got.set(method.getName().endsWith("_success") ? args[0] : new Exception(method.getName() + " " + args[0]));
                    return null;
                }));
        network.volley_book_detail_voice(context, "小熊的一天"); // as SearchFragment asks, by the book's name
        MakeCardVoiceInfo voice = ((List<MakeCardVoiceInfo>) await(got)).get(0);
        assertEquals("小熊起床了", voice.getTitle());
        assertEquals(6, voice.getContent_type());
        // The card's NFC value is expected to be the first of the voice's audio URLs.
        assertEquals(voice.getAudio_url().get(0), voice.getUrl_base64_nfc());
    }

    /**
     * Builds the form map that control reads, the order as JSON under data; index is always empty,
     * which is why the signature has ++ before the param.
     */
    private static Map<String, String> order(String action, String t, String md5, String param) throws Exception {
        Map<String, String> m = new java.util.HashMap<>();
        m.put("data", new JSONObject().put("action", action).put("t", t).put("md5", md5).put("index", "").put("param", param).toString());
        return m;
    }

    /**
     * The same captcha login as the first test, without its checks, returning only the access
     * token.
     */
    private String login(String phone) throws Exception {
        call(Request.Method.POST, ApiUrls.get_VerificationCode(phone), null, null);
        JSONObject login = call(Request.Method.POST, ApiUrls.user_login(phone),
                MemberParamsBuilder.volley_user_login_params("captcha", servers.own().captchaFor(phone)), null);
        return login.getString("access_token");
    }

    /** Through the app's NetworkKit (member token, data=<json>). */
    private JSONObject kit(String url, String token, JSONObject data, int method) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        if (method == Request.Method.GET) {
            // NetworkKit has separate overloads, with and without a JSON body; GET takes the one
            // without, since a GET carries no body.
            NetworkKit.networkKitDoJSONRequestWithTokenForMember(context, url, token, method, got::set, got::set);
        } else {
            NetworkKit.networkKitDoJSONRequestWithTokenForMember(context, url, token, data, method, got::set, got::set);
        }
        Object r = await(got);
        // The success listener may hand over a JSONObject or another object; anything else is
        // parsed from its toString. If the error listener receives an Exception, await has already
        // failed on it.
        return r instanceof JSONObject ? (JSONObject) r : new JSONObject(r.toString());
    }

    private JSONObject call(int method, String url, Map<String, String> params, Map<String, String> headers) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        queue.add(new StringRequest(method, url, got::set, got::set) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body on POST and PUT; on GET they are not sent,
                // so GET callers pass null.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // With no headers given, Volley's default (empty) headers are kept, which is how
                // the login and captcha calls go out without a token.
                return headers != null ? headers : super.getHeaders();
            }
        });
        // The error listener receives a VolleyError, which is an Exception, so any HTTP failure
        // ends in await's error assertion rather than in JSON parsing.
        return new JSONObject(await(got).toString());
    }

    private static Object await(AtomicReference<Object> got) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            // Idling the main looper runs Volley's answer delivery, and the short sleep lets the
            // network threads progress; both repeat for up to 20 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Object r = got.get();
        // A null here means nothing arrived within the 20 s.
        assertNotNull("no answer", r);
        assertFalse("error: " + r, r instanceof Exception);
        return r;
    }
}
