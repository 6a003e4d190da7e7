/*
 * Drives ChannelActivity under Robolectric through its bottom tabs, page loading, recreation,
 * portrait picking, the recorder flow, album opening and broadcasts, then checks which views and
 * fragments are shown. Each test builds its own activity with setup(). Most tests then advance the
 * main looper with Members.idle or Members.waitUntil, so posted fragment work, timers and server
 * replies land before the assertions. The class rule `servers` stays up for the whole class. Tests
 * that need a member call Members.logIn before building the activity, so the member is already
 * stored when the screens are created.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.dialog2.ChooseBackgroundMusicDialog;
import cn.brilaro.app.fragment.AlbumFragment;
import cn.brilaro.app.fragment.CategoryFragment;
import cn.brilaro.app.fragment.HomeFragment2;
import cn.brilaro.app.record.adriel.androidaudiorecorder.AudioRecorderActivity;
import cn.brilaro.app.fragment.SettingFragment;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.request.OwnServerCalls;
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.square.SquareArticle;
import stubs.server.StandInRule;

/** The main screen: the home page with its bottom tabs, and the pages it hosts. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    /**
     * Class rule, so the server rule is set up once for every test in the class; servers.own() is
     * used below to mark an order paid.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    /**
     * True only when the view is in the current hierarchy and it and its ancestors are visible
     * (View.isShown), so a view inside a hidden fragment counts as not shown instead of failing on
     * null.
     */
    private static boolean shown(ChannelActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    @Test
    public void bottomTabsSwitchTheHomePage() throws Exception {
        // setup() runs create, start, post-create, resume and visible, so the home fragment is
        // attached before the first idle.
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        ChannelActivity activity = controller.get();
        // Lets posted fragment transactions and the home page's first timers run before the
        // fragment and its device layout are checked.
        Members.idle();
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment2);
        assertTrue(shown(activity, R.id.layout_home_device));

        // Each tab click swaps the page; the negative checks prove the previous tab's view is
        // hidden, not merely that the new one became visible.
        activity.findViewById(R.id.layout_discovered).performClick();
        assertTrue(shown(activity, R.id.vp_discover_main));
        assertTrue(!shown(activity, R.id.layout_home_device));

        activity.findViewById(R.id.layout_record).performClick();
        assertTrue(shown(activity, R.id.btn_recording));
        assertTrue(!shown(activity, R.id.vp_discover_main));

        activity.findViewById(R.id.layout_me).performClick();
        assertTrue(shown(activity, R.id.layout_setting));

        // Going back to the device tab must bring back the home layout and hide the me tab's
        // settings layout.
        activity.findViewById(R.id.layout_device).performClick();
        assertTrue(shown(activity, R.id.layout_home_device));
        assertTrue(!shown(activity, R.id.layout_setting));
    }

    @Test
    public void discoverTabListsTheSquareArticles() throws Exception {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.findViewById(R.id.layout_discovered).performClick();
        // The square page joins the pager at its first layout.
        assertTrue(Members.waitUntil(() -> activity.findViewById(R.id.plv_square_article) != null));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.plv_square_article)).getRefreshableView();
        // Counts only data rows: the list's adapter count includes the pull-to-refresh header and
        // footer views, so a count of 4 with one header and one footer means two articles.
        assertTrue(Members.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
        // The first article sits at adapter position getHeaderViewsCount(), not 0, because header
        // views come first in the wrapping adapter.
        assertEquals("睡前故事怎么选", ((SquareArticle) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());
    }

    @Test
    public void backKeyLeavesTheMeInfoEditorBeforeTheApp() throws Exception {
        // Logs in before the activity is built, so the me tab has a member whose information page
        // can open.
        Members.logIn(RuntimeEnvironment.getApplication(), "13800000003");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.findViewById(R.id.layout_me).performClick();
        activity.findViewById(R.id.layout_my_information).performClick();
        assertTrue(shown(activity, R.id.layout_parent_view_my_information));

        // Both DOWN and UP are dispatched, as a real key press sends them; the checks after
        // require that back closes only the information editor, shows the home page again and
        // leaves the activity running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!shown(activity, R.id.layout_parent_view_my_information));
        assertTrue(shown(activity, R.id.layout_home_page));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void pagesOpenAndReturnHome() throws Exception {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // Kept so later steps can check that this same instance is hidden, reused and finally
        // removed.
        HomeFragment2 home = (HomeFragment2) activity.getCurrentFragment();

        // Page index 5 loads SettingFragment; the home fragment is hidden, not removed.
        activity.loadFragment(5);
        Members.idle();
        assertTrue(activity.getCurrentFragment() instanceof SettingFragment);
        assertTrue(home.isHidden());

        // Back to the home page: the one that was left, as it was.
        activity.loadFragment(0);
        Members.idle();
        // assertSame proves loadFragment(0) re-shows the kept home instance instead of creating a
        // new one.
        assertSame(home, activity.getCurrentFragment());

        // A tab chosen from another page replaces it with a new home page on that tab.
        activity.replaceFragment(HomeFragment2.getInstance(3), 0, "");
        Members.idle();
        // replaceFragment with HomeFragment2.getInstance(3) puts in a new home page whose tab
        // shows the settings layout, and the old home page is detached entirely (isAdded is
        // false).
        assertTrue(activity.getCurrentFragment() != home);
        assertTrue(shown(activity, R.id.layout_setting));
        assertTrue(!home.isAdded());
    }

    @Test
    public void aRecreatedMainScreenShowsThePageItHadOpen() throws Exception {
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        // Opens the settings page so the recreation below has a page other than home to restore.
        controller.get().loadFragment(5);
        Members.idle();

        // recreate() saves state, destroys the activity and rebuilds it through the controller, so
        // controller.get() afterwards returns the new instance.
        controller.recreate();
        Members.idle();
        ChannelActivity activity = controller.get();
        assertTrue(activity.getCurrentFragment() instanceof SettingFragment);
        // The rebuilt activity holds two fragments, the restored home and settings pages; any
        // extra fragment created during recreation would break this count.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void pickedPortraitOpensTheCropScreen() throws Exception {
        Members.logIn(RuntimeEnvironment.getApplication(), "13800000005");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.findViewById(R.id.layout_me).performClick();
        activity.findViewById(R.id.layout_my_information).performClick();
        activity.findViewById(R.id.layout_add_head_portrait_my_information).performClick();
        // The portrait tap shows a chooser dialog; its select-image button starts an
        // ACTION_GET_CONTENT pick, captured as the next started activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 64×64 PNG in the cache dir gives the pick result a file URI that can actually be
        // decoded.
        File photo = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With checkActivities on, starting an activity that is not declared makes startActivity
        // throw, so the crop launch below fails loudly instead of passing silently.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // the crop screen must be in the manifest
        // receiveResult delivers a result for the pick intent to the activity, as if the picker
        // had returned this file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Building the crop screen from the captured intent checks that it accepts the URI and
        // does not finish itself right away.
        assertTrue(!Robolectric.buildActivity(CropImageActivity.class, crop).setup().get().isFinishing());
    }

    @Test
    public void mainScreenIsTheAppInterfaceAndClosesWhenTheBoxIsChanged() throws Exception {
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        // The app-wide flag is set while the main screen is resumed and cleared on pause; resume()
        // brings the screen back to the foreground before the prompt step.
        assertTrue(DMCApplication.getInstance().getAtAppInterface());
        controller.pause();
        assertTrue(!DMCApplication.getInstance().getAtAppInterface());
        controller.resume();

        // QPlay prompt -> change device: the prompt tells the main screen to close.
        Bundle qplay = new Bundle();
        // The type extra selects the QPlay prompt; its change-device view is clicked by calling
        // onClick directly.
        qplay.putInt(PromptActivity.beebaPromptType, PromptActivity.beeba_prompt_type_qplay);
        PromptActivity prompt = Robolectric.buildActivity(PromptActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromptActivity.class).putExtras(qplay)).setup().get();
        prompt.onClick(prompt.findViewById(R.id.tv_change_device));
        Members.idle();
        // idle lets the prompt's close request reach the main screen before its finishing state is
        // checked.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void categoryPageOpensWithItsOwnBundle() throws Exception {
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // As the album page's back key does when it came from page 10.
        activity.loadFragment(CategoryFragment.generateBundle("", "", 13), 10);
        Members.idle();
        // The two-argument loadFragment with page 10 and a bundle from
        // CategoryFragment.generateBundle must open a CategoryFragment with its content list
        // shown.
        assertTrue(activity.getCurrentFragment() instanceof CategoryFragment);
        assertTrue(shown(activity, R.id.plv_category_content));
    }

    @Test
    public void purchasedAlbumsShowWhenTheAlbumPageGoesBackToThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "13800000017";
        // The returned access token authorises the order request below.
        String token = Members.logIn(app, phone);
        DevicesInfo box = new DevicesInfo();
        box.setUuid("B0A1C2D3E4F7");
        // lastConnectDevice is a static that the order flow reads, so it is reset in the finally
        // block to keep it out of later tests.
        DeviceStatus.lastConnectDevice = box;
        try {
            OwnServerCalls calls = new OwnServerCalls();
            // generateOrder reports to calls.handler; await blocks until
            // MSG_GENERATE_ORDER_SUCCESS, and that message's String obj identifies the order that
            // the server then marks paid.
            new VipApi().generateOrder(app, calls.handler, "g2", 1, phone, token);
            servers.own().markOrderPaid((String) calls.await(VipApi.MSG_GENERATE_ORDER_SUCCESS).obj);

            ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
            // As the album page's back key does when it came from page 17.
            activity.loadFragment(CategoryFragment.generateBundle("", "", 13), 17);
            Members.idle();
            GridView albums = activity.getCurrentFragment().getView().findViewById(R.id.gv_song_list);
            // Coming back from page 17 makes the category page list purchased albums; exactly one
            // is expected, from the single paid order.
            assertTrue(Members.waitUntil(() -> albums.getAdapter().getCount() == 1));
        } finally {
            DeviceStatus.lastConnectDevice = null;
            // Clears VipApi's static info so this test's order does not carry into later tests.
            VipApi.clearStaticInfo();
        }
    }

    @Test
    public void recordTabOpensTheRecorderWhoseMusicButtonOffersTheTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Members.logIn(app, "13800000004");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.findViewById(R.id.layout_record).performClick();
        // The recording button starts the recorder as a separate activity; Robolectric only
        // records the intent, so the test builds that activity from it by hand.
        activity.findViewById(R.id.btn_recording).performClick();
        Intent recorder = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRecorderActivity.class.getName(), recorder.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(AudioRecorderActivity.class, recorder).setup().get();
        screen.findViewById(R.id.tv_add_background_music).performClick();
        Dialog music = ShadowDialog.getLatestDialog();
        assertTrue(music instanceof ChooseBackgroundMusicDialog);
        // The dialog's cancel and confirm labels must match the expected fixed texts.
        assertEquals("取消", ((TextView) music.findViewById(R.id.tv_cancel)).getText().toString());
        assertEquals("确定", ((TextView) music.findViewById(R.id.tv_confirm)).getText().toString());
    }

    @Test
    public void aBackgroundMusicTappedAgainIsUncheckedAndTheRecorderRecordsWithout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Members.logIn(app, "13800000004");
        // Members.recordingDir points external storage at the recorder's fixed folder; the music
        // file is created in its background_music subfolder before the recorder builds its list.
        File musicDir = new File(Members.recordingDir(), "background_music");
        musicDir.mkdirs();
        new File(musicDir, "qingkuai.wav").createNewFile();
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        activity.findViewById(R.id.layout_record).performClick();
        activity.findViewById(R.id.btn_recording).performClick();
        Activity screen = Robolectric.buildActivity(AudioRecorderActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.tv_add_background_music).performClick();
        Dialog music = ShadowDialog.getLatestDialog();
        // Two taps on the same checkbox check it and then uncheck it, so confirming leaves no
        // music chosen and the label shows no_background_music.
        music.findViewById(R.id.cb_music_1).performClick();
        music.findViewById(R.id.cb_music_1).performClick();
        music.findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.no_background_music),
                ((TextView) screen.findViewById(R.id.tv_choose_music_file_name)).getText().toString());
    }

    /**
     * A fixed 360×640 dp xhdpi screen gives the layout real sizes, so the on-screen rectangle of
     * the first song row can be tested.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anAlbumOpensWithItsSongsOnTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(app, ChannelActivity.class).putExtra("init_album_id", "5001")).setup().get();
        // The init_album_id extra makes the activity open the album page by itself; waitUntil
        // polls because the page appears only after looper work.
        assertTrue(Members.waitUntil(() -> activity.getCurrentFragment() instanceof AlbumFragment));
        View page = activity.getCurrentFragment().getView();
        ListView songs = ((PullToRefreshListView) page.findViewById(R.id.pullListView)).getRefreshableView();
        // Three song rows, not counting the list's header and footer views.
        assertTrue(Members.waitUntil(() -> songs.getCount() - songs.getHeaderViewsCount() - songs.getFooterViewsCount() == 3));
        // One more idle lets the list lay out its rows before its children are read.
        Members.idle();
        // The first song's row lies on the phone's screen, below the album's header.
        View first = songs.getChildAt(songs.getHeaderViewsCount() - songs.getFirstVisiblePosition());
        // getChildAt takes a position relative to the first visible row, so header count minus
        // getFirstVisiblePosition picks the first song; with one header and first visible 0 that
        // is child 1. getGlobalVisibleRect is true only if part of the row is on screen.
        assertTrue(first.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void anotherAppCannotUnbindTheBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the saved box name; after the broadcast the assertion requires it to be unchanged.
        app.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE).edit()
                .putString("beeba_last_box_info_name", "客厅").commit();
        Robolectric.buildActivity(ChannelActivity.class).setup();
        // The broadcast comes from a package context that holds none of this app's permissions,
        // and it must leave the stored box untouched.
        Members.anotherApp(app).sendBroadcast(new Intent("DEVICE_UNBIND"));
        Members.idle();
        assertEquals("客厅", app.getSharedPreferences("beeba_last_box_info", Context.MODE_PRIVATE)
                .getString("beeba_last_box_info_name", ""));
    }
}
