/*
 * Wraps each play request in a confirmation dialog. Every showComfirmPlayDialog overload packs its
 * DeviceConnectManager call into a Runnable and hands it to confirm, which runs it only after the
 * user taps OK. Before the Runnable runs, confirm clears PlanTaskApi.latestTaskStatus, so
 * isPlayingInfluenceTask returns false from then on. After the play call, played stores the title
 * for the app and refreshes the caller's adapter.
 */
package cn.brilaro.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import java.util.List;

import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.request.PlanTaskApi;

/**
 * While an influence plan (熏陶计划) is playing on the box, playing something else stops it, so
 * the user confirms first. The action names are those of DeviceConnectManager.
 */
public class PlayInfluenceHelper {

    /**
     * @return true while the box reports the latest plan task as "starting"
     */
    public static boolean isPlayingInfluenceTask() {
        // TextUtils.equals treats null versus "starting" as unequal, so an unset status counts as
        // not playing.
        return TextUtils.equals(PlanTaskApi.latestTaskStatus, "starting");
    }

    /** "loadPlayListAndPlay" or "insertSongToPlayListAndPlay" of one url. */
    public static void showComfirmPlayDialog(Context context, String action, Object adapter, String title, String url, int position) {
        // Defaults flag to true: a load gets isResult true, and an insert clears the current play
        // list.
        showComfirmPlayDialog(context, action, adapter, title, url, position, true);
    }

    /**
     * @param flag for "loadPlayListAndPlay" the isResult flag, for "insertSongToPlayListAndPlay"
     *             whether the current play list is cleared
     */
    public static void showComfirmPlayDialog(final Context context, final String action, final Object adapter, final String title,
                                             final String url, final int position, final boolean flag) {
        confirm(context, new Runnable() {
            @Override
            public void run() {
                // Only this exact string selects loading. Every other action value, null included,
                // inserts the single url instead.
                if (TextUtils.equals(action, "loadPlayListAndPlay")) {
                    DeviceConnectManager.loadPlayListAndPlay(context, url, position, flag);
                } else {
                    DeviceConnectManager.insertSongToPlayListAndPlay(context, url, flag);
                }
                played(context, adapter, title);
            }
        });
    }

    /** "addSongsListToPlayListAndPlay" of a list of urls. */
    public static void showComfirmPlayDialog(final Context context, String action, final Object adapter, final String title,
                                             final List<String> songs, final int index, final boolean clearCurrentPlayList) {
        confirm(context, new Runnable() {
            @Override
            public void run() {
                DeviceConnectManager.addSongsToPlayListAndPlay(context, songs, index, clearCurrentPlayList);
                played(context, adapter, title);
            }
        });
    }

    /** "addSongsListToPlayListAndPlay" of one page of a paged channel. */
    public static void showComfirmPlayDialog(final Context context, String action, final Object adapter, final String title,
                                             final List<String> songs, final int index, final boolean clearCurrentPlayList,
                                             final String channelName, final String playId, final int pageNum, final int total,
                                             final String listTitle) {
        confirm(context, new Runnable() {
            @Override
            public void run() {
                // Same as the plain list overload, plus the channel paging values, which are
                // passed through unchanged.
                DeviceConnectManager.addSongsToPlayListAndPlay(context, songs, index, clearCurrentPlayList, channelName, playId,
                        pageNum, total, listTitle);
                played(context, adapter, title);
            }
        });
    }

    private static void confirm(Context context, final Runnable play) {
        // Without a context no dialog can be built, so the request is dropped and nothing plays.
        if (context == null) {
            return;
        }
        // Cancel has a null listener, which only closes the dialog. The Runnable is then dropped
        // and the task status stays as it was.
        new AlertDialog.Builder(context)
                .setMessage(R.string.hint_stop_influence_task_and_play)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cleared before playing, so later isPlayingInfluenceTask checks return
                        // false and the next play skips this dialog until PlanTaskApi stores
                        // "starting" again.
                        PlanTaskApi.latestTaskStatus = "";
                        play.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void played(Context context, Object adapter, String title) {
        // A null or empty title leaves the stored song title unchanged.
        if (!TextUtils.isEmpty(title)) {
            AppStateHelper.setSongTitleForApplication(context, title);
        }
        // adapter is typed Object, so callers may pass any value or null. Only a BaseAdapter is
        // refreshed; anything else is ignored.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
