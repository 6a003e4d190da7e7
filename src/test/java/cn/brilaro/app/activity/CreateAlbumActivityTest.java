/*
 * Creates and edits recording albums through CreateAlbumActivity against servers a class rule
 * starts. The first test fills in a name, picks the public option and taps create. It polls the
 * member's album list over HTTP until it has "infos", then checks the name and is_open. The second
 * test opens the screen with an album id the server refuses and waits for the toast that carries
 * the server's error code.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.brilaro.app.R;
import stubs.server.StandInRule;

/** A new recording album (the record tab's "新建专辑"), created with the state the member chose. */
@RunWith(RobolectricTestRunner.class)
public class CreateAlbumActivityTest {

    /**
     * Shared by both tests, so each logs in with its own phone number and their albums stay apart.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Test
    public void albumChosenPublicIsCreatedPublic() throws Exception {
        String phone = "13800000041";
        // The token authorises the direct album-list requests below.
        String token = Members.logIn(RuntimeEnvironment.getApplication(), phone);
        CreateAlbumActivity activity = Robolectric.buildActivity(CreateAlbumActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_album_name)).setText("儿歌");
        activity.findViewById(R.id.rb_publicity).performClick();
        activity.findViewById(R.id.btn_create_album).performClick();

        String albums = "https://api.appservice.example/users/" + phone + "/album";
        // Creation is asynchronous. Until the server has stored the album, the answer lacks
        // "infos" or the request fails, and both count as not yet.
        assertTrue(Members.waitUntil(() -> {
            try {
                return new JSONObject(Members.call("GET", albums, "{}", token)).has("infos");
            } catch (Exception e) {
                return false;
            }
        }));
        // The album sits at index 0 because no other test here uses this phone number.
        JSONObject album = new JSONObject(Members.call("GET", albums, "{}", token)).getJSONArray("infos").getJSONObject(0);
        assertEquals("儿歌", album.getString("name"));
        // "1" is the public state chosen through rb_publicity.
        assertEquals("1", album.getString("is_open"));
    }

    @Test
    public void anEditTheServerRefusesShowsItsCode() throws Exception {
        Members.logIn(RuntimeEnvironment.getApplication(), "13800000042");
        // The album was deleted meanwhile (on another phone): the server answers 40004.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlbumActivity.class)
                .putExtra(CreateAlbumActivity.KEY_ALBUM_ID, "1")
                .putExtra(CreateAlbumActivity.KEY_ALBUM_NAME, "儿歌");
        // The album id and name extras make the button submit a change to that album.
        CreateAlbumActivity activity = Robolectric.buildActivity(CreateAlbumActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_create_album).performClick();

        // The toast has its own view, so its text is read from the R.id.tv child; the message ends
        // with the server's code.
        assertTrue(Members.waitUntil(() -> ShadowToast.getLatestToast() != null
                && "修改专辑失败:40004".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString())));
    }
}
