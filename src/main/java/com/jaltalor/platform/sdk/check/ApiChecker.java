/*
 * Support check whose holder creates an implementation by class name through reflection; check
 * returns true when no instance was created, otherwise asks that instance using the app context.
 */
package com.jaltalor.platform.sdk.check;

import android.content.Context;

import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.reflect.ReflectUtil;

public interface ApiChecker {

    static class CheckerHolder {

        public static ApiChecker checker = (ApiChecker) ReflectUtil.createInstance("com.jaltalor.checker.APICheckerImpl");

        public static boolean check() {
            return checker != null ? checker.isSupported(AppContextProvider.getContext()) : true;
        }

    }

    boolean isSupported(Context context);

}
