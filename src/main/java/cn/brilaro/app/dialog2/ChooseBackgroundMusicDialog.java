/*
 * Shows a dialog where the user picks one of five background music tracks, or no music, and can
 * play a preview of each before confirming. Every track has a fixed download URL and a fixed local
 * path under MUSIC_DIR. Tapping a track row or its preview button first checks that the local file
 * exists, and opens a download dialog instead when it does not. The row taps keep selectedIndex
 * and selectedPath up to date. The preview buttons share one MediaPlayer through playMusic and
 * stopPlaying. Confirm stops playback, closes the dialog and passes the current choice to the
 * registered callback.
 */
package cn.brilaro.app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.DownloadBackgroundMusicDialog;
import cn.brilaro.app.record.adriel.androidaudiorecorder.AudioRecorderActivity;

import java.io.File;
import java.io.IOException;

/**
 * 选择背景音乐对话框
 */
public class ChooseBackgroundMusicDialog extends Dialog {
    private static final String TAG = "ChooseBackgroundMusicDialog";

    /**
     * Kept for resource lookups in the mark helpers and as the parent context of each
     * DownloadBackgroundMusicDialog.
     */
    private Context context;
    private RadioGroup radioGroup;
    private TextView noMusicView;
    /**
     * Selectable rows for tracks 1 to 5, marked by swapping their left compound drawable.
     */
    private TextView musicView1, musicView2, musicView3, musicView4, musicView5;
    /**
     * Play and stop toggles for tracks 1 to 5, each paired with the musicView and PATH_ constant
     * of the same number.
     */
    private TextView previewView1, previewView2, previewView3, previewView4, previewView5;
    private Button cancelButton;
    private Button confirmButton;

    /*是否选中音乐*/
    private boolean noMusicChecked;
    /**
     * These mirror which row shows the checked mark, and a row tap reads them to decide whether it
     * checks or unchecks itself.
     */
    private boolean musicChecked1, musicChecked2, musicChecked3, musicChecked4, musicChecked5;
    private int selectedIndex = 0; //当前选择的音乐；0，不选音乐；1-5，音乐1-5
    /**
     * This stays null until the first tap on a list item. The "no music" tap sets it to "", and
     * music taps set it to their local file path, or to "" when the tap unchecks the music.
     */
    private String selectedPath;
    /**
     * These are the values that selectedIndex holds and that the callback receives as musicIndex.
     */
    public static final int SELECT_MUSIC_0 = 0; //选择：不使用背景音乐
    public static final int SELECT_MUSIC_1 = 1; //选择：使用背景音乐1
    public static final int SELECT_MUSIC_2 = 2; //选择：使用背景音乐2
    public static final int SELECT_MUSIC_3 = 3; //选择：使用背景音乐3
    public static final int SELECT_MUSIC_4 = 4; //选择：使用背景音乐4
    public static final int SELECT_MUSIC_5 = 5; //选择：使用背景音乐5

    /**
     * Created in onCreate, so it is null until the dialog is first shown; stopPlaying checks for
     * that.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Each preview tap that gets past the download check sets the other four flags false, so a
     * preview tap leaves at most one of them true.
     */
    private boolean previewing1 = false; //是否正在试听1

    private boolean previewing2 = false; //是否正在试听2

    private boolean previewing3 = false; //是否正在试听3

    private boolean previewing4 = false; //是否正在试听4

    private boolean previewing5 = false; //是否正在试听5

    /**
     * Download sources, each used together with the PATH_ constant of the same track name when
     * that file is missing.
     */
    private static final String URL_QINGKUAI = "http://download.example/test/qingkuai.wav";
    private static final String URL_TIANMI = "http://download.example/test/tianmi.wav";
    private static final String URL_TONGZHEN = "http://download.example/test/tongzhen.wav";
    private static final String URL_XIANXIA = "http://download.example/test/xianxia.wav";
    private static final String URL_YOUYANG = "http://download.example/test/youyang.wav";

    /*存放背景音乐的本地路径*/
    private static final String MUSIC_DIR = AudioRecorderActivity.RECORDING_FILE_PATH + File.separator + "background_music";
    /**
     * Whether a row or preview button responds to a tap depends only on whether the file at its
     * path exists.
     */
    private static final String PATH_QINGKUAI = MUSIC_DIR + File.separator + "qingkuai.wav";
    private static final String PATH_TIANMI = MUSIC_DIR + File.separator + "tianmi.wav";
    private static final String PATH_TONGZHEN = MUSIC_DIR + File.separator + "tongzhen.wav";
    private static final String PATH_XIANXIA = MUSIC_DIR + File.separator + "xianxia.wav";
    private static final String PATH_YOUYANG = MUSIC_DIR + File.separator + "youyang.wav";

    /**
     * 定义回调接口，供外部调用
     */
    public interface ICallBackChooseBackgroundMusicDialog {
        //已选择的背景音乐地址和序号
        public void selected_music(String musicPath, int musicIndex);
    }

    /**
     * Stays null until the setter is called; in that case confirm only closes the dialog.
     */
    private ICallBackChooseBackgroundMusicDialog callback;

    /**
     * Register before the user presses confirm, because the choice is passed on only at that
     * moment.
     */
    public void setICallBackChooseBackgroundMusicDialog(ICallBackChooseBackgroundMusicDialog cb) {
        callback = cb;
    }

    /**
     * Uses the default dialog theme; the context is kept for drawables and download dialogs.
     */
    public ChooseBackgroundMusicDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Passes only the theme on to Dialog; apart from storing the context, nothing else is done
     * with the arguments.
     */
    public ChooseBackgroundMusicDialog(Context context, int theme, int flag) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Passes only the theme on to Dialog and stores the context; the other arguments are not
     * stored.
     */
    public ChooseBackgroundMusicDialog(Context context, int theme, String local_url, String rougao_url, String lrc_text, boolean haveBack) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Stops any preview whenever the dialog closes through dismiss, including after the confirm
     * and cancel buttons have already stopped it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        stopPlaying();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All view lookups and listeners are set up here, so the fields above stay null until the
        // dialog is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_background_music);

        noMusicView = (TextView) findViewById(R.id.no_music);
        musicView1 = (TextView) findViewById(R.id.cb_music_1);
        musicView2 = (TextView) findViewById(R.id.cb_music_2);
        musicView3 = (TextView) findViewById(R.id.cb_music_3);
        musicView4 = (TextView) findViewById(R.id.cb_music_4);
        musicView5 = (TextView) findViewById(R.id.cb_music_5);

        previewView1 = (TextView) findViewById(R.id.tv_control_music_1);
        previewView2 = (TextView) findViewById(R.id.tv_control_music_2);
        previewView3 = (TextView) findViewById(R.id.tv_control_music_3);
        previewView4 = (TextView) findViewById(R.id.tv_control_music_4);
        previewView5 = (TextView) findViewById(R.id.tv_control_music_5);

        cancelButton = (Button) findViewById(R.id.tv_cancel);
        confirmButton = (Button) findViewById(R.id.tv_confirm);

        // Creates the background music directory so that the PATH_ files have an existing parent
        // directory.
        File file = new File(MUSIC_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The "no music" row starts out showing the checked mark even though noMusicChecked starts
        // false.
        markChecked(noMusicView);
        noMusicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap on this row makes the index 0 and clears all five music flags, whether
                // it checks or unchecks the row.
                selectedIndex = SELECT_MUSIC_0;
                musicChecked1 = false;
                musicChecked2 = false;
                musicChecked3 = false;
                musicChecked4 = false;
                musicChecked5 = false;

                // Toggles the row. Only the checking branch clears the marks on the five music
                // rows; unchecking leaves every row unmarked.
                if (noMusicChecked) {
                    noMusicChecked = false;
                    markUnchecked(noMusicView);
                } else {
                    noMusicChecked = true;

                    markChecked(noMusicView);
                    markUnchecked(musicView1);
                    markUnchecked(musicView2);
                    markUnchecked(musicView3);
                    markUnchecked(musicView4);
                    markUnchecked(musicView5);
                }
                // Both branches leave the path empty, so confirm reports ("", SELECT_MUSIC_0)
                // after any tap here.
                selectedPath = "";
            }
        });

        musicView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If qingkuai.wav is not on disk yet, a download dialog opens and the tap changes
                // no state; the user has to tap again after the download.
                if (!ensureQingkuaiMusic(false)) {
                    return;
                }
                // Set before the toggle so that checking keeps 1. Example: with track 3 checked, a
                // tap here clears musicChecked3, marks only row 1 and sets the path to
                // PATH_QINGKUAI.
                selectedIndex = SELECT_MUSIC_1;
                noMusicChecked = false;
                musicChecked2 = false;
                musicChecked3 = false;
                musicChecked4 = false;
                musicChecked5 = false;

                // A second tap on an already checked item clears its mark, and with it the choice:
                // confirming afterwards reports no music ("", SELECT_MUSIC_0).
                if (musicChecked1) {
                    musicChecked1 = false;
                    markUnchecked(musicView1);
                    selectedIndex = SELECT_MUSIC_0;
                } else {
                    musicChecked1 = true;

                    markUnchecked(noMusicView);
                    markChecked(musicView1);
                    markUnchecked(musicView2);
                    markUnchecked(musicView3);
                    markUnchecked(musicView4);
                    markUnchecked(musicView5);
                }

                // The path is assigned on every tap that gets past the download check; the
                // unchecking tap clears it.
                selectedPath = musicChecked1 ? PATH_QINGKUAI : "";
            }
        });

        // Same pattern as row 1, for tianmi.wav and index 2.
        musicView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureTianmiMusic(false)) {
                    return;
                }
                selectedIndex = SELECT_MUSIC_2;
                noMusicChecked = false;
                musicChecked1 = false;
                musicChecked3 = false;
                musicChecked4 = false;
                musicChecked5 = false;

                if (musicChecked2) {
                    musicChecked2 = false;
                    markUnchecked(musicView2);
                    selectedIndex = SELECT_MUSIC_0;
                } else {
                    musicChecked2 = true;

                    markUnchecked(noMusicView);
                    markUnchecked(musicView1);
                    markChecked(musicView2);
                    markUnchecked(musicView3);
                    markUnchecked(musicView4);
                    markUnchecked(musicView5);
                }
                selectedPath = musicChecked2 ? PATH_TIANMI : "";
            }
        });

        // Same pattern as row 1, for tongzhen.wav and index 3.
        musicView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureTongzhenMusic(false)) {
                    return;
                }
                selectedIndex = SELECT_MUSIC_3;
                noMusicChecked = false;
                musicChecked1 = false;
                musicChecked2 = false;
                musicChecked4 = false;
                musicChecked5 = false;

                if (musicChecked3) {
                    musicChecked3 = false;
                    markUnchecked(musicView3);
                    selectedIndex = SELECT_MUSIC_0;
                } else {
                    musicChecked3 = true;

                    markUnchecked(noMusicView);
                    markUnchecked(musicView1);
                    markUnchecked(musicView2);
                    markChecked(musicView3);
                    markUnchecked(musicView4);
                    markUnchecked(musicView5);
                }

                selectedPath = musicChecked3 ? PATH_TONGZHEN : "";
            }
        });

        // Same pattern as row 1, for xianxia.wav and index 4.
        musicView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureXianxiaMusic(false)) {
                    return;
                }

                selectedIndex = SELECT_MUSIC_4;
                noMusicChecked = false;
                musicChecked1 = false;
                musicChecked2 = false;
                musicChecked3 = false;
                musicChecked5 = false;

                if (musicChecked4) {
                    musicChecked4 = false;
                    markUnchecked(musicView4);
                    selectedIndex = SELECT_MUSIC_0;
                } else {
                    musicChecked4 = true;

                    markUnchecked(noMusicView);
                    markUnchecked(musicView1);
                    markUnchecked(musicView2);
                    markUnchecked(musicView3);
                    markChecked(musicView4);
                    markUnchecked(musicView5);
                }

                selectedPath = musicChecked4 ? PATH_XIANXIA : "";
            }
        });

        // Same pattern as row 1, for youyang.wav and index 5.
        musicView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureYouyangMusic(false)) {
                    return;
                }
                selectedIndex = SELECT_MUSIC_5;
                noMusicChecked = false;
                musicChecked1 = false;
                musicChecked2 = false;
                musicChecked3 = false;
                musicChecked4 = false;

                if (musicChecked5) {
                    musicChecked5 = false;
                    markUnchecked(musicView5);
                    selectedIndex = SELECT_MUSIC_0;
                } else {
                    musicChecked5 = true;

                    markUnchecked(noMusicView);
                    markUnchecked(musicView1);
                    markUnchecked(musicView2);
                    markUnchecked(musicView3);
                    markUnchecked(musicView4);
                    markChecked(musicView5);
                }

                selectedPath = musicChecked5 ? PATH_YOUYANG : "";
            }
        });

        // A single player serves all five previews; playMusic resets it before each new source, so
        // starting one preview replaces whatever was playing.
        mediaPlayer = new MediaPlayer();

        // Preview toggle for track 1. It needs the file to exist, just like the row tap, and does
        // not change the selection.
        previewView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureQingkuaiMusic(true)) {
                    return;
                }
                //设置其他预览状态false，图标复位
                previewing2 = false;
                previewing3 = false;
                previewing4 = false;
                previewing5 = false;
                setCompoundDrawableRes(previewView2, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView3, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView4, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView5, R.drawable.ic_play_music_n);
                // The flag decides the direction: stop and show the play icon, or play the file
                // and show the stop icon.
                if (previewing1) { //如果正在预览1，则停止预览
                    previewing1 = false;
                    stopPlaying();
                    setCompoundDrawableRes(previewView1, R.drawable.ic_play_music_n);
                } else { //当前没有预览，可开始预览
                    previewing1 = true;
                    playMusic(PATH_QINGKUAI);
                    setCompoundDrawableRes(previewView1, R.drawable.ic_stop_background_music);
                }
            }
        });

        // Same pattern as preview 1, for tianmi.wav.
        previewView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureTianmiMusic(true)) {
                    return;
                }
                //设置其他预览状态false，图标复位
                previewing1 = false;
                previewing3 = false;
                previewing4 = false;
                previewing5 = false;
                setCompoundDrawableRes(previewView1, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView3, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView4, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView5, R.drawable.ic_play_music_n);
                if (previewing2) { //如果正在预览2，则停止预览
                    previewing2 = false;
                    stopPlaying();
                    setCompoundDrawableRes(previewView2, R.drawable.ic_play_music_n);
                } else { //当前没有预览，可开始预览
                    previewing2 = true;
                    playMusic(PATH_TIANMI);
                    setCompoundDrawableRes(previewView2, R.drawable.ic_stop_background_music);
                }
            }
        });

        // Same pattern as preview 1, for tongzhen.wav.
        previewView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureTongzhenMusic(true)) {
                    return;
                }
                //设置其他预览状态false，图标复位
                previewing1 = false;
                previewing2 = false;
                previewing4 = false;
                previewing5 = false;
                setCompoundDrawableRes(previewView1, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView2, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView4, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView5, R.drawable.ic_play_music_n);
                if (previewing3) { //如果正在预览3，则停止预览
                    previewing3 = false;
                    stopPlaying();
                    setCompoundDrawableRes(previewView3, R.drawable.ic_play_music_n);
                } else { //当前没有预览，可开始预览
                    previewing3 = true;
                    playMusic(PATH_TONGZHEN);
                    setCompoundDrawableRes(previewView3, R.drawable.ic_stop_background_music);
                }
            }
        });

        // Same pattern as preview 1, for xianxia.wav.
        previewView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureXianxiaMusic(true)) {
                    return;
                }
                //设置其他预览状态false，图标复位
                previewing1 = false;
                previewing2 = false;
                previewing3 = false;
                previewing5 = false;
                setCompoundDrawableRes(previewView1, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView2, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView3, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView5, R.drawable.ic_play_music_n);
                if (previewing4) { //如果正在预览4，则停止预览
                    previewing4 = false;
                    stopPlaying();
                    setCompoundDrawableRes(previewView4, R.drawable.ic_play_music_n);
                } else { //当前没有预览，可开始预览
                    previewing4 = true;
                    playMusic(PATH_XIANXIA);
                    setCompoundDrawableRes(previewView4, R.drawable.ic_stop_background_music);
                }
            }
        });

        // Same pattern as preview 1, for youyang.wav.
        previewView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ensureYouyangMusic(true)) {
                    return;
                }
                //设置其他预览状态false，图标复位
                previewing1 = false;
                previewing2 = false;
                previewing3 = false;
                previewing4 = false;
                setCompoundDrawableRes(previewView1, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView2, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView3, R.drawable.ic_play_music_n);
                setCompoundDrawableRes(previewView4, R.drawable.ic_play_music_n);
                if (previewing5) { //如果正在预览5，则停止预览
                    previewing5 = false;
                    stopPlaying();
                    setCompoundDrawableRes(previewView5, R.drawable.ic_play_music_n);
                } else { //当前没有预览，可开始预览
                    previewing5 = true;
                    playMusic(PATH_YOUYANG);
                    setCompoundDrawableRes(previewView5, R.drawable.ic_stop_background_music);
                }
            }
        });

        // Closes without calling the callback, so the caller is not told about any choice.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
                dismiss();
            }
        });

        // Playback is stopped and the dialog closed before the callback runs, so the callback sees
        // a dialog that is already dismissed.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
                dismiss();
                if (callback != null) {
                    // selectedPath is null if nothing was ever tapped, "" after "no music" or an
                    // unchecked music, and otherwise one of the PATH_ constants. selectedIndex follows the
                    // SELECT_MUSIC_ values from 0 to 5.
                    callback.selected_music(selectedPath, selectedIndex);
                }
            }
        });
    }

    /**
     * 当前预览若已开始则停止预览
     */
    private void stopPlaying() {
        // The guard covers calls made before onCreate has created the player, such as dismiss on a
        // dialog that was never shown.
        if (mediaPlayer != null) {
            // Stop and reset happen only while sound is playing; playMusic resets the player
            // itself in the other cases.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }
    }

    /**
     * @param play 音乐已下载好时是否立即播放
     * @return 点击事件中的音乐是不是已下载好
     */
    private boolean ensureTongzhenMusic(boolean play) {
        // Only checks that the file exists. A file that exists counts as downloaded no matter what
        // its size or content is.
        if (!new File(PATH_TONGZHEN).exists()) {
            // The download dialog is only shown here; the method returns false right away and does
            // not wait for the download result.
            new DownloadBackgroundMusicDialog(context, URL_TONGZHEN, PATH_TONGZHEN).show();
            return false;
        }
        if (play) {
            playMusic(PATH_TONGZHEN);
        }
        return true;
    }

    /**
     * @param play 音乐已下载好时是否立即播放
     * @return 点击事件中的音乐是不是已下载好
     */
    private boolean ensureXianxiaMusic(boolean play) {
        // Same check as the tongzhen version, for xianxia.wav with its own URL.
        if (!new File(PATH_XIANXIA).exists()) {
            new DownloadBackgroundMusicDialog(context, URL_XIANXIA, PATH_XIANXIA).show();
            return false;
        }
        if (play) {
            playMusic(PATH_XIANXIA);
        }
        return true;
    }

    /**
     * @param play 音乐已下载好时是否立即播放
     * @return 点击事件中的音乐是不是已下载好
     */
    private boolean ensureYouyangMusic(boolean play) {
        // Same check as the tongzhen version, for youyang.wav with its own URL.
        if (!new File(PATH_YOUYANG).exists()) {
            new DownloadBackgroundMusicDialog(context, URL_YOUYANG, PATH_YOUYANG).show();
            return false;
        }
        if (play) {
            playMusic(PATH_YOUYANG);
        }
        return true;
    }

    /**
     * @param play 音乐已下载好时是否立即播放
     * @return 点击事件中的音乐是不是已下载好
     */
    private boolean ensureTianmiMusic(boolean play) {
        // Same check as the tongzhen version, for tianmi.wav with its own URL.
        if (!new File(PATH_TIANMI).exists()) {
            new DownloadBackgroundMusicDialog(context, URL_TIANMI, PATH_TIANMI).show();
            return false;
        }
        if (play) {
            playMusic(PATH_TIANMI);
        }
        return true;
    }

    /**
     * 如果本地没有该音乐，则开始下载，注意此过程只负责开始下载，而不关心下载结果.
     *
     * @param play 音乐已下载好时是否立即播放
     * @return 点击事件中的音乐是不是已下载好
     */
    private boolean ensureQingkuaiMusic(boolean play) {
        // Row taps pass false and preview taps pass true; either way the return value decides
        // whether the click handler goes on.
        if (!new File(PATH_QINGKUAI).exists()) {
            new DownloadBackgroundMusicDialog(context, URL_QINGKUAI, PATH_QINGKUAI).show();
            return false;
        }
        if (play) {
            playMusic(PATH_QINGKUAI);
        }
        return true;
    }

    /**
     * Replaces the left compound drawable with the unchecked mark; it does nothing if there is no
     * context or view.
     */
    private void markUnchecked(TextView view) {
        if (context == null || view == null) {
            return;
        }
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.rb_choose_music_unchecked);
        if (drawable != null) {
            // setCompoundDrawables draws a drawable only within the bounds already set on it, so
            // the bounds are taken from its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 为TextView设置左侧compound图
     *
     * @param resId 图片资源id
     */
    private void setCompoundDrawableRes(TextView view, int resId) {
        // General form of the two mark helpers, used to switch the preview buttons between the
        // play and stop icons.
        if (context == null || view == null) {
            return;
        }
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Same as markUnchecked, but with the checked mark drawable.
     */
    private void markChecked(TextView view) {
        if (context == null || view == null) {
            return;
        }
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.rb_choose_music_checked);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Plays a local file from its start, replacing whatever source the shared player had before.
     */
    private void playMusic(String path) {
        // A reset returns the player to the idle state, which setDataSource requires, whether or
        // not something was playing.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and returns only when the file is ready, so start can follow
            // directly.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // start() runs only when the try block above completed. The exceptions are only printed and
        // never reach the caller.
        mediaPlayer.start();
    }
}
