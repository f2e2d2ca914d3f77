/*
 * Hosts the login fragment and wires a LoginPresenter to it. It can also start a login by itself
 * once the activity becomes visible. The automatic login is decided once in onCreate and carried
 * out once in onStart.
 */
package com.lorsadex.mobile.ui.activity.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

/**
 * Holds the login screen and its presenter. Opened with AUTO_LOGIN, it logs in the last account
 * by itself when the player agreed to the protocols before.
 */
public class LoginActivity extends FragmentActivity {
    /**
     * The intent extra that asks for the automatic login.
     */
    public static final String AUTO_LOGIN = "auto_login";
    private LoginFragment fragment;
    /**
     * True only between onCreate and the first onStart that uses it.
     */
    private boolean autoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "chitu_activity_login"));
        fragment = LoginFragment.newInstance();
        // The presenter registers itself with the fragment through setPresenter, so the object
        // needs no field here.
        new LoginPresenter(fragment, this);
        // commitNow attaches the fragment at once, so it is ready before onStart can call into it.
        getSupportFragmentManager().beginTransaction()
                .replace(ResUtil.getId(this, "chitu_login_container"), fragment).commitNow();
        SpHelperUtil sp = SpHelperUtil.getInstance(this);
        // All four must hold: this is a fresh start (not a restore after recreation), the caller
        // asked for it, the player agreed before (user_agreement is "1"), and there is at least
        // one saved account. For example, after a rotation savedInstanceState is not null, so no
        // second automatic login runs.
        autoLogin = savedInstanceState == null && getIntent().getBooleanExtra(AUTO_LOGIN, false)
                && "1".equals(sp.get("user_agreement", "")) && !TextUtils.isEmpty(sp.get(LoginPresenter.HISTORY, ""));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (autoLogin) {
            // The flag is cleared before the call, so a later onStart (for instance after
            // returning from another app) does not log in again.
            autoLogin = false;
            fragment.agreeUserProtocol(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission results on to the fragment, since the activity is the one that
        // receives them.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
