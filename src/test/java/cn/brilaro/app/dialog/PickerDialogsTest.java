/*
 * Covers three dialogs under Robolectric. The week picker reports its checked rows only when its
 * positive button is pressed. The stop timer reports minutes as soon as a row is tapped. The edit
 * dialog cuts its text to a maximum length, trims it on confirm and counts cancels. The list rows
 * are tapped through tapRow, which lays the list out first so that its child views exist.
 */
package cn.brilaro.app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.brilaro.app.R;

/** The week and stop-timer pickers' results, and the edit dialog's input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A new activity for each test keeps the dialogs of one test out of another.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void tapRow(ListView list, int position) {
        // Without measure and layout the ListView has no child rows, getChildAt would return null
        // and the click would have no row view.
        list.measure(0, 0);
        // A height of 4000 pixels is tall enough for every row to be laid out, including the last
        // one at index 6.
        list.layout(0, 0, 480, 4000);
        // The position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void weekPickerReportsCheckedDaysAsCodesInListOrder() {
        final List<String> weeks = new ArrayList<>();
        WeekSelectDialog.WeekSelectDialogBuilder builder = new WeekSelectDialog.WeekSelectDialogBuilder(activity);
        builder.setIcallBackBackSetWeek(weeks::add);
        // The button listeners do nothing; the result comes only through setIcallBackBackSetWeek.
        builder.setTitle("repeat").setPositiveButton(R.string.confirm_2, (d, w) -> { })
                .setNegativeButton(R.string.cancel_2, (d, w) -> { });
        WeekSelectDialog dialog = builder.create();
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.lv_timing);
        tapRow(list, 0);
        tapRow(list, 2);
        tapRow(list, 6);
        // Tapping row 2 a second time unchecks it, so only rows 0 and 6 stay checked, and their
        // codes in list order give "10".
        tapRow(list, 2);
        // The week string is reported only on the positive button, so weeks is empty until this
        // click.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("10", weeks.get(0));
    }

    @Test
    public void stopTimerMapsRowsToMinutes() {
        final List<Integer> minutes = new ArrayList<>();
        TimingStopPlayDialog.TimingStopPlayDialogBuilder builder = new TimingStopPlayDialog.TimingStopPlayDialogBuilder(activity);
        builder.setIcallBackTimingStopPlay(minutes::add);
        TimingStopPlayDialog dialog = builder.setTitle("stop").create();
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.lv_timing);
        // Each tap reports at once, with no confirm step: row 0 gives 2 minutes, row 4 gives 60
        // and row 6 gives 120.
        tapRow(list, 0);
        tapRow(list, 4);
        tapRow(list, 6);
        assertEquals(2, (int) minutes.get(0));
        assertEquals(60, (int) minutes.get(1));
        assertEquals(120, (int) minutes.get(2));
    }

    @Test
    public void editDialogLimitsLengthAndConfirmsTrimmedText() {
        final List<String> confirmed = new ArrayList<>();
        final int[] cancels = {0};
        // The last argument, 5, is the length limit, and "old" is the text the field starts with.
        StandardEditDialog dialog = new StandardEditDialog(activity, R.style.CustomDialog, "name", "old", 5);
        dialog.setIcallBackStandardEdit(new StandardEditDialog.StandardEditCallback() {
            @Override
            public void cancel_standardEditDialog() {
                cancels[0]++;
            }

            @Override
            public void confirm_standardEditDialog(String text) {
                confirmed.add(text);
            }
        });
        dialog.show();
        EditText edit = (EditText) dialog.findViewById(R.id.et_content);
        assertEquals("old", edit.getText().toString());
        // The limit cuts "  abcdefgh" to its first five characters, "  abc", and confirm then
        // trims that to "abc", so leading spaces count toward the limit.
        edit.setText("  abcdefgh");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Cancel adds no text; it only raises the counter to 1.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("abc", confirmed.get(0));
        assertEquals(1, cancels[0]);
    }
}
