/*
 * Adds AccountLoginFragment to a FragmentActivity, fills the password before the account and
 * expects the login button to be enabled.
 */
package com.jaltalor.platform.ui.login;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The password login screen: the login button turns on once both fields hold text, whichever the
 * user fills first.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginFragmentTest {

    @Test
    public void passwordFirstThenAccountEnablesLogin() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AccountLoginFragment fragment = new AccountLoginFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();

        ((TextView) view.findViewById(R.id.et_password)).setText("secret");
        ((TextView) view.findViewById(R.id.et_account)).setText("user");

        // The password was filled first, so the button's state must also be re-checked when the
        // account field changes.
        assertTrue(view.findViewById(R.id.btn_login).isEnabled());
    }
}
