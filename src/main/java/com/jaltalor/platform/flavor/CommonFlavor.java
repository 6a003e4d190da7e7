/*
 * Static entry points for the host app. They register activity classes with NavigationHelper,
 * listen for EventBus codes, log the user out, read the signed-in profile and issue GET requests
 * through the URL service. @Keep keeps these names through code shrinking, so outside callers can
 * still find them.
 */
package com.jaltalor.platform.flavor;

import android.app.Activity;
import android.support.annotation.Keep;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;

@Keep
public class CommonFlavor {
    public static void setLoginClass(Class<? extends Activity> c) {
        NavigationHelper.setHomeActivityClass(c);
    }

    public static void setMusicPlayerClass(Class<? extends Activity> c) {
        NavigationHelper.setMusicPlayerActivityClass(c);
    }

    /**
     * Subscribes to messages for the given what id and hands only each message's int code to the
     * callback; the caller stops listening through the returned Subscription.
     */
    public static Subscription toObservable(final int what, final BusObservable observer) {
        return EventBus.getInstance()
                .toObservable(what, EventMessage.class)
                .subscribe(new Action1<EventMessage>() {
                               @Override
                               public void call(EventMessage msg) {
                                   observer.onCall(msg.getCode());
                               }
                           }
                );
    }

    public static void exitLogin() {
        UserSession.getInstance().clear();
        // Clears the session first, then posts message code 4 under what id 1. A BusObservable
        // registered through toObservable(1, ...) receives 4.
        EventBus.getInstance().post(1,
                new EventMessage(4, null));
    }

    public static String getUserName() {
        UserProfile profile = UserSession.getInstance().getProfile();
        // Null when the session holds no profile.
        return null == profile ? null : profile.getNickname();
    }

    public static String getUserAvatarUrl() {
        UserProfile profile = UserSession.getInstance().getProfile();
        return null == profile ? null : profile.getAvatarUrl();
    }

    public static Subscription get(String path, Observer<String> observer) {
        // Results reach the observer through subscribeOnMainUI; the returned Subscription lets the
        // caller cancel the request.
        return ApiServices.ServiceFactory.getUrlService().get(path).subscribeOnMainUI(observer);
    }

    @Keep
    public interface BusObservable {
        void onCall(int code);
    }
}
