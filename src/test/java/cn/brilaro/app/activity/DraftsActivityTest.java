/*
 * Tests the drafts list through the real screens under Robolectric. The first test logs a member
 * in, empties the recording folder and feeds a paced silent microphone. It then records through
 * ChannelActivity and AudioRecorderActivity, saves, and expects DraftsActivity to list exactly one
 * file. The second test puts two empty mp3 files in the folder and opens rename on the first draft
 * but backs out. It then renames the second draft and checks that the first kept its name. Both
 * tests rely on Members.recordingDir pointing storage at the recorder's fixed folder, and on
 * ShadowMediaPlayer giving every file a length.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.DraftsAdapter;
import cn.brilaro.app.record.adriel.androidaudiorecorder.AudioRecorderActivity;
import stubs.server.StandInRule;

/** The record tab: a story recorded and saved is listed in the drafts. */
@RunWith(RobolectricTestRunner.class)
public class DraftsActivityTest {

    /**
     * A class rule, so one set of servers serves both tests.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    @After
    public void clearMicrophone() {
        // The microphone source is static in ShadowAudioRecord, so the silent source would
        // otherwise carry into later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingSavedOnTheRecordTabIsListedInTheDrafts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Members.logIn(app, "13800000006");
        // Leftovers from earlier tests share this folder, so it is emptied to make the final count
        // of 1 mean this recording alone.
        for (File old : Members.recordingDir().listFiles()) {
            old.delete();
        }
        // A microphone that gives a buffer of silence every 20 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The 20 ms sleep paces reads like a real device, so recording advances with
                    // time instead of spinning. Returning sizeInBytes reports a full buffer, left
                    // as it was passed in.
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                return sizeInBytes;
            }
        });
        // Both permissions are granted up front, so the record button goes straight to recording
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        channel.findViewById(R.id.layout_record).performClick();
        channel.findViewById(R.id.btn_recording).performClick();
        // Robolectric only records the started intent. The recorder is then built from that
        // intent, so it gets the extras the channel screen gave it.
        Intent record = shadowOf(channel).getNextStartedActivity();
        AudioRecorderActivity recorder = Robolectric.buildActivity(AudioRecorderActivity.class, record).setup().get();

        // The record button's taps (its onClick is the layout's).
        recorder.toggleRecording(null);
        Button button = (Button) recorder.findViewById(R.id.record);
        assertTrue(Members.waitUntil(() -> button.getText().toString().equals(app.getString(R.string.pause_recording))));
        // Lets one second of app time pass while recording, before the second tap pauses it.
        Members.idle();
        recorder.toggleRecording(null);
        assertTrue(Members.waitUntil(() -> button.getText().toString().equals(app.getString(R.string.resume_recording))));
        recorder.saveAudio(null);
        // Saving asks for confirmation in a dialog. Confirming it is what makes the recorder
        // finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(Members.waitUntil(recorder::isFinishing));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the list reads each file's length
        channel.findViewById(R.id.layout_drafts).performClick();
        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class, shadowOf(channel).getNextStartedActivity()).setup().get();
        // Since the folder was emptied first, a count of 1 shows the saved recording reached the
        // list.
        assertEquals(1, ((RecyclerView) drafts.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void renameClosedWithBackThenOpenedOnAnotherDraftRenamesThatDraft() throws Exception {
        File dir = Members.recordingDir();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        new File(dir, "morning.mp3").createNewFile();
        new File(dir, "evening.mp3").createNewFile();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Built without an intent, the screen reads the folder directly.
        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) drafts.findViewById(R.id.recycler_view);
        DraftsAdapter adapter = (DraftsAdapter) list.getAdapter();
        // Runs the looper so the rows are laid out before the holders at positions 0 and 1 are
        // fetched.
        Members.idle();

        // Rename on the first draft, left with the back key.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        // Back closes the rename dialog without confirming, which leaves the first draft
        // unchanged.
        ShadowDialog.getLatestDialog().onBackPressed();

        // Rename on the second draft.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("bedtime");
        edit.findViewById(R.id.tv_confirm).performClick();

        // The first draft's own name is taken from the adapter, not from a file name, because the
        // list order decides which file is first. Its custom name must still equal that name.
        String first = adapter.getItems().get(0).getName();
        assertEquals(first, adapter.getItems().get(0).getCustomName());
        assertEquals("bedtime", adapter.getItems().get(1).getCustomName());
    }
}
