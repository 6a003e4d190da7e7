/*
 * Shows the entry login screen with a quick-login button and a link to phone login. The first
 * quick-login click builds a QuickLoginHelper over the host activity and this fragment, and every
 * click then starts it again. Activity results are routed through the fragment back to the helper.
 * On success the session is updated, event 1 is posted and onLoginSuccess hands off to the host. A
 * message from the helper instead toasts and switches to account login, and an error re-enables
 * the button. Subscriptions added through addSubscription are cancelled in onDestroy.
 */
package com.jaltalor.platform.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.logic.quick.QuickLoginHelper;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.StringUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

public class LoginFragment extends Fragment implements SubscriptionEnable{
    /**
     * Null until the first quick-login click, then reused by later clicks and by onActivityResult.
     */
    private QuickLoginHelper quickLoginPresenter;

    private void initPresenter(View btn_fast_login) {
        // Built only once, so the callback keeps the button passed on that first call.
        if (quickLoginPresenter == null) {
            quickLoginPresenter = new QuickLoginHelper(getActivity(), new QuickLoginHelper.Callback() {
                @Override
                public void onLoginSuccess(AccessTokenCache token, UserProfile userProfile) {
                    UserSession.getInstance().saveToken(token);
                    UserSession.getInstance().saveProfile(userProfile);
                    // Session data is saved before event 1 is posted, so listeners of that event
                    // can already read it.
                    EventBus.getInstance().post(1, new EventMessage(1, null));

                    LoginFragment.this.onLoginSuccess(token, userProfile);
                }

                @Override
                public void onLoginMessage(String msg) {
                    ToastUtils.toast(StringUtils.checkErrorMsg3(msg));
                    // After the toast, a CancelCallback host is switched to password login, added
                    // to the back stack.
                    if (getActivity() instanceof CancelCallback){
                        ((CancelCallback)getActivity()).replaceFragment(new AccountLoginFragment(), true);
                    }
                }

                @Override
                public void onLoginError(String msg) {
                    // In this file this is the only place the button is re-enabled after a click
                    // has disabled it.
                    btn_fast_login.setEnabled(true);
                    Logger.logInfoAll("LoginTAG", "onLoginFailure()", msg);
                    ToastUtils.toast(StringUtils.checkErrorMsg2(msg,"登录失败"));
                }

                @Override
                public void startActivityForResult(Intent intent, int requestCode) {
                    LoginFragment.this.startActivityForResult(intent, requestCode);
                }
            }, this);
        }
        // Runs on every call, including when the helper already existed.
        quickLoginPresenter.startQuickLogin();
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives before any quick-login click has no helper to receive it and goes
        // only to the superclass.
        if (quickLoginPresenter != null) {
            quickLoginPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_enter, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        unsubscribeAll();
        super.onDestroy();
    }

    private void initViews(View view) {
        final View btn_fast_login = view.findViewById(R.id.btn_fast_login);
        btn_fast_login.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                initPresenter(btn_fast_login);
                // Disabled right after the helper is started; only onLoginError turns it back on.
                btn_fast_login.setEnabled(false);
                TrackingUtils.trackButtonShow(ElementId.LOGIN_PAGE_BTN_APP_QUICK,null);
            }
        });

        View btnPhoneLogin = view.findViewById(R.id.btn_phone_login);
        btnPhoneLogin.setVisibility(View.VISIBLE);
        btnPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a host implementing CancelCallback can swap in PhoneLoginFragment; the
                // tracking call runs either way.
                if (getActivity() instanceof CancelCallback) {
                    ((CancelCallback) getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                }
                TrackingUtils.trackButtonShow(ElementId.LOGIN_PAGE_BTN_PHONE,null);
            }
        });
    }

    /**
     * 登录成功回调
     * */
    protected void onLoginSuccess(AccessTokenCache accessTokenCache, UserProfile userProfile){
        // Protected so a subclass can change the hand-off; by default a LoginCallback host
        // receives the token and profile, and any other host gets a toast and is finished.
        if (getActivity() instanceof LoginCallback){
            ((LoginCallback) getActivity()).callLoginSuccess(accessTokenCache,userProfile);
        }else {
            ToastUtils.toast("登录成功");
            getActivity().finish();
        }
    }

    private CompositeSubscription subscriptions;

    public void unsubscribeAll() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }
}
