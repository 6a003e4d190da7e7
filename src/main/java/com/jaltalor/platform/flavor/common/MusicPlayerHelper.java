/*
 * Gives an activity two player actions: showing a playlist dialog that is built once and reused,
 * and opening the album of the current item through a proxy activity. The player instance is
 * fetched once in the constructor, and both actions use it.
 */
package com.jaltalor.platform.flavor.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;

import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.widget.dialog.PlaylistDialog;

@Keep
public class MusicPlayerHelper {
    private static final Object TAG = MusicPlayerHelper.class.getSimpleName();
    private final Activity activity;
    protected JaltalorAudioPlayer playerManager;
    /**
     * Created on the first click and then kept, so later clicks show the same dialog instance.
     */
    private PlaylistDialog musicPlayerListDialog;

    public MusicPlayerHelper(Activity activity) {
        this.activity = activity;
        playerManager = JaltalorAudioPlayer.getInstance(activity);
    }

    public void onPlaylistClick() {
        if (musicPlayerListDialog == null) {
            musicPlayerListDialog = new PlaylistDialog(activity);
        }
        musicPlayerListDialog.show();
    }

    public void openAlbum() {
        Playable playable = playerManager.getCurrentPlayable();
        // Nothing opens when no item is current or its album is marked invalid.
        if (playable == null || playable.invalidAlbum()) return;

        // Player types 1 and 2 both map to jump type 1, and type 6 maps to 18; any other type
        // leaves this null, so no activity starts.
        JumpParam jumpParam = null;
        if(playerManager.getCurrentType()== 1){
            jumpParam = new JumpParam(1);
        } else if (playerManager.getCurrentType() == 6) {
            jumpParam = new JumpParam(18);
        } else if (playerManager.getCurrentType() == 2) {
            jumpParam = new JumpParam(1);
        }
        if (jumpParam != null) {
            jumpParam.albumId = playable.getAlbumId();
            jumpParam.albumTitle = playable.getAlbumTitle();
            jumpParam.imgUrl = playable.getImgUrl();
            Intent intent = new Intent(activity, JumpProxyActivity.class);
            // The proxy activity receives the album id, title and image URL under this extra key.
            intent.putExtra("jumpProxy", jumpParam);
            activity.startActivity(intent);
        }
    }


}
