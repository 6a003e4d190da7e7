/*
 * Routes the two answers of the play-method dialog for the song currently held by a
 * SearchFragment. device_play passes the fragment's stored song id, title and audio URL to its
 * playMpdSong, with an empty second argument. phone_play opens a PlayMusicDialog on the fragment's
 * activity for the same audio URL.
 */
package cn.brilaro.app.fragment;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.ChoosePlayMethodDialog;
import cn.brilaro.app.dialog2.PlayMusicDialog;

class PlayChoiceListener implements ChoosePlayMethodDialog.PlayMethodCallback {
    final SearchFragment fragment;

    PlayChoiceListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override // cn.brilaro.app.dialog.ChoosePlayMethodDialog.PlayMethodCallback
    public void device_play() {
        SearchFragment searchFragment = this.fragment;
        searchFragment.playMpdSong(searchFragment.bookSongId, "", this.fragment.bookSongTitle, this.fragment.playAudioUrl);
    }

    @Override // cn.brilaro.app.dialog.ChoosePlayMethodDialog.PlayMethodCallback
    public void phone_play() {
        new PlayMusicDialog(this.fragment.getActivity(), R.style.CustomDialog, this.fragment.playAudioUrl).show();
    }
}
