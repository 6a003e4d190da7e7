/*
 * Drives one recording session. Audio is captured into a fixed temporary WAV under the external
 * recording directory. A separate thread runs WavToMp3Converter from that WAV to a temporary MP3,
 * and a looping background-music MediaPlayer can play alongside. Record taps alternate between
 * resumeRecording and pauseRecording, and a one-second Timer, restarted on each resume, drives the
 * elapsed-time display and the half-hour cap. Saving only names the target MP3 and raises the
 * encoder's finish flag; the result is handled when a CONVER_MUSIC_SUCCESS or CONVER_MUSIC_FAILURE
 * broadcast reaches the registered receiver. Shared flags such as recording, encoding and
 * freshStart tie the timer, receiver and button handlers together.
 */
package cn.brilaro.app.record.adriel.androidaudiorecorder;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.activity.DraftsActivity;
import cn.brilaro.app.dialog2.ChooseBackgroundMusicDialog;
import cn.brilaro.app.dialog2.PlayMusicDialog;
import cn.brilaro.app.dialog2.SaveRecordingDialog;
import cn.brilaro.app.dialog2.WaitDialog;
import cn.brilaro.app.encode.WavToMp3Converter;
import cn.brilaro.app.audio.recorder.AudioChunk;
import cn.brilaro.app.audio.recorder.AudioTransport;
import cn.brilaro.app.audio.recorder.RecorderFactory;
import cn.brilaro.app.audio.recorder.WavRecorder;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.config.RecordConfig;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioChannel;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSampleRate;
import cn.brilaro.app.record.adriel.androidaudiorecorder.model.AudioSource;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PrefsStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements three callbacks: the recorder listener, whose only method onAudioChunkPulled is left
 * empty; MediaPlayer completion, which ends the status display; and the background-music chooser's
 * selected_music.
 */
public class AudioRecorderActivity extends BasicActivity implements AudioTransport.RecorderListener, MediaPlayer.OnCompletionListener, ChooseBackgroundMusicDialog.ICallBackChooseBackgroundMusicDialog {

    public static final int MESSAGE_MIX_SUCCESS = 1;
    private final static String TAG = "AudioRecorderActivity";
    /**
     * Computed once at class load from the external storage root. The temp WAV, the temp MP3 and
     * every saved MP3 sit directly in this directory, which initRecordingDir creates.
     */
    public static final String RECORDING_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "beeba" + File.separator + "recording";

    /**
     * Counted by timer ticks and never reset within an activity, so it accumulates across pause
     * and resume and is compared against the 1800-second cap.
     */
    private int recordSeconds;
    /**
     * Advanced only on ticks where isPreviewPlaying is true.
     */
    private int playSeconds;

    private TextView statusText;
    private TextView timerText;
    private TextView addMusicText;
    private TextView restartText;
    private Button recordButton;
    private TextView playButton;
    private TextView saveButton;
    private ImageView earphoneHint;
    private TextView chooseMusicNameText;
    private TextView selectedMusicNameText;
    /**
     * An empty string means no background music. resumeRecording reads it only when it first
     * builds the music player and the recorder.
     */
    private String bgMusicPath = "";

    private SaveRecordingDialog saveDialog;
    private WaitDialog waitDialog;

    /**
     * True between resumeRecording and pauseRecording; the timer tick, isPreviewPlaying and the
     * back handler branch on it.
     */
    private boolean recording;
    /**
     * Set when the half-hour cap stops recording, so that cancelling the save dialog then discards
     * the temp files and closes the activity.
     */
    private boolean limitReached;
    /**
     * Tells resumeRecording whether bgMusicPlayer was already created and prepared, so later
     * resumes only call start.
     */
    private boolean bgMusicPrepared;
    private boolean previewPlaying;
    /**
     * Set on the first record tap, even if that tap then fails a check. From then on, back opens
     * the discard dialog instead of closing.
     */
    private boolean recordStarted;
    /**
     * Set either when the permission was already granted at checkPermission or by the permission
     * result; toggleRecording refuses to record unless both flags are true.
     */
    private boolean storagePermitted;
    private boolean micPermitted;
    /**
     * True while an encode thread is started and not yet reported as failed. It stops a second
     * thread from being started and gates the conversion receiver.
     */
    private boolean encoding = false;
    /**
     * Cleared when an encode thread starts; while it is still true, a failure broadcast is
     * reported but shows no tip.
     */
    private boolean freshStart = true;

    private AudioManager audioManager;
    private PrefsStore prefs;
    /**
     * Created on the first resume. Its public flags are how this activity tells the encode thread
     * to finish (save, destroy) or to stop (discard).
     */
    private WavToMp3Converter encoder;

    //与当前录音文件关联的图书名
    private String bookName;
    //与当前录音文件关联的图书封面
    private String bookImg;

    //存储真实文件名
    String realFileName;
    /**
     * Non-null once the receiver is registered, so registerConversionReceiver registers it at most
     * once.
     */
    private IntentFilter intentFilter;
    /**
     * Mirrors whether waitDialog is on screen, so show and dismiss are not repeated.
     */
    private boolean waitDialogShowing;

    private StandardSelectDialog2 standardSelectDialog;

    /**
     * Always the fixed temp WAV path, in both onCreate branches.
     */
    private String wavPath;
    private AudioSource source;
    private AudioSampleRate sampleRate;
    private AudioChannel channel;
    private int color;
    private boolean autoStart;
    private MediaPlayer previewPlayer;
    private MediaPlayer bgMusicPlayer;
    /**
     * Built lazily on the first resume and kept for the session; every pause and resume goes to
     * the same instance.
     */
    private WavRecorder recorder;
    /**
     * There is at most one Timer at a time, because startTimer stops any existing one first.
     */
    private Timer timer;

    /**
     * Left empty: pulled audio chunks are not used by this activity.
     */
    @Override
    public void onAudioChunkPulled(AudioChunk audioChunk) {
    }

    /**
     * Creates the dialog lazily once; the flag makes repeated calls show it only once until
     * dismissWaitDialog runs.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this, R.style.custom_dialog_radios, 0);
        }
        if (!waitDialogShowing) {
            waitDialog.show();
            waitDialogShowing = true;
        }
    }

    //开始播放试听，已经录制的音频文件
    private void startPlaying() {
        // Calls recorder.playRecord and then opens PlayMusicDialog on the temp WAV path.
        // previewPlaying is true only across these calls, and any exception is printed and
        // swallowed.
        Log.d(TAG, "startPlaying");
        try {
            if (!previewPlaying) {
                previewPlaying = true;
                recorder.playRecord();
                PlayMusicDialog playMusicDialog = new PlayMusicDialog(this, R.style.CustomDialog, wavPath, "", true);
                playMusicDialog.show();
                previewPlaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any running timer before scheduling, so pause and resume never stack tasks. The
     * first tick comes one second after the call, so a partial second before a pause is not
     * counted.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                onTimerTick();
            }
        }, 1000, 1000);
    }

    /**
     * Besides clearing and hiding the label, it also stops the timer, which is why onCompletion
     * and the toggles use it to end timing.
     */
    private void resetStatusText() {
        statusText.setText("");
        statusText.setVisibility(View.INVISIBLE);
        stopTimer();
    }

    /**
     * cancel stops future ticks and purge drops cancelled tasks. Nulling the field lets both this
     * method and startTimer treat null as meaning no timer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs on the Timer's background thread, so the flag checks and view updates are posted to the
     * UI thread.
     */
    private void onTimerTick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    // 最长录音时间 半小时
                    if (recordSeconds >= 30 * 60) {
                        // The check comes before the increment. After 1800 counted ticks the
                        // display shows thirty minutes, and the next tick lands here instead of
                        // counting to 1801.
                        limitReached = true;
                        stopTimer();
                        // pauseRecording already pauses the music and stops the timer; the player
                        // is then stopped and released here because recording does not go on past
                        // the cap.
                        pauseRecording();
                        if (bgMusicPlayer != null) {
                            if (bgMusicPlayer.isPlaying()) {
                                bgMusicPlayer.stop();
                            }
                            bgMusicPlayer.release();
                        }
                        CommonUtils.showTip(AudioRecorderActivity.this, "录音30分钟了哦！", Toast.LENGTH_SHORT);
                        // With limitReached set, this dialog's cancel deletes the temp files and
                        // finishes.
                        showSaveDialog();
                        return;
                    }
                    recordSeconds++;
                    timerText.setText(AudioUtils.formatSeconds(recordSeconds));
                } else if (isPreviewPlaying()) {
                    // Counts playback time only when not recording, since isPreviewPlaying is
                    // false while recording.
                    playSeconds++;
                    timerText.setText(AudioUtils.formatSeconds(playSeconds));
                }
            }
        });
    }

    /**
     * Dismisses only when the flag says the dialog is showing, so repeated calls from the success
     * and failure paths do nothing.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialogShowing) {
            waitDialog.dismiss();
            waitDialogShowing = false;
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Broadcasts that arrive while encoding
     * is false, either before any encode thread or after a failure, are ignored.
     */
    private BroadcastReceiver conversionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (encoding) { //转码进行中才执行
                    // On success the temp WAV is deleted but the MP3 files are left. If a cover
                    // image was given, DraftsActivity is opened with it before this activity
                    // finishes.
                    if (intent.getAction().equals("CONVER_MUSIC_SUCCESS")) {
                        Log.i(TAG, "转码成功");
                        CommonUtils.showTip(AudioRecorderActivity.this, "录音文件保存成功");
                        deleteWavFile();
                        dismissWaitDialog();
                        if (!TextUtils.isEmpty(bookImg)) {
                            Intent intent1 = new Intent(AudioRecorderActivity.this, DraftsActivity.class);
                            intent1.putExtra("book_img", bookImg);
                            startActivity(intent1);
                        }
                        finish();
                    }

                    if (intent.getAction().equals("CONVER_MUSIC_FAILURE")) {
                        Log.i(TAG, "转码失败");
                        // The error text is reported even when it is empty; the tip is skipped
                        // when the text is empty or freshStart is still true.
                        String error_msg = intent.getStringExtra("error_msg");
                        DeviceErrorHandler.uploadErrorMsg(AudioRecorderActivity.this, "record_conver", error_msg);
                        if (!TextUtils.isEmpty(error_msg) && !freshStart) {
                            CommonUtils.showTip(AudioRecorderActivity.this, "转码失败:" + error_msg);
                        }
                        // Clearing encoding lets the next resumeRecording start a new encode
                        // thread.
                        encoding = false;
                        dismissWaitDialog();
                    }
                }
            } else {
                Log.e(TAG, "can't excute onReceive");
            }
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ends the status display and stops the timer when a player reports completion.
        resetStatusText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aar_activity_audio_recorder);

        final boolean keepDisplayOn;
        // Restored state and launch extras use the same keys, but wavPath is the fixed temp path
        // either way. Without extras, color defaults to black and both booleans to false.
        if (savedInstanceState != null) {
            wavPath = getTempWavFilePath();
            source = (AudioSource) savedInstanceState.getSerializable("source");
            channel = (AudioChannel) savedInstanceState.getSerializable("channel");
            sampleRate = (AudioSampleRate) savedInstanceState.getSerializable("sampleRate");
            color = savedInstanceState.getInt("color");
            autoStart = savedInstanceState.getBoolean("autoStart");
            keepDisplayOn = savedInstanceState.getBoolean("keepDisplayOn");
            bookName = savedInstanceState.getString("book_name");
            bookImg = savedInstanceState.getString("book_img");
        } else {
            wavPath = getTempWavFilePath();
            source = (AudioSource) getIntent().getSerializableExtra("source");
            channel = (AudioChannel) getIntent().getSerializableExtra("channel");
            sampleRate = (AudioSampleRate) getIntent().getSerializableExtra("sampleRate");
            color = getIntent().getIntExtra("color", Color.BLACK);
            autoStart = getIntent().getBooleanExtra("autoStart", false);
            keepDisplayOn = getIntent().getBooleanExtra("keepDisplayOn", false);
            bookName = getIntent().getStringExtra("book_name");
            bookImg = getIntent().getStringExtra("book_img");
        }

        // Leftover temp WAV and MP3 files from an earlier session are deleted first. Permissions
        // are then requested, the directory created and the receiver registered, all before any
        // view is bound.
        discardTempRecording();
        checkPermission();
        initRecordingDir();
        registerConversionReceiver();

        // onSaveInstanceState reads this window flag back rather than keeping it in a field.
        if (keepDisplayOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        RelativeLayout layoutBookInfo = (RelativeLayout) findViewById(R.id.layout_book_info);
        ImageView bookCover = (ImageView) findViewById(R.id.iv_book_cover);
        TextView tvBookName = (TextView) findViewById(R.id.tv_book_name);
        statusText = (TextView) findViewById(R.id.status);
        timerText = (TextView) findViewById(R.id.timer);
        addMusicText = (TextView) findViewById(R.id.tv_add_background_music);
        restartText = (TextView) findViewById(R.id.restart);
        recordButton = (Button) findViewById(R.id.record);
        playButton = (TextView) findViewById(R.id.play);
        saveButton = (TextView) findViewById(R.id.save);
        earphoneHint = (ImageView) findViewById(R.id.iv_hint_use_earphone_record);
        chooseMusicNameText = (TextView) findViewById(R.id.tv_choose_music_file_name);
        selectedMusicNameText = (TextView) findViewById(R.id.tv_selected_background_music_file_name);

        earphoneHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.setViewVisibilityState(earphoneHint, View.GONE);
            }
        });
        CommonUtils.setViewVisibilityState(earphoneHint, View.VISIBLE);

        // Restart, play and save stay hidden until pauseRecording shows them.
        restartText.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);

        // When AudioUtils.isBrightColor reports the color as bright, the status and timer text
        // switch to black.
        if (AudioUtils.isBrightColor(color)) {
            statusText.setTextColor(Color.BLACK);
            timerText.setTextColor(Color.BLACK);
        }
        previewPlayer = new MediaPlayer();

        // The second block decides the final visibility: with a book name but no cover image the
        // layout ends up GONE, so the name shows only when bookImg is also non-empty.
        if (!TextUtils.isEmpty(bookName)) {
            CommonUtils.setViewVisibilityState(layoutBookInfo, View.VISIBLE);
            CommonUtils.showTextViewContent(tvBookName, bookName);
        } else {
            CommonUtils.setViewVisibilityState(layoutBookInfo, View.GONE);
        }

        if (!TextUtils.isEmpty(bookImg)) {
            CommonUtils.setViewVisibilityState(layoutBookInfo, View.VISIBLE);
            ImageLoader.getInstance().displayImage(bookImg, bookCover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.default_book_detail_cover, false));
        } else {
            CommonUtils.setViewVisibilityState(layoutBookInfo, View.GONE);
        }

        // Also caches audioManager, which toggleRecording reuses for its mute check.
        unmuteMicrophone();
    }

    @Override
    protected void onDestroy() {
        // Always reports RESULT_CANCELED, then tears down in order: timer, both players, receiver,
        // recorder and encoder flag, with the book fields cleared last.
        setResult(Activity.RESULT_CANCELED);
        stopTimer();
        if (previewPlayer != null) {
            if (previewPlayer.isPlaying()) {
                previewPlayer.stop();
            }
            previewPlayer.release();
            previewPlayer = null;
        }
        if (bgMusicPlayer != null) {
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped and the exception only printed.
        try {
            if (conversionReceiver != null) {
                unregisterReceiver(conversionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recorder != null) {
            try {
                // A failure to stop is printed and reported, and recorder stays non-null in that
                // case.
                recorder.stopRecording();
                recorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                DeviceErrorHandler.uploadErrorMsg(this, "record_stop", e.getMessage());
            }
        }
        if (encoder != null) {
            // Raised even when leaving without saving, the same flag that saving sets.
            encoder.recordingFinished = true;
        }
        bookName = null;
        bookImg = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to handleBackPressed, so the system's default finish
        // never runs directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has bound the views. Permissions requested there may still be
        // pending, in which case toggleRecording only shows the permission tip.
        if (autoStart && !recording) {
            toggleRecording(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.d(TAG, "请求权限");
        // A request made while another is open comes back empty: the storage result asks again.
        if (grantResults.length == 0) {
            return;
        }
        // Each request asks for a single permission, so only grantResults[0] is read; denying
        // either one closes the activity.
        switch (requestCode) {
            case 1://写权限
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    CommonUtils.showTip(this, "获取读写存储卡权限失败");
                    finish();
                } else {
                    storagePermitted = true;
                    // Running the check again requests the microphone if it is still denied, now
                    // that the storage dialog has closed.
                    checkPermission();
                }
                break;
            case 2://录音权限
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    CommonUtils.showTip(this, "获取录音权限失败");
                    finish();
                } else {
                    micPermitted = true;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("filePath", wavPath);
        savedInstanceState.putInt("color", color);
        savedInstanceState.putSerializable("source", source);
        savedInstanceState.putSerializable("channel", channel);
        savedInstanceState.putSerializable("sampleRate", sampleRate);
        savedInstanceState.putBoolean("autoStart", autoStart);
        // keepDisplayOn is derived from the window's current flags, so it survives recreation even
        // though no field holds it.
        savedInstanceState.putBoolean("keepDisplayOn", (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        savedInstanceState.putString("book_name", bookName);
        savedInstanceState.putString("book_img", bookImg);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The user's choice comes back through selected_music.
     */
    public void addBackgroundMusic(View view) {
        ChooseBackgroundMusicDialog chooseBackgroundMusic = new ChooseBackgroundMusicDialog(AudioRecorderActivity.this,
                R.style.CustomDialog,
                0);
        chooseBackgroundMusic.setICallBackChooseBackgroundMusicDialog(this);
        chooseBackgroundMusic.show();
    }

    public void backRecording(View view) {
        handleBackPressed();
    }

    /**
     * Storage (code 1) and microphone (code 2) are requested separately and can both fire in one
     * call. Flags are set here only for permissions already granted; otherwise
     * onRequestPermissionsResult sets them.
     */
    public void checkPermission() {
        //1,检查和获取权限
        Logger.d(TAG, "检查权限");
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (writePermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            storagePermitted = true;
        }
        if (audioPermission == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        } else {
            micPermitted = true;
        }
    }

    /**
     * Closes this activity and launches a new one with fixed settings: MIC, mono, HZ_44100, no
     * auto start, screen kept on, and the same book name and cover. The new instance's onCreate
     * deletes the temp files, and this one's onDestroy raises the encoder's finish flag.
     */
    public void restartRecording(View view) {
        freshStart = true;

        finish();

        AudioRecorderBuilder.with(this)
                .setFilePath(RecordConfig.AUDIO_FILE_PATH)
                .setColor(ContextCompat.getColor(this, R.color.white))
                .setRequestCode(0)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.MONO)
                .setSampleRate(AudioSampleRate.HZ_44100)
                .setAutoStart(false)
                .setKeepDisplayOn(true)
                .setBookName(bookName)
                .setBookImg(bookImg)
                .record();
    }

    public void saveAudio(View view) {
        // Without a book name, the user names the file in the save dialog. With one, the file is
        // named by timestamp and the book name is stored as its alias.
        if (TextUtils.isEmpty(bookName)) {
            showSaveDialog();
        } else {
            showWaitDialog();
            realFileName = "";
            realFileName = newRecordingName();
            String trueFileName = bookName;
            if (prefs == null) {
                prefs = new PrefsStore(this, "record_name");
            }
            // The "record_name" prefs map the real file name to a display name. For example, a
            // save at 14:05:09 stores a 14-digit key ending in 140509 with the book name, and the
            // MP3 target becomes RECORDING_FILE_PATH/that key.mp3.
            prefs.setSharedPreferencesString(realFileName, trueFileName);
            Logger.i(TAG, "录音真实文件名:" + realFileName + ",别名=" + trueFileName);
            // This only names the MP3 and raises the finish flag; the wait dialog stays up until
            // the receiver gets a conversion broadcast.
            encoder.setMp3SaveName(RECORDING_FILE_PATH + File.separator + realFileName + ".mp3");
            encoder.recordingFinished = true;
        }
    }

    @Override
    public void selected_music(String bg_music_path, int selecedMusicNum) {
        // The path is stored for any number. 0 shows the "no background music" label, 1 to 5 pick
        // their name strings, and any other number leaves the name empty.
        bgMusicPath = bg_music_path;
        switch (selecedMusicNum) {
            case 0:
                if (addMusicText != null) {
                    addMusicText.setVisibility(View.GONE);
                }
                if (chooseMusicNameText != null) {
                    chooseMusicNameText.setVisibility(View.VISIBLE);
                    String noMusic = getStringResource(this, R.string.no_background_music);
                    chooseMusicNameText.setText(noMusic);
                }
                break;

            default:
                String musicName = "";
                if (addMusicText != null) {
                    addMusicText.setVisibility(View.GONE);
                }
                if (chooseMusicNameText != null) {
                    chooseMusicNameText.setVisibility(View.VISIBLE);
                    switch (selecedMusicNum) {
                        case 1:
                            musicName = getStringResource(this, R.string.background_music_1);
                            break;
                        case 2:
                            musicName = getStringResource(this, R.string.background_music_2);
                            break;
                        case 3:
                            musicName = getStringResource(this, R.string.background_music_3);
                            break;
                        case 4:
                            musicName = getStringResource(this, R.string.background_music_4);
                            break;
                        case 5:
                            musicName = getStringResource(this, R.string.background_music_5);
                            break;
                    }
                    chooseMusicNameText.setText(musicName);
                    // Updated only in this branch, so choosing 0 leaves this label's previous text
                    // in place.
                    if (selectedMusicNameText != null) {
                        selectedMusicNameText.setText(musicName);
                    }
                }
                break;
        }
    }

    public void togglePlaying(View view) {
        // The decision is deferred through AudioUtils.wait(100, ...). A tap while the preview is
        // playing only resets the status text and timer.
        AudioUtils.wait(100, new Runnable() {
            @Override
            public void run() {
                if (isPreviewPlaying()) {
                    resetStatusText();
                } else {
                    startPlaying();
                }
            }
        });
    }

    public void toggleRecording(View v) {
        // Set before any check, and the status reset runs at once, while the record-or-pause
        // decision is deferred through AudioUtils.wait(100, ...).
        recordStarted = true;
        resetStatusText();
        AudioUtils.wait(100, new Runnable() {
            @Override
            public void run() {
                if (recording) {
                    pauseRecording();
                } else {
                    if (!storagePermitted || !micPermitted) {
                        CommonUtils.showTip(AudioRecorderActivity.this, "开启读写存储卡和录音权限后才能录音");
                        return;
                    }
                    // 以下检测麦克风是否被禁用
                    if (audioManager == null) {
                        audioManager = (AudioManager) AudioRecorderActivity.this.getSystemService(Context.AUDIO_SERVICE);
                    }
                    // Checked again because the microphone can be muted after unmuteMicrophone ran
                    // in onCreate; a muted microphone only gives a tip.
                    if (audioManager.isMicrophoneMute()) {
                        CommonUtils.showTip(AudioRecorderActivity.this, "麦克风处于静音模式,无法录音");
                    } else {
                        // Swaps the chooser labels for the selected-music label before recording
                        // resumes.
                        showRecordingState();
                        resumeRecording();
                    }
                }
            }
        });
    }

    /**
     * Builds the dialog and its callbacks once; later calls reuse the same instance.
     */
    private void prepareSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new SaveRecordingDialog(AudioRecorderActivity.this, R.style.custom_dialog_radios, 0);
            saveDialog.setICallBackSaveRecordingDialog(new SaveRecordingDialog.ISaveRecordingCallback() {
                @Override
                public void cancel() {
                    // Acts only after the half-hour cap; otherwise cancel does nothing here.
                    if (limitReached) {
                        deleteTempFiles();
                        finish();
                    }
                }

                @Override
                public void confirm() {
                    showWaitDialog();
                    realFileName = "";
                    String trueFileName = "";
                    if (saveDialog != null) {
                        trueFileName = saveDialog.getEditTextContent();
                        // The real name is the dialog's default file name when that is non-empty,
                        // else a new timestamp. The typed text becomes the alias stored under it.
                        if (!"".equals(saveDialog.getDefaultFileName())) {
                            realFileName = saveDialog.getDefaultFileName();
                        } else {
                            realFileName = newRecordingName();
                        }
                        if (prefs == null) {
                            prefs = new PrefsStore(AudioRecorderActivity.this, "record_name");
                        }
                        prefs.setSharedPreferencesString(realFileName, trueFileName);
                    }
                    Logger.i(TAG, "录音真实文件名:" + realFileName + ",别名=" + trueFileName);
                    // Ends the same way as saveAudio: the MP3 target is named and the finish flag
                    // raised, and the result arrives through the receiver.
                    encoder.setMp3SaveName(RECORDING_FILE_PATH + File.separator + realFileName + ".mp3");
                    encoder.recordingFinished = true;
                }
            });
        }
    }

    private boolean isPreviewPlaying() {
        boolean playing = false;
        try {
            // False while recording even if the player reports playing. MediaPlayer.isPlaying
            // throws IllegalStateException in invalid states, and that is swallowed here as false.
            playing = previewPlayer != null && previewPlayer.isPlaying() && !recording;
        } catch (Exception e) {
        }
        return playing;
    }

    private void pauseRecording() {
        // Runs in this order: background music first, then the flag and buttons (restart, play and
        // save shown, button relabelled to resume), then the recorder, then the timer.
        Log.d(TAG, "pauseRecording");
        if (bgMusicPlayer != null) {
            try {
                if (bgMusicPlayer.isPlaying()) {
                    bgMusicPlayer.pause();
                }
            } catch (Exception e) {
                Log.e(TAG, String.format("Failed to pause media player: %s", e));
            }
        }
        recording = false;
        CommonUtils.setViewVisibilityState(earphoneHint, View.GONE);
        statusText.setVisibility(View.VISIBLE);
        restartText.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        recordButton.setBackgroundResource(R.drawable.btn_record_circle_3);
        String pasueRecording = getStringResource(AudioRecorderActivity.this, R.string.resume_recording);
        recordButton.setText(pasueRecording);
        if (recorder != null) {
            recorder.pauseRecording();
        }
        stopTimer();
    }

    private void registerConversionReceiver() {
        // The null check on intentFilter blocks a second registration.
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("CONVER_MUSIC_SUCCESS");
            intentFilter.addAction("CONVER_MUSIC_FAILURE");
            registerReceiver(conversionReceiver, intentFilter);
        }
    }

    private void resumeRecording() {
        Log.d(TAG, "resumeRecording");
        try {
            // Music starts before the recorder resumes. A music error is reported, but recording
            // still proceeds.
            if (!TextUtils.isEmpty(getBgMusicPath())) {
                // The first resume creates the player, prepares it synchronously and sets it to
                // loop; later resumes restart the paused player.
                if (!bgMusicPrepared) {
                    bgMusicPlayer = new MediaPlayer();
                    bgMusicPlayer.setDataSource(getBgMusicPath());
                    bgMusicPlayer.prepare();
                    bgMusicPlayer.setLooping(true);
                    bgMusicPlayer.start();
                    bgMusicPrepared = true;
                } else {
                    bgMusicPlayer.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DeviceErrorHandler.uploadErrorMsg(this, "record_play_bg", e.getMessage());
        }

        recording = true;
        CommonUtils.setViewVisibilityState(earphoneHint, View.GONE);
        statusText.setVisibility(View.VISIBLE);
        restartText.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        recordButton.setBackgroundResource(R.drawable.btn_record_circle_6);
        recordButton.setText(getStringResource(AudioRecorderActivity.this, R.string.pause_recording));
        // The recorder is built only once and takes bgMusicPath at that moment, so a music change
        // after the first resume does not reach it. If the WAV file cannot be created, the error
        // is reported and the activity closes.
        if (recorder == null) {
            CommonUtils.showTextViewContent(timerText, "00:00");
            try {
                recorder = RecorderFactory.wav(
                        new AudioTransport.RecorderParams(AudioUtils.getMic(source, channel, sampleRate), this, bgMusicPath),
                        new File(wavPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                DeviceErrorHandler.uploadErrorMsg(this, "record_init", e.getMessage());
                recording = false;
                CommonUtils.showTip(this, "创建录音文件失败");
                finish();
                return;
            }
        }
        recorder.resumeRecording();

        // One encoder object is kept even if its thread has to be started again after a failure.
        if (encoder == null) {
            encoder = new WavToMp3Converter();
        }
        // Only one encode thread runs at a time: encoding stays true until a failure broadcast
        // clears it. freshStart is cleared so later failure tips are shown.
        if (!encoding) {
            freshStart = false;
            encoding = true;
            Thread encodeThread = new Thread() {
                public void run() {
                    // Reads the fixed temp WAV and writes the fixed temp MP3, the same two files
                    // that deleteTempFiles removes.
                    encoder.encode(AudioRecorderActivity.this, getTempWavFilePath(), getTempMp3FilePath());
                }
            };
            encodeThread.setPriority(Thread.MAX_PRIORITY);
            encodeThread.start();
        }
        // Started last, so timing begins once recording has actually resumed.
        startTimer();
    }

    private void showRecordingState() {
        // Hides the add-music and chosen-music labels and shows the selected-name label for the
        // rest of the session.
        if (addMusicText != null) {
            addMusicText.setVisibility(View.GONE);
        }
        if (chooseMusicNameText != null) {
            chooseMusicNameText.setVisibility(View.GONE);
        }
        if (selectedMusicNameText != null) {
            selectedMusicNameText.setVisibility(View.VISIBLE);
        }
    }

    private void showDiscardDialog() {
        // Built once, until dismissDialogs nulls it. "Yes" opens the save dialog; "no" takes the
        // discard path.
        if (standardSelectDialog == null) {
            standardSelectDialog = new StandardSelectDialog2(AudioRecorderActivity.this, R.style.CustomDialog,
                    CommonUtils.getResourceString(AudioRecorderActivity.this, R.string.hint_save_current_record_file),
                    CommonUtils.getResourceString(AudioRecorderActivity.this, R.string.yes),
                    CommonUtils.getResourceString(AudioRecorderActivity.this, R.string.no));
            standardSelectDialog.setIcallBackStandardSelect(new StandardSelectDialog2.StandardSelectCallback2() {
                @Override
                public void cancel_StandardSelectDialog2() {
                    // Discarding signals stopRequested, not recordingFinished, then deletes both
                    // temp files through discardTempRecording before finishing.
                    encoder.stopRequested = true;
                    discardTempRecording();
                    dismissDialogs();
                    finish();
                }

                @Override
                public void confirm_StandardSelectDialog2() {
                    // The save dialog is shown before this one is dismissed and nulled.
                    showSaveDialog();
                    dismissDialogs();
                }
            });
        }
        if (standardSelectDialog != null) {
            standardSelectDialog.show();
        }
    }

    private void showSaveDialog() {
        // The text is set after show, so each opening proposes a fresh timestamp name. isFinishing
        // keeps a dialog from opening on a closing activity.
        prepareSaveDialog();
        if (saveDialog != null && !isFinishing()) {
            saveDialog.show();
            saveDialog.setEditTextContent(newRecordingName());
        }
    }

    // 启动时若麦克风处于静音则取消静音
    private void unmuteMicrophone() {
        // Only unmutes a muted microphone and never mutes one; the AudioManager it fetches is kept
        // in the field.
        audioManager = (AudioManager) AudioRecorderActivity.this.getSystemService(Context.AUDIO_SERVICE);
        boolean isMicrophoneMute = audioManager.isMicrophoneMute();
        System.out.println("麦克风静音状态:" + isMicrophoneMute);
        if (isMicrophoneMute) {
            Log.d(TAG, "正在关闭麦克风静音");
            audioManager.setMicrophoneMute(!isMicrophoneMute);
        }
    }

    private void discardTempRecording() {
        deleteTempFiles();
    }

    private void initRecordingDir() {
        // mkdirs also creates any missing parent directories.
        File recordingDir = new File(RECORDING_FILE_PATH);
        if (!recordingDir.exists()) {
            recordingDir.mkdirs();
        }
    }

    //获取wav文件路径
    public static String getTempWavFilePath() {
        // The name is fixed, so every session shares this file; that is why onCreate deletes it
        // first.
        return RECORDING_FILE_PATH + File.separator + "recorded_audio.wav";
    }

    //获取mp3文件路径
    public static String getTempMp3FilePath() {
        // Fixed like the WAV path; it is the encode thread's output and is removed on start and on
        // discard.
        return RECORDING_FILE_PATH + File.separator + "tempEncode.mp3";
    }

    private void deleteTempFiles() {
        // Removes both temp files; each delete quietly returns false if its file is absent.
        deleteFileIfExists(getTempWavFilePath());
        deleteFileIfExists(getTempMp3FilePath());
    }

    private void deleteWavFile() {
        // Used after a successful conversion, so the temp MP3 is left in place.
        deleteFileIfExists(getTempWavFilePath());
    }

    private void dismissDialogs() {
        // Nulling forces showDiscardDialog to build a new dialog next time.
        if (standardSelectDialog != null) {
            standardSelectDialog.dismiss();
            standardSelectDialog = null;
        }
    }

    private String getBgMusicPath() {
        return bgMusicPath;
    }

    // 以当前时间生成文件名
    private String newRecordingName() {
        String fileName = "";
        try {
            // The pattern gives 14 digits: year, month, day and 24-hour time to the second. Two
            // calls within one second return the same name, and an exception leaves "".
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            Date curDate = new Date(System.currentTimeMillis());
            fileName = dateFormat.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    // 获取录音文件时长（毫秒）
    private long getRecordingDurationMs() {
        // The path is a constant, so the emptiness check never triggers; a missing file returns 0.
        if (TextUtils.isEmpty(getTempWavFilePath())) {
            Log.w(TAG, "recording file path is null");
            return 0;
        }
        File file = new File(getTempWavFilePath());
        if (!file.exists()) {
            Log.w(TAG, "recording file no exists");
            return 0;
        }
        MediaPlayer ringer = new MediaPlayer();
        try {
            ringer.setDataSource(getTempWavFilePath());
            ringer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getDuration is in milliseconds; the value goes through double and is truncated to long.
        double seconds = (double) ringer.getDuration();
        ringer.release();
        ringer = null;
        return (long) seconds;
    }

    private void handleBackPressed() {
        // Before any record tap, back closes at once. Afterwards, an active recording is paused
        // first and the discard dialog asks whether to save.
        if (recordStarted) {
            if (recording) {
                pauseRecording();
            }
            showDiscardDialog();
        } else {
            finish();
        }
    }

    private boolean deleteFileIfExists(String filePath) {
        File file = new File(filePath);
        // Returns true only when a regular file existed and was deleted; directories and missing
        // paths give false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    private String getStringResource(Context context, int resId) {
        // Returns "" instead of failing when the context or its resources are null.
        return context != null && context.getResources() != null ? context.getResources().getString(resId) : "";
    }
}
