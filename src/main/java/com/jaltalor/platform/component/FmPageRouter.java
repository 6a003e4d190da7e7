/*
 * Declares the private FM component contract and how callers reach it. FmPageRouterHolder builds
 * the implementation once through ReflectUtil from a class name. It also lazily builds a
 * FragmentLauncher from a replaceable class. The default launcher does not host the fragment
 * itself: it starts JumpProxyActivity with the fragment's class name and copies some of its
 * arguments into the intent.
 */
package com.jaltalor.platform.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.dynamic.view.SortableView;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.reflect.ReflectUtil;

import java.util.Set;

/**
 * 私人FM组件接口
 */
public interface FmPageRouter{
    class FmPageRouterHolder{
        /**
         * Resolved once, when FmPageRouterHolder is first loaded. Every later read sees that same
         * object.
         */
        public static FmPageRouter componentImpl = (FmPageRouter) ReflectUtil.createInstance("com.jaltalor.platform.component.myfm.MyFMComponentImpl");
        /**
         * Public and non-final, so it can be swapped for another launcher class. The swap only
         * takes effect if it happens before the first getLauncher call, because the instance is
         * cached after that.
         */
        public static Class<? extends FragmentLauncher> launcherClass = FragmentStarter.class;
        private static FragmentLauncher launcher;

        public static FragmentLauncher getLauncher() {
            // Created on the first call and then cached. If creation yields null, launcher stays
            // null and the next call tries again.
            if (launcher == null)
                launcher = (FragmentLauncher) ReflectUtil.createClassInstance(launcherClass);
            return launcher;
        }
    }

    /** The FM component under the name the home page and the navigation use. */
    class Holder {
        /**
         * Copies the reference when Holder is first loaded, so both holders point at the same
         * implementation.
         */
        public static FmPageRouter instance = FmPageRouterHolder.componentImpl;
    }

    /**
     * Returns true only when the FM page was actually opened.
     */
    boolean needOpenFMPage(Activity activity);

    SortableView getMyFMView(Context context);

    interface FragmentLauncher {
        /**
         * Receives a fragment that is already built; only its class and arguments travel on.
         */
        void startFragment3(Context context, Fragment fragment);
    }

    class FragmentStarter implements FragmentLauncher {
        @Override
        public void startFragment3(Context context, Fragment fragment) {
            Intent intent = new Intent(context, JumpProxyActivity.class);
            // JumpProxyActivity gets the class name under "fragmentClass", not the fragment
            // instance.
            intent.putExtra("fragmentClass", fragment.getClass().getName());
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                Set<String> keys = arguments.keySet();
                for (String key : keys) {
                    Object value = arguments.get(key);
                    // Only String, Integer and Boolean values are copied; every other value, null
                    // included, is logged and dropped. For example,
                    // MyFmParentFragment.newInstance(null, -1, true) loses selectedTrackId (null),
                    // while pageType -1 and showTopNews true are copied.
                    if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof Integer) {
                        intent.putExtra(key, (Integer) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, (Boolean) value);
                    } else {
                        Logger.logHook("PosTopTAG", "startFragment() else....", key, value);
                    }
                }
            }
            context.startActivity(intent);
        }
    }
}
