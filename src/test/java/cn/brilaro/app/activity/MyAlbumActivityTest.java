/*
 * Tests the member's album screen against the shared servers. albumsWithOne logs in a fresh phone
 * number, checks that the list holds only its footer, creates an album through the form, and waits
 * for the laid-out first row to show it. The create and delete tests check the list and its count
 * text. The publish test writes a draft file and opens the publish form from DraftsActivity. There
 * it picks the album, supplies a cover by answering the gallery and crop requests itself, and
 * publishes. It then reads the album back from the server to compare the name, the audio bytes and
 * the cover bytes.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cn.brilaro.app.R;
import cn.brilaro.app.member.ApiUrls;
import stubs.server.StandInRule;

/** My albums: a new album is created on the server and the list, reloaded from it, shows it; a deleted one leaves it;
 * a draft published to it (upload task, OSS upload, callback) is among its recordings, with the cover picked for it. */
@RunWith(RobolectricTestRunner.class)
public class MyAlbumActivityTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so it is sized to
     * 1080×1920 first. Null comes back when there is no row or name yet, so waitUntil keeps
     * polling instead of failing.
     */
    private static String firstAlbumName(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(0);
        TextView name = row == null ? null : (TextView) row.findViewById(R.id.tv_album_name);
        return name == null ? null : name.getText().toString();
    }

    /**
     * Each caller passes its own phone number, because the servers are shared by the class and
     * another test's albums must not appear in this list.
     */
    private static MyAlbumActivity albumsWithOne(String phone, String name) throws Exception {
        Members.logIn(RuntimeEnvironment.getApplication(), phone);
        MyAlbumActivity activity = Robolectric.buildActivity(MyAlbumActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Members.idle();
        assertEquals(1, list.getAdapter().getItemCount()); // the footer alone: no album yet

        activity.findViewById(R.id.tv_new_create_album).performClick();
        // The create form only shows after the tap.
        assertTrue(activity.findViewById(R.id.layout_new_create_album).isShown());
        ((EditText) activity.findViewById(R.id.et_album_name)).setText(name);
        activity.findViewById(R.id.btn_create_album).performClick();
        // The name only appears once the server accepted the album and the list was reloaded from
        // it.
        assertTrue(Members.waitUntil(() -> name.equals(firstAlbumName(list))));
        return activity;
    }

    @Test
    public void createdAlbumIsListed() throws Exception {
        MyAlbumActivity activity = albumsWithOne("13800000031", "睡前故事");
        assertTrue(activity.findViewById(R.id.recycler_view).isShown());
        // The count text follows the number of albums, here 1.
        assertEquals("专辑(1个)", ((TextView) activity.findViewById(R.id.tv_album_state)).getText().toString());
    }

    @Test
    public void deletedAlbumLeavesTheList() throws Exception {
        MyAlbumActivity activity = albumsWithOne("13800000032", "恐龙故事");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The row at position 0 exists because albumsWithOne already laid the list out.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();

        // A count of 1 means only the footer is left.
        assertTrue(Members.waitUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("专辑(0个)", ((TextView) activity.findViewById(R.id.tv_album_state)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cover view decodes the cropped picture
    public void publishedDraftJoinsItsAlbum() throws Exception {
        String phone = "13800000033";
        albumsWithOne(phone, "我的录音");
        // The draft has to be in the folder the drafts screen reads.
        File drafts = Members.recordingDir();
        File draft = new File(drafts, "rec1.mp3");
        // The bytes are arbitrary. They are compared later with what the record's URL serves.
        Files.write(draft.toPath(), "ID3 a recording".getBytes("UTF-8"));
        // The length is keyed by the file's path, so the list reads 12000 ms for this draft.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(draft.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));

        DraftsActivity activity = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The draft's control button opens the publish form inside this same activity, which is
        // why the form's views are found on the activity.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_control).performClick();
        ((EditText) activity.findViewById(R.id.et_album_name)).setText("小熊的歌");
        activity.findViewById(R.id.tv_choose_album).performClick();
        ListView albums = ShadowDialog.getLatestDialog().findViewById(R.id.lv_albums);
        // The album choices load from the server. A count of 1 is the album created above.
        assertTrue(Members.waitUntil(() -> albums.getAdapter().getCount() == 1));
        albums.performItemClick(albums, 0, 0);
        // A cover picked from the gallery and cropped.
        activity.findViewById(R.id.civ_record_file_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_image).performClick();
        // The gallery answer points at the draft file, since any file Uri will do. The activity
        // then starts a crop request that names its output Uri.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(draft)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Uri cover = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop app runs, so the test writes the cropped picture itself as an 8×8 JPEG at the
        // output path.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(cover.getPath()));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cover));
        activity.findViewById(R.id.btn_publish).performClick();

        // The toast uses its own view, so its text is read from tv. A null check comes first,
        // because there may be no toast yet.
        assertTrue(Members.waitUntil(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tv)).getText().toString().contains("已发布到\n【我的录音】")));
        // The album is read back with the member's stored token. The first album and its first
        // record are the ones this test created.
        JSONObject album = new JSONObject(Members.call("GET", "https://api.appservice.example/users/" + phone + "/album", "{}",
                new cn.brilaro.app.beeba.MemberInfoStore(activity).getMemberAccessToken())).getJSONArray("infos").getJSONObject(0);
        JSONObject record = album.getJSONArray("records").getJSONObject(0);
        assertEquals("小熊的歌", record.getString("name"));
        // The record's URL must serve exactly the bytes written into the draft.
        assertEquals("ID3 a recording", Members.call("GET", record.getString("url"), "{}", null));
        // Both sides are decoded the same way, so equal bytes give equal strings.
        assertEquals(new String(Files.readAllBytes(new File(cover.getPath()).toPath()), "UTF-8"),
                Members.call("GET", ApiUrls.getRecordFileCover(record.getString("record_id"), record.getString("coverimg")), "{}", null));
    }
}
