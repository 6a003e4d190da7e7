/*
 * Shows dialogs on a bare Activity under a plain Application and checks what each one shows and
 * reports. The play-method dialog's choices are recorded in click order through its callback. The
 * make-card hint passes the no-more-hint box state on each confirm. The confirm and free-VIP
 * dialogs show the texts or string resources they were built with.
 */
package cn.brilaro.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.R;

/** The play-method choice and the make-card hint report what the user picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChoiceDialogsTest {

    @Test
    public void playMethodChoiceClosesTheDialogAndReportsTheTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Callbacks append here, so the final string shows both which choices were reported and
        // their order.
        final List<String> plays = new ArrayList<>();
        ChoosePlayMethodDialog dialog = new ChoosePlayMethodDialog(activity, R.style.CustomDialog, 0);
        dialog.setICallBackChoosePlayMethodDialog(new ChoosePlayMethodDialog.PlayMethodCallback() {
            @Override
            public void phone_play() {
                plays.add("phone");
            }

            @Override
            public void device_play() {
                plays.add("device");
            }
        });
        dialog.show();
        // A choice also dismisses the dialog, so it is shown again before each next click.
        dialog.findViewById(R.id.tv_device_play).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        // Cancel reports no choice, which is why only two entries are expected.
        dialog.findViewById(R.id.tv_cancel).performClick();
        dialog.show();
        dialog.findViewById(R.id.tv_phone_play).performClick();
        assertEquals("[device, phone]", plays.toString());
    }

    @Test
    public void makeCardHintShowsItsTextsAndReportsTheNoMoreHintBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> closes = new ArrayList<>();
        // The message is HTML with two coloured parts; the confirm text and check-box text follow
        // it.
        StandardSelectCoordinationPhotoDialog dialog = new StandardSelectCoordinationPhotoDialog(activity,
                R.style.CustomDialog, "<font color='#808080'>put the card </font><font color='#a5d814'>on</font>", "OK",
                "don't show again", "", R.drawable.ic_make_card_instruction_book);
        // The callback receives the check box's state at confirm time; closes::add records each
        // one.
        dialog.setIcallBackStandardSelectCoordinationPhoto(closes::add);
        dialog.show();
        // The callers' message is HTML (coloured parts), shown as its text.
        assertEquals("put the card on", ((TextView) dialog.findViewById(R.id.tv_dialog_info)).getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        // The first confirm, with the box unchecked, gives false; after the box is checked the
        // second gives true, hence [false, true].
        dialog.findViewById(R.id.tv_confirm).performClick();
        ((CheckBox) dialog.findViewById(R.id.cb_hint)).setChecked(true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("[false, true]", closes.toString());
    }

    @Test
    public void confirmDialogBuiltWithAContentResourceShowsThatText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content is given as a string resource id, which the dialog must resolve to its text.
        StandardConfirmDialog dialog = new StandardConfirmDialog(activity, R.style.CustomDialog, R.string.no_background_music);
        dialog.show();
        assertEquals(activity.getString(R.string.no_background_music),
                ((TextView) dialog.findViewById(R.id.tv_dialog_info)).getText().toString());
    }

    @Test
    public void freeVipHintShowsTheTitleAndMessageItWasGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The title is given as a resource id and the message as a plain string.
        FreeVipDialog dialog = new FreeVipDialog(activity, R.style.CustomDialog, R.string.free_xmly_vip, "xmly");
        dialog.show();
        assertEquals(activity.getString(R.string.free_xmly_vip),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("xmly", ((TextView) dialog.findViewById(R.id.tv_dialog_info)).getText().toString());
    }
}
