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
        // The empty string is passed as given; the other values are read from the fragment when
        // the user chooses, not when the listener is built.
        SearchFragment.access$7800(searchFragment, searchFragment.playData, "", this.fragment.playIndex, this.fragment.playItem);
    }

    @Override // cn.brilaro.app.dialog.ChoosePlayMethodDialog.PlayMethodCallback
    public void phone_play() {
        // Phone playback plays only the chosen item, not the whole list.
        new PlayMusicDialog(this.fragment.getActivity(), R.style.CustomDialog, this.fragment.playItem).show();
    }
}
