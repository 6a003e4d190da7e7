/*
 * Shows the account-and-password login screen, checks that both fields are filled, and hands them
 * to a LoginPresenter built over this fragment. Text watchers keep the field icons, the password
 * eye icon and the login button in step with the input, and a touch listener clears the account
 * field when its right-hand drawable is tapped. On success the token and profile are stored in the
 * UserSession and event 1 is posted. The host activity then either receives them through
 * LoginCallback or is finished. Subscriptions handed to addSubscription are gathered in one
 * composite that onDestroy cancels.
 */
package com.jaltalor.platform.ui.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.common.widget.PasswordEditText;
import com.jaltalor.platform.login.account.LoginPresenter;
import com.jaltalor.platform.logic.text.SimpleTextWatcher;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.StringUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

public class AccountLoginFragment extends Fragment implements SubscriptionEnable{
    private PasswordEditText passwordEdit;
    private ImageView userIcon;
    private ImageView passwordIcon;
    private TextView loginButton;
    private TextView accountEdit;

    /**
     * Built in onCreateView right after the views and before the view is returned, so a login
     * click finds it set.
     */
    private LoginPresenter presenter;

    @Override
    public void addSubscription(Subscription subscription) {
        if(null == subscriptions){
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_account, null);
        initViews(view);
        initPresenter();
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels every subscription collected through addSubscription as the fragment is
        // destroyed.
        unsubscribeAll();
        super.onDestroy();
    }

    private void initPresenter(){
        presenter = new LoginPresenter(this, new LoginPresenter.LoginView() {
            @Override
            public void onLoginSuccess(AccessTokenCache token, UserProfile userProfile) {
                // The token and profile go into the session before event 1 is posted, so listeners
                // of that event can already read them.
                UserSession.getInstance().saveToken(token);
                UserSession.getInstance().saveProfile(userProfile);
                EventBus.getInstance().post(1, new EventMessage(1, null));
                // A host that implements LoginCallback takes over the next step; any other host
                // gets a toast and is closed.
                if (getActivity() instanceof LoginCallback){
                    ((LoginCallback)getActivity()).callLoginSuccess(token, userProfile);
                }else {
                    showToast("登录成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onLoginMessage(String msg) {
                // The presenter's message is logged in full, while the user sees only a fixed
                // failure toast.
                Logger.logWarnAll("AccountApi", "onLoginFailure()", msg);
                showToast("登录失败");
            }

            @Override
            public void onLoginError(String msg) {
                showToast(msg);
            }
        });
    }

    private void attemptLogin(){
        // The account is checked before the password, so with both empty only the account field
        // gets focus and a prompt.
        String account = accountEdit.getText().toString();
        if (TextUtils.isEmpty(account)){
            accountEdit.requestFocus();
            showToast("请输入账号");
            return;
        }
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)){
            passwordEdit.requestFocus();
            showToast("请输入密码");
            return;
        }
        // Reached only with both fields non-empty; the presenter reports the outcome through the
        // LoginView callbacks above.
        presenter.loginByPassword(account,password);
    }

    private void initViews(View view) {
        accountEdit = (TextView) view.findViewById(R.id.et_account);
        passwordEdit = (PasswordEditText) view.findViewById(R.id.et_password);

        userIcon = (ImageView) view.findViewById(R.id.icon_user);
        passwordIcon = (ImageView) view.findViewById(R.id.icon_pwd);

        loginButton = (TextView) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        // Stays disabled until a field watcher sees both fields non-empty.
        loginButton.setEnabled(false);

        // Puts the eye icon in its empty-field state, matching what the password watcher sets when
        // the field is cleared.
        passwordEdit.updateEyeIcon(false, false);

        // This watcher swaps the user icon and, like the password watcher, only ever enables the
        // login button.
        accountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(accountEdit.getText().toString())
                        && !TextUtils.isEmpty(passwordEdit.getText().toString())){
                    loginButton.setEnabled(true);
                }
                // Highlighted icon while the account has text, normal icon when it is empty.
                if (!TextUtils.isEmpty(accountEdit.getText().toString())){
                    userIcon.setImageResource(R.mipmap.jaltalor_login_icon_user_h);
                }else {
                    userIcon.setImageResource(R.mipmap.jaltalor_login_icon_user_n);
                }
            }
        });

        passwordEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(accountEdit.getText().toString())
                        && !TextUtils.isEmpty(passwordEdit.getText().toString())){
                    loginButton.setEnabled(true);
                }

                // The first argument to updateEyeIcon follows whether the password is non-empty,
                // and the current visibility is passed through unchanged.
                if (!TextUtils.isEmpty(passwordEdit.getText().toString())){
                    passwordIcon.setImageResource(R.mipmap.jaltalor_login_icon_mima_h);
                    passwordEdit.updateEyeIcon(true,passwordEdit.isPasswordVisible());
                }else {
                    passwordIcon.setImageResource(R.mipmap.jaltalor_login_icon_mima_n);
                    passwordEdit.updateEyeIcon(false,passwordEdit.isPasswordVisible());
                }
            }
        });


        // 点击右侧图标时清空输入
        accountEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; with none set the
                // touch is left entirely to the field.
                Drawable drawableRight = accountEdit.getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The drawable sits just inside the right padding. For example, with width 600,
                // padding 20 and a 48-pixel drawable, a release past x = 532 clears the text.
                if (motionEvent.getX() > accountEdit.getWidth()
                        - accountEdit.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {
                    accountEdit.setText("");
                }
                // Returning false lets the field's own touch handling still run for the same
                // event.
                return false;
            }
        });


        // 切换登录方式
        View switchLogin = view.findViewById(R.id.tv_switch_login);
        // Made visible here, so the switch link shows whatever its layout visibility is.
        switchLogin.setVisibility(View.VISIBLE);
        switchLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a host implementing CancelCallback can swap in PhoneLoginFragment, added to
                // the back stack; the tracking call runs either way.
                if (getActivity() instanceof CancelCallback) {
                    ((CancelCallback) getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                }
                TrackingUtils.trackButtonShow(ElementId.LOGIN_PAGE_BTN_PHONE,null);
            }
        });
    }

    private void showToast(String msg){
        // Every toast from this fragment, fixed prompts included, passes through
        // StringUtils.checkErrorMsg3 first.
        ToastUtils.toast(StringUtils.checkErrorMsg3(msg));
    }

    private CompositeSubscription subscriptions;

    public void unsubscribeAll() {
        // Does nothing when no subscription was ever added, since the composite is then still
        // null.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }
}
