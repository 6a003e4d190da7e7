/*
 * Exercises the favourite item of the sheet that FavoritesDialog2.showFavoritesDialog opens. A
 * custom toast blocks users who are not signed in. A signed-in member gets a refusal toast when
 * the first flag of setPlayerSongFunctionEnable is false. Otherwise the member is sent to
 * CollectionPosition with the song's title, URL and source, and when DragonflyFragment.isFM is
 * true the song goes to the radio collection callback instead. The login is stored through
 * MemberInfoStore. The static isFM flag is shared state, so it is reset after every test.
 */
package cn.brilaro.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.fragment.DragonflyFragment;

/** The favourite item of the full-player sheet: only a logged-in member gets to the list picker. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesDialog2Test {

    /**
     * The URL is Base64 encoded with NO_WRAP, so the value is one line with no line break, and the
     * extras are compared against this same encoded string.
     */
    private static final String URL = Base64.encodeToString(
            "http://download.musicbox.example/music/60011.mp3?mfrom=ecec".getBytes(), Base64.NO_WRAP);

    /**
     * JUnit makes a new test instance for each test, so each test gets a new activity and a new
     * FavoritesDialog2.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FavoritesDialog2 favorites = new FavoritesDialog2();

    @After
    public void leaveRadio() {
        // isFM is static and would otherwise carry radio mode into later tests.
        DragonflyFragment.isFM = false;
    }

    private Dialog tapFavorite() {
        favorites.showFavoritesDialog(activity, "小星星", URL, "早教频道", null, false, "", false, false);
        // getLatestDialog returns the sheet that the call above just showed, and its tv_favorites
        // item is then tapped.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_favorites).performClick();
        return sheet;
    }

    @Test
    public void withNoMemberLoggedInTheSheetClosesWithASignInHintAndOpensNothing() {
        Dialog sheet = tapFavorite();
        assertFalse(sheet.isShowing());
        // The toast uses a custom view, so its text is read from that view's R.id.tv and not
        // through getTextOfLatestToast.
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.tv);
        assertEquals(activity.getString(R.string.hint_search_beeba_content_need_user_id), hint.getText().toString());
        // A null next-started activity shows that no picker was opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoggedInMemberIsRefusedWhereSharingIsOffAndOtherwiseSentToTheListPicker() {
        // Storing the member's basic info is what makes the dialog treat a member as signed in.
        new MemberInfoStore(activity).saveMemberBasicInfo("13900001011", "token", "7200", "refresh");
        // With the first flag false, the tap ends in the the_content_of_not_collection toast and
        // no activity starts.
        favorites.setPlayerSongFunctionEnable(false, true, true);
        tapFavorite();
        assertEquals(activity.getString(R.string.the_content_of_not_collection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        favorites.setPlayerSongFunctionEnable(true, true, true);
        Dialog sheet = tapFavorite();
        assertFalse(sheet.isShowing());
        // getNextStartedActivity takes the intent out of the queue, so the later null check sees
        // only what starts after this point.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionPosition.class.getName(), picker.getComponent().getClassName());
        assertEquals("小星星", picker.getStringExtra(CollectionPosition.KEY_SONG_TITLE));
        assertEquals(URL, picker.getStringExtra(CollectionPosition.KEY_SONG_URL));
        assertEquals("早教频道", picker.getStringExtra(CollectionPosition.KEY_FROM));

        // Radio not switched to discovery goes to the radio's own collection listener instead.
        final List<String> radio = new ArrayList<>();
        favorites.setIcallBackCollectionQingTingFM((title, url) -> radio.add(title + " " + url));
        // Radio mode is switched on only after the listener is set, so the tap below has a
        // callback to report to.
        DragonflyFragment.isFM = true;
        tapFavorite();
        // The callback receives the same encoded URL that was passed in, joined here to the title
        // with a space.
        assertEquals("[小星星 " + URL + "]", radio.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
