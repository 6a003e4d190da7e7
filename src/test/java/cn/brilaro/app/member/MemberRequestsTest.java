/*
 * Exercises the member calls against the server rule. Each test logs a phone number in, makes
 * requests or drives a screen, and waits through OwnServerCalls.waitUntil for callback events or
 * server-side state. Callbacks of BabyInfoRequest, MemberRequestHandler and PortraitUploader
 * append short strings to the events list, so tests assert on which outcomes arrived and in what
 * order. Baby data is read back through BabyListParser on a raw list response, so the checks see
 * what the server kept and not what a screen shows.
 */
package cn.brilaro.app.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.beeba.BabyListParser;
import cn.brilaro.app.beeba.BeebaSearchContentBean;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.request.OwnServerCalls;
import stubs.server.StandInRule;
import widget.WheelView;

/** The member's own calls: a wrong code keeps one logged out, a baby's profile is kept as edited, a run-out token is renewed,
 * a refused renewal logs the member off, an uploaded portrait is named back, search hits name their song or list. */
@RunWith(RobolectricTestRunner.class)
public class MemberRequestsTest {

    /**
     * Class-wide server rule; own() gives access to issued codes and to token expiry.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test starts with an empty events list.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void registrationSendsTheCodeAsTyped() throws Exception {
        // The captcha must stay the string "012345", keeping its leading zero, inside the JSON
        // held under "data".
        JSONObject data = new JSONObject(MemberParamsBuilder.get_user_registration_params("13900001039", "secret", "012345").get("data"));
        assertEquals("012345", data.getString("captcha"));
    }

    @Test
    public void wrongCodeDoesNotLogIn() throws Exception {
        String phone = "13900001031";
        // Built without a splash intent; the form is then filled in the same order as a real
        // login.
        RegistrationAndSignInActivity signIn = Robolectric.buildActivity(RegistrationAndSignInActivity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
        signIn.findViewById(R.id.btn_check).performClick();
        signIn.findViewById(R.id.btn_beeba_sign_in).performClick();
        ((EditText) signIn.findViewById(R.id.et_user_number)).setText(phone);
        signIn.findViewById(R.id.tv_get_verification_code).performClick();
        assertTrue(OwnServerCalls.waitUntil(() -> servers.own().captchaFor(phone) != null));

        String code = servers.own().captchaFor(phone);
        ((EditText) signIn.findViewById(R.id.et_verification)).setText(code.equals("000000") ? "111111" : "000000");
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // The toast uses a custom view, so its text is read from R.id.tv and matched on the
        // expected suffix.
        assertTrue(OwnServerCalls.waitUntil(() -> ShadowToast.getLatestToast() != null
                && ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString().endsWith(":42101")));

        assertFalse(signIn.isFinishing());
        // A refused login leaves the screen open and no access token stored.
        assertEquals("", new MemberInfoStore(app).getMemberAccessToken());
    }

    @Test
    public void babyProfileIsKeptAsEdited() throws Exception {
        String phone = "13900001032";
        String token = OwnServerCalls.logIn(app, phone);
        BabyInfoRequest request = babyRequest();
        String babyId = addBaby(request, phone, token);

        BabyInfo edit = new BabyInfo();
        edit.setBabyname("团团");
        edit.setBirthday("0905");
        // The edit carries only the name and birthday.
        request.volley_edit_baby_info(app, phone, babyId, edit, token);
        assertTrue(OwnServerCalls.waitUntil(() -> events.contains("edited")));

        // Reads the list as the baby list screen does; exactly one baby must exist.
        List<cn.brilaro.app.beeba.BabyInfo> babies = BabyListParser.handle_query_baby_list_data(app, babyList(phone, token));
        assertEquals(1, babies.size());
        assertEquals("团团", babies.get(0).getBabyname());
        assertEquals("0905", babies.get(0).getBirthday());
        // The birth year was not in the edit, so it keeps the "2021" set when the baby was added.
        assertEquals("2021", babies.get(0).getBirthyear());
    }

    @Test
    public void babySexConfirmedWithoutATapIsKept() throws Exception {
        String phone = "13900001034";
        String token = OwnServerCalls.logIn(app, phone);
        String babyId = addBaby(babyRequest(), phone, token); // a boy
        HandleBabyInfoActivity editor = babyEditor(phone, babyId);
        TextView sex = (TextView) editor.findViewById(R.id.tv_sex);
        // Waits for the editor to load the baby and show the stored sex.
        assertTrue(OwnServerCalls.waitUntil(() -> app.getString(R.string.man).equals(sex.getText().toString())));

        editor.findViewById(R.id.layout_sex).performClick();
        // Confirms the sex dialog without moving its selection; the shown sex must stay
        // R.string.man.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.man), sex.getText().toString());
        editor.findViewById(R.id.tv_complete).performClick();
        assertTrue(OwnServerCalls.waitUntil(editor::isFinishing));
        // The server must still hold sex "1" after the edit is completed.
        assertEquals("1", BabyListParser.handle_query_baby_list_data(app, babyList(phone, token)).get(0).getSex());
    }

    @Test
    public void babyRegionIsPickedFromTheRegionList() throws Exception {
        String phone = "13900001035";
        String token = OwnServerCalls.logIn(app, phone);
        String babyId = addBaby(babyRequest(), phone, token);
        HandleBabyInfoActivity editor = babyEditor(phone, babyId);
        // A non-empty sex field shows the editor has loaded the baby before the region is picked.
        assertTrue(OwnServerCalls.waitUntil(() -> ((TextView) editor.findViewById(R.id.tv_sex)).length() > 0));

        editor.findViewById(R.id.layout_region).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("广东-深圳", ((TextView) editor.findViewById(R.id.tv_region)).getText().toString());
        editor.findViewById(R.id.tv_complete).performClick();
        assertTrue(OwnServerCalls.waitUntil(editor::isFinishing));
        // Opened again, the editor shows the region the server keeps.
        TextView region = (TextView) babyEditor(phone, babyId).findViewById(R.id.tv_region);
        // The kept region has the province and city suffix strings appended, unlike the picker's
        // shorter text.
        String kept = "广东" + app.getString(R.string.province) + "-深圳" + app.getString(R.string.city);
        assertTrue(OwnServerCalls.waitUntil(() -> kept.equals(region.getText().toString())));
    }

    /** The baby editor as the baby list opens it for one of the member's babies. */
    private static HandleBabyInfoActivity babyEditor(String phone, String babyId) {
        // Opened with baby id and phone extras, as the baby list passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandleBabyInfoActivity.class)
                .putExtra("key_baby_id", babyId).putExtra("key_phone", phone);
        return Robolectric.buildActivity(HandleBabyInfoActivity.class, intent).setup().get();
    }

    @Test
    public void expiredTokenIsRenewedAndARefusedRenewalLogsOff() throws Exception {
        String phone = "13900001033";
        String token = OwnServerCalls.logIn(app, phone);
        BabyInfoRequest request = babyRequest();
        String babyId = addBaby(request, phone, token);
        // Makes the server treat the current access token as expired.
        servers.own().expireAccessToken(phone);

        BabyInfo edit = new BabyInfo();
        edit.setBabyname("圆圆");
        request.volley_edit_baby_info(app, phone, babyId, edit, token);
        // The edit with the expired token ends in access_token_error, recorded as "token", not
        // "edited".
        assertTrue(OwnServerCalls.waitUntil(() -> events.contains("token")));

        // What the baby screen does on access_token_error: renew the token with the refresh token.
        MemberRequestHandler memberRequest = new MemberRequestHandler(app);
        memberRequest.setIMemberAccessToken(new MemberRequestHandler.RefreshTokenListener() {
            public void volley_refresh_token_success() {
                events.add("renewed");
            }

            public void volley_refresh_token_exception() {
                events.add("renew failed");
            }

            public void volley_refresh_token_error() {
                events.add("renew refused");
            }
        });
        MemberInfoStore member = new MemberInfoStore(app);
        // Sends the stored refresh token; the listener above records the outcome.
        MemberTokenRefresher.refreshToken(app, memberRequest, member);
        // The failure message lists the events seen so far.
        assertTrue(String.valueOf(events), OwnServerCalls.waitUntil(() -> events.contains("renewed")));
        String renewed = new MemberInfoStore(app).getMemberAccessToken();
        // Renewal stores a different access token and keeps the phone.
        assertNotEquals(token, renewed);
        assertEquals(phone, new MemberInfoStore(app).getMemberPhone());

        // Retried with the renewed token, the same edit now succeeds; "edited" was not recorded
        // before this.
        request.volley_edit_baby_info(app, phone, babyId, edit, renewed);
        assertTrue(OwnServerCalls.waitUntil(() -> events.contains("edited")));

        // Logged in on another phone: the refresh token this one keeps is refused, and the member is logged off.
        String stale = member.getMemberRefreshToken();
        OwnServerCalls.logIn(app, phone);
        // Puts the stale refresh token back in the store, in case the login above replaced it, so
        // the next refresh sends the stale one.
        member.saveMemberBasicInfo(phone, renewed, "7200", stale);
        MemberTokenRefresher.refreshToken(app, memberRequest, member);
        assertTrue(String.valueOf(events), OwnServerCalls.waitUntil(() -> events.contains("renew refused")));
        // A refused renewal must also broadcast LOG_OFF.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "LOG_OFF".equals(i.getAction())));
    }

    @Test
    public void uploadedPortraitIsNamedBack() throws Exception {
        String phone = "13900001034";
        String token = OwnServerCalls.logIn(app, phone);
        File dir = app.getCacheDir();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "me.png"))) {
            // A 16×16 PNG written as me.png in the cache directory is the file uploaded.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PortraitUploader uploader = new PortraitUploader();
        uploader.setIUploadImageFile(new PortraitUploader.PortraitUploadListener() {
            public void upload_image_file_success(String filename) {
                events.add("portrait " + filename);
            }

            public void upload_image_file_error(String reason) {
                events.add("failed " + reason);
            }
        });
        // The upload URL is the member's portrait address; the file is given as a directory and a
        // name.
        uploader.upload_portrait(app, ApiUrls.set_user_portrait(phone), dir.getPath(), "me.png", token);
        // Exactly one event is expected, and it must be a success.
        assertTrue(String.valueOf(events), OwnServerCalls.waitUntil(() -> events.size() == 1 && events.get(0).startsWith("portrait ")));

        // The name the screen shows the portrait by is the file just sent.
        try (InputStream in = new URL(ApiUrls.get_user_portrait(phone, events.get(0).substring(9))).openStream()) {
            // The bytes served back must equal beebe_compress_pic.jpg from the same directory, not
            // me.png.
            assertArrayEquals(Files.readAllBytes(new File(dir, "beebe_compress_pic.jpg").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void searchHitsNameTheirSongAndList() throws Exception {
        MemberRequestHandler search = new MemberRequestHandler(app);
        search.setISearchBeebaContent(new MemberRequestHandler.SearchContentListener() {
            public void volley_search_beeba_content_error(int statusCode) {
                events.add("error " + statusCode);
            }

            public void volley_search_beeba_song_success(List<BeebaSearchContentBean.infos> infos) {
                events.add(infos.get(0).getSong_id());
            }

            public void volley_search_beeba_song_list_success(BeebaSearchContentBean bean) {
                events.add(bean.getInfos().get(0).getList_id());
            }
        });
        // The first hit of each search is recorded: a song id for the song type and a list id for
        // the list type.
        search.volley_search_beeba_content(app, "", MemberRequestHandler.BEEBA_SEARCH_TYPE_SONG, "小星星", "30", "0");
        // Each search is awaited before the next, so events hold the song id first, then the list
        // id.
        assertTrue(OwnServerCalls.waitUntil(() -> events.size() == 1));
        search.volley_search_beeba_content(app, "", MemberRequestHandler.BEEBA_SEARCH_TYPE_LIST, "睡前", "30", "0");
        assertTrue(OwnServerCalls.waitUntil(() -> events.size() == 2));
        assertEquals(Arrays.asList("60011", "5003"), events);
    }

    private BabyInfoRequest babyRequest() {
        BabyInfoRequest request = new BabyInfoRequest(app);
        // Each callback records a fixed event string; the delete callbacks record nothing.
        request.setIBabyInfoNetworkData(new BabyInfoRequest.BabyInfoCallback() {
            public void volley_add_baby_success(String babyid) {
                events.add("added " + babyid);
            }

            public void volley_add_baby_error() {
                events.add("add failed");
            }

            public void volley_edit_baby_info_success() {
                events.add("edited");
            }

            public void volley_edit_baby_info_error() {
                events.add("edit failed");
            }

            public void volley_delete_baby_info_success() {
            }

            public void volley_delete_baby_info_error() {
            }

            // Recorded as "token" so a test can tell an expired-token reply from a plain edit
            // failure.
            public void access_token_error() {
                events.add("token");
            }
        });
        return request;
    }

    private String addBaby(BabyInfoRequest request, String phone, String token) throws Exception {
        BabyInfo baby = new BabyInfo();
        baby.setBabyname("豆豆");
        baby.setSex("1");
        baby.setBirthyear("2021");
        baby.setBirthday("0301");
        baby.setRelation("father");
        // Sex "1" and birth year "2021" are the values the tests later compare against.
        request.volley_add_baby(baby, phone, token);
        assertTrue(OwnServerCalls.waitUntil(() -> events.stream().anyMatch(e -> e.startsWith("added "))));
        // substring(6) strips "added "; the first such event is taken, and each test adds one
        // baby.
        return events.stream().filter(e -> e.startsWith("added ")).findFirst().get().substring(6);
    }

    /** The member's babies, asked for as the baby list screen asks. */
    private String babyList(String phone, String token) throws Exception {
        // Holds the raw response, or the error as text, so the wait also ends on failure.
        String[] got = new String[1];
        VolleyRequests.RequstGet_String(DMCApplication.getHttpQueues(), ApiUrls.query_baby_list(phone), "volley_query_baby_list",
                MemberParamsBuilder.volley_query_baby_list(10, 10), MemberHeadersBuilder.volley_member_heards(token), new ResponseCallback() {
                    public void onMySuccess(String response) {
                        got[0] = response;
                    }

                    public void onMyError(VolleyError error) {
                        got[0] = String.valueOf(error);
                    }
                });
        assertTrue(OwnServerCalls.waitUntil(() -> got[0] != null));
        return got[0];
    }
}
