/*
 * Shows the phone and verification-code login screen on top of a VerifyCodeLoginHelper. Requesting
 * a code needs only a phone number. When the helper reports that the code was sent, a 60-second
 * countdown on the get-code button keeps it disabled until the count runs out. Logging in needs
 * both phone and code; on success it stores the session, posts event 1, and hands off to a
 * LoginCallback host or finishes the activity. Every subscription, the countdown included, is
 * collected in one composite that onDestroy cancels.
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
import com.jaltalor.platform.login.account.VerifyCodeLoginHelper;
import com.jaltalor.platform.logic.text.SimpleTextWatcher;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.StringUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.concurrent.TimeUnit;

public class PhoneLoginFragment extends Fragment implements SubscriptionEnable{
    private TextView phoneEdit;
    private TextView codeEdit;
    /**
     * Wraps the get-code button and holds the seconds shown on it.
     */
    private ResendCodeButton resendButton;
    private ImageView mobileIcon;
    private ImageView codeIcon;
    private TextView loginButton;

    private VerifyCodeLoginHelper presenter;

    /**
     * Kept so that the tick reaching 60 can cancel its own timer; it is also added to the shared
     * composite.
     */
    private Subscription countdownSubscription;

    @Override
    public void addSubscription(Subscription subscription) {
        // Creates the composite on first use; everything added here is cancelled together by
        // unsubscribeAll in onDestroy.
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_phone, null);
        initViews(view);
        initPresenter();
        return view;
    }

    @Override
    public void onDestroy() {
        unsubscribeAll();
        super.onDestroy();
    }

    private void initPresenter(){
        presenter = new VerifyCodeLoginHelper(this, new VerifyCodeLoginHelper.VerifyCodeLoginCallback() {
            @Override
            public void onSuccessMessage(String msg) {
                // Only the helper's success message starts the countdown; error and failure
                // messages just toast.
                showToast(msg);
                startCountdown();
            }

            @Override
            public void onErrorMessage(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onLoginSuccess(AccessTokenCache token, UserProfile userProfile) {
                // Session data is saved before event 1 is posted, so listeners of that event can
                // already read it.
                UserSession.getInstance().saveToken(token);
                UserSession.getInstance().saveProfile(userProfile);
                EventBus.getInstance().post(1, new EventMessage(1, null));
                if (getActivity() instanceof LoginCallback){
                    ((LoginCallback)getActivity()).callLoginSuccess(token, userProfile);
                }else {
                    showToast("登录成功");
                    getActivity().finish();
                }
            }
        });
    }

    private void startCountdown(){
        // Disables the button and shows the stored seconds value; after an earlier countdown that
        // value is 1 until the first tick sets 60.
        resendButton.setCounting(false);
        // interval(0, 1, SECONDS) emits 0 at once, then 1, 2 and so on. Tick 0 shows 60s, tick 59
        // shows 1s, and tick 60 restores the button and stops, about one minute in all.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long num) {
                        if(num >= 60){
                            //倒数结束
                            resendButton.setCounting(true);
                            // Null only if a tick arrives before subscribe has returned and
                            // assigned the field.
                            if(null != countdownSubscription){
                                countdownSubscription.unsubscribe();
                            }
                        }else{
                            resendButton.setSeconds(60 - num.intValue());
                        }
                    }
                });
        // Adding it to the composite lets onDestroy stop a countdown that is still running.
        addSubscription(countdownSubscription);
    }

    private void attemptLogin() {
        String phone = phoneEdit.getText().toString();
        // The phone is checked before the code, so with both empty only the phone field gets focus
        // and a prompt.
        if (TextUtils.isEmpty(phone)){
            phoneEdit.requestFocus();
            showToast("请输入手机号");
            return;
        }

        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)){
            codeEdit.requestFocus();
            showToast("请输入验证码");
            return;
        }
        // Reached only with both fields non-empty; the helper reports back through the callback
        // built in initPresenter.
        presenter.loginByVerifyCode2(phone,code);
    }

    private void requestCode(){
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)){
            phoneEdit.requestFocus();
            showToast("请输入手机号");
            return;
        }
        // Only the phone is required here; the countdown waits for the helper's success callback
        // instead of starting on the click.
        presenter.sendVerifyCode(phone);
    }

    private void initViews(View view) {
        phoneEdit = (TextView) view.findViewById(R.id.et_phone_number);
        codeEdit = (TextView) view.findViewById(R.id.et_valid_code);

        mobileIcon = (ImageView) view.findViewById(R.id.icon_mobile);
        codeIcon = (ImageView) view.findViewById(R.id.icon_code);
        loginButton = (TextView) view.findViewById(R.id.btn_login);
        TextView getCodeButton = (TextView) view.findViewById(R.id.btn_get_code);

        // Not a view itself; it only changes the text, enabled state and colour of the get-code
        // TextView.
        resendButton = new ResendCodeButton(getCodeButton);

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        // Starts disabled; only the code watcher below enables it.
        loginButton.setEnabled(false);

        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Phone text only switches the mobile icon and has no effect on the login button.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString())){
                    mobileIcon.setImageResource(R.mipmap.jaltalor_login_icon_mob_h);
                }else {
                    mobileIcon.setImageResource(R.mipmap.jaltalor_login_icon_mobl);
                }
            }
        });

        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(codeEdit.getText().toString())
                        && !TextUtils.isEmpty(codeEdit.getText().toString())){
                    // Enables login once the code field has text; the phone is checked later by
                    // attemptLogin.
                    loginButton.setEnabled(true);
                }

                if (!TextUtils.isEmpty(codeEdit.getText().toString())){
                    codeIcon.setImageResource(R.mipmap.jaltalor_login_icon_yanzheng_h);
                }else {
                    codeIcon.setImageResource(R.mipmap.jaltalor_login_icon_yanzheng);
                }
            }
        });


        // 点击右侧图标时清空输入
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; with none set the
                // touch is left to the field.
                Drawable drawableRight = phoneEdit.getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // For example, with width 600, padding 20 and a 48-pixel drawable, a release past
                // x = 532 clears the phone number.
                if (motionEvent.getX() > phoneEdit.getWidth()
                        - phoneEdit.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {
                    phoneEdit.setText("");
                }
                // Returning false lets the field's own touch handling still run for the same
                // event.
                return false;
            }
        });


        // 切换登录方式
        view.findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps to AccountLoginFragment on the back stack when the host supports it; the
                // tracking call runs either way.
                if (getActivity() instanceof CancelCallback) {
                    ((CancelCallback) getActivity()).replaceFragment(new AccountLoginFragment(), true);
                }
                TrackingUtils.trackButtonShow(ElementId.LOGIN_PAGE_BTN_PASSWORD,null);
            }
        });
    }

    private void showToast(String msg){
        ToastUtils.toast(StringUtils.checkErrorMsg3(msg));
    }

    /**
     * Shows the get-code button in one of two states: ready, or counting down with the remaining
     * seconds.
     */
    public class ResendCodeButton {

        private TextView button;
        /**
         * Starts at 60; afterwards it holds the last value passed to setSeconds.
         */
        private int seconds = 60;

        public ResendCodeButton(TextView button) {
            this.button = button;
        }

        public void setCounting(boolean isCounting) {
            // True restores the ready label and enables the button; false disables it and shows
            // the stored seconds.
            if (isCounting) {
                button.setText("获取验证码");
                button.setEnabled(true);
                button.setTextColor(0xFFFE6031);
            } else {
                setSeconds(seconds);
                button.setEnabled(false);
                button.setTextColor(0xBBAAAAAA);
            }
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
            // The label is the number followed by a fixed suffix, so 45 gives "45s后重新获取".
            button.setText(this.seconds + "s后重新获取");
        }
    }


    private CompositeSubscription subscriptions;

    public void unsubscribeAll() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }
}
