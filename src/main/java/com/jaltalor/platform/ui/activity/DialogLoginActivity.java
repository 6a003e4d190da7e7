/*
 * Builds its own container and acts as the pages' LoginCallback and CancelCallback. Pages switch
 * through replaceFragment, which pushes a back-stack entry when asked, so Back returns to the
 * earlier page.
 */
package com.jaltalor.platform.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.ui.login.CancelCallback;
import com.jaltalor.platform.ui.login.LoginCallback;
import com.jaltalor.platform.ui.login.LoginFragment;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;

/**
 * The platform's login, shown as a dialog over the caller: starts with the login choice
 * ({@link LoginFragment}); its pages switch to the account or phone login. A successful login is
 * saved in the session, announced to the pages and closes the dialog; backing out of the first
 * page cancels.
 */
public class DialogLoginActivity extends AppCompatActivity implements LoginCallback, CancelCallback {

    /**
     * Generated once when the class loads, so all instances and recreations within the process
     * share one container id.
     */
    private static final int CONTAINER_ID = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        // After recreation the fragment manager restores the pages itself; adding LoginFragment
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(new LoginFragment(), false);
        }
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(CONTAINER_ID, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets a page switch requested after state is saved go through
        // instead of throwing; the switch is lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void callLoginSuccess(AccessTokenCache cache, UserProfile userProfile) {
        // Token and profile are stored before the event, so pages reacting to it read the new
        // login from UserSession.
        UserSession.getInstance().saveToken(cache);
        UserSession.getInstance().saveProfile(userProfile);
        // Code 1 on channel 1 tells the pages that a user logged in.
        EventBus.getInstance().post(1, new EventMessage(1, null));
        finish();
    }

    public void callUserCancel() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            callUserCancel();
        }
    }
}
