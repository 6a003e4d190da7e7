package cn.brilaro.app.fragment;

import android.support.v4.app.Fragment;

/**
 * 虾米电台频道页。The song lists mark the radio that is playing by this title.
 */
public class XiamiFragment extends Fragment {

    /**
     * 正在播放的虾米电台名称
     */
    public static String xiami_playing_radio_title = "";
}
