/*
 * Implements the FM router. It picks which FM card view to show from a settings flag, and it opens
 * the FM parent page through the holder's launcher when the local player is in state 20 or 21.
 */
package com.jaltalor.platform.component.myfm;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.jaltalor.platform.component.FmPageRouter;
import com.jaltalor.platform.component.myfm.fragment.MyFmParentFragment;
import com.jaltalor.platform.component.myfm.view.LoggedInMyFMView;
import com.jaltalor.platform.component.myfm.view.LoggedOutMyFMView;
import com.jaltalor.platform.dynamic.view.SortableView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.util.SettingsManager;

/**
 * Kept from shrinking because FmPageRouter creates this class only from its name string.
 */
@Keep
public class MyFMComponentImpl implements FmPageRouter{
    @Override
    public SortableView getMyFMView(Context context) {
        // The same flag also controls whether the opened page shows the top-news tab, in
        // needOpenFMPage.
        if (SettingsManager.getInstance(context).isSpecialIndustry())
            return new LoggedInMyFMView(context);
        return new LoggedOutMyFMView(context);
    }

    @Override
    public boolean needOpenFMPage(Activity activity) {
        byte playerStatus = LocalAudioPlayer.getDefaultInstance().getPlayState();
        // MyFmParentFragment treats these two states differently when it picks its initial page:
        // 21 selects the first page, and 20 selects the playing channel.
        if ((playerStatus == 20
                || playerStatus == 21)
                && FmPageRouterHolder.getLauncher() != null) {
            boolean showTopNews = !SettingsManager.getInstance(activity).isSpecialIndustry();
            // Passes a null track id and page type -1, so the parent fragment chooses its page
            // from the player state.
            FmPageRouterHolder.getLauncher().startFragment3(activity, MyFmParentFragment.newInstance(null, -1, showTopNews));
            return true;
        }
        // Any other state, or no launcher, leaves the page closed.
        return false;
    }
}
