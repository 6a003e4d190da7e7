/*
 * Music root fragment configured by a Serializable PageConfig, which getInstance stores in the
 * arguments under the "pageConfig" key. PageConfig works as a fluent builder: each setter updates
 * a field and returns the same instance, so calls can be chained before the config is handed to
 * getInstance. BtnClickListener is the callback type that PageConfig refers to by class for head
 * clicks.
 */
package com.jaltalor.platform.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.jaltalor.platform.common.utils.Param;
import com.jaltalor.platform.ui.channel.MusicRootFragment;

import java.io.Serializable;

public final class JaltalorMusicFragment extends MusicRootFragment {
    public static JaltalorMusicFragment getInstance(@Param("Config") PageConfig pageConfig) {
        JaltalorMusicFragment fragment = new JaltalorMusicFragment();
        Bundle bundle = new Bundle();
        // The config travels in the arguments Bundle, so it must stay Serializable, and whatever
        // reads it must use this key.
        bundle.putSerializable("pageConfig", pageConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    public interface BtnClickListener {
        /**
         * Receives the activity in which the click happened.
         */
        void onBtnClickListener(Activity activity);
    }

    public static class PageConfig implements Serializable {
        /**
         * The three display flags start as true; marginBottom starts at 0 and headClickListener at
         * null until their setters are called.
         */
        private boolean showStateBar = true;
        private boolean showBackBtn = true;
        private boolean showPlayEntrance = true;
        /**
         * A Class is stored rather than a listener instance; Class is Serializable, so the config
         * can still be put into the Bundle.
         */
        private Class<? extends BtnClickListener> headClickListener;
        private int marginBottom;

        public Class<? extends BtnClickListener> getHeadClickListener() {
            return headClickListener;
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public boolean isShowBackBtn() {
            return showBackBtn;
        }

        public boolean isShowPlayEntrance() {
            return showPlayEntrance;
        }

        public boolean isShowStateBar() {
            return showStateBar;
        }

        public PageConfig setHeadClickListener(Class<? extends BtnClickListener> headClickListener) {
            this.headClickListener = headClickListener;
            return this;
        }

        public PageConfig setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public PageConfig setShowBackBtn(boolean showBackBtn) {
            this.showBackBtn = showBackBtn;
            return this;
        }

        public PageConfig setShowPlayEntrance(boolean showPlayEntrance) {
            this.showPlayEntrance = showPlayEntrance;
            return this;
        }

        public PageConfig setShowStateBar(boolean showStateBar) {
            this.showStateBar = showStateBar;
            return this;
        }
    }
}
