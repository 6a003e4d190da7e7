/*
 * Drives page navigation by keeping its own stack of fragments beside the fragment manager of a
 * root content fragment. startFragment asks the root fragment to open the new page over the
 * current top, then pushes it. onBackPressed pops the manager and the stack together and re-themes
 * the status bar from the new top. The stack must already hold a fragment, placed with
 * addFragmentToStack, before startFragment does anything.
 */
package com.jaltalor.platform.sdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.channel.MusicRootFragment;
import com.jaltalor.platform.util.BackPressHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 在{@link JaltalorActivityHelper}的基础上多提供一个Activity，方便操作。
 */
public final class JaltalorActivityHelperImpl implements JaltalorActivityHelper {
    private final FragmentActivity activity;
    private MusicRootFragment contentFragment;
    private boolean showBackKey;
    private boolean childPageFullScreen = true;//是否使用沉浸式

    private Map<String, Object> tempData;
    /**
     * Mirror of the open pages, with the visible one on top; startFragment and onBackPressed keep
     * it in step with the content fragment's back stack.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();

    public JaltalorActivityHelperImpl(FragmentActivity activity, JaltalorMusicFragment jaltalorMusicFragment) {
        this.activity = activity;
        tempData = new HashMap<>();
        LocalAudioPlayer.getInstance(activity);//初始化localPlayer,传递activity
        contentFragment = jaltalorMusicFragment;
    }

    @Override
    public void addFragmentToStack(Fragment fragment) {
        // An entry of exactly the same class is replaced in place, keeping its position, instead
        // of a second one being pushed; a subclass counts as a different class.
        int size = fragmentStack.size();
        for(int i=0;i<size;i++){
            String className = fragment.getClass().getName();
            if(fragmentStack.get(i).getClass().getName().equals(className)){
                fragmentStack.set(i, fragment);
                return;
            }
        }
        fragmentStack.add(fragment);
    }

    @Override
    public Fragment getFragment() {
        // Creates a fresh root fragment on each call and makes it the one later navigation goes
        // through, replacing the fragment passed to the constructor.
        contentFragment = new MusicRootFragment();
        return contentFragment;
    }

    @Override
    public <T> T getTempData(String key) {
        return (T) tempData.get(key);
    }

    @Override
    public boolean isChildPageFullScreen() {
        return childPageFullScreen;
    }

    @Override
    public boolean onBackPressed() {
        // Order matters: an empty stack leaves back handling to the host, then the top fragment
        // may consume the event itself, and only after that is a manager back-stack entry popped
        // together with the stack top.
        int backStackEntryCount = contentFragment.getFragmentManager().getBackStackEntryCount();
        if (fragmentStack.empty()) {
            return false;
        }
        if (fragmentStack.peek() instanceof BackPressHandler && ((BackPressHandler) fragmentStack.peek()).onBackPressed()) {
            return true;
        }
        if (backStackEntryCount > 0) {
            contentFragment.getFragmentManager().popBackStack();
            fragmentStack.pop();
            updateStatusBar(fragmentStack.peek());
            return true;
        }
        return false;
    }

    @Override
    public void putTempData(String key, Object obj) {
        tempData.put(key, obj);
    }

    @Override
    public <T> T removeTempData(String key) {
        return (T) tempData.remove(key);
    }

    @Override
    public void setChildPageFullScreen(boolean fullScreen) {
        childPageFullScreen = fullScreen;
    }

    @Override
    public void setShowPageBackKey(boolean show) {
        showBackKey = show;
    }

    @Override
    public void showLastFragment() {
        // Needs at least two stacked fragments; shows the one below the top if it is hidden and
        // leaves the stack unchanged.
        Fragment fragment = fragmentStack.get(fragmentStack.size() - 2);
        if (fragment.isHidden()) {
            contentFragment.getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean showPageBackKey() {
        return showBackKey;
    }

    @Override
    public void startFragment(Fragment fragment) {
        // Without a current top there is no page to start from, so the call is ignored.
        if (fragmentStack.isEmpty()) {
            return;
        }
        contentFragment.startFragment(fragmentStack.peek(), fragment);
        fragmentStack.add(fragment);
        updateStatusBar(fragment);
    }

    @Override
    public void destroyAll() {

    }

    private void updateStatusBar(Fragment fragment){
        // Status bar icons default to the dark theme unless the fragment reports its own.
        boolean darkTheme =true;
        if(fragment instanceof StatusBarCompat.StatusFontIcon){
            darkTheme = ((StatusBarCompat.StatusFontIcon) fragment).isDarkTheme();
        }
        StatusBarCompat.renderStatusBarTheme(activity, darkTheme);
    }
}
