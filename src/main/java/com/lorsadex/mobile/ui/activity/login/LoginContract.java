/*
 * Declares how the login screen and its presenter talk to each other. The view reports what the
 * player does and renders what the presenter tells it to. The mode values 1, 2 and 3 are shared by
 * loginSwitch, getLoginSwitch and showLoginSwitch.
 */
package com.lorsadex.mobile.ui.activity.login;

import com.lorsadex.mobile.model.HistoryAccountBean;

import java.util.List;

/**
 * The login screen: modes 1 phone and SMS code, 2 account and password, 3 one-tap registration.
 */
public interface LoginContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showCodeCountdown();

        void showLoginSuccess(String uid, boolean showBindPhone, boolean showRealName);

        void showLoading();

        void dismissLoading();

        void showFastRegisterAccount(String[] account);

        void showToast(String toastMsg);

        void showForgetPop();

        void showHistory(List<HistoryAccountBean.ItemsBean> data);

        void showPopLoading();

        void showHistoryAccount(String account, String pwd);

        /**
         * Called after a one-tap registration; returning true makes the presenter call
         * showScreenShotSucc.
         */
        boolean screenshot();

        void showScreenShotSucc();

        void showLastAccount(String lastAccount, String lastPwd);

        void hidePopwindow();

        boolean agreementIsChecked();

        /**
         * When true, login goes ahead without the agreement box being checked.
         */
        boolean isHideProtocol();

        void showTitle(String title);

        /**
         * The presenter passes 3 while the game is under review and 2 otherwise.
         */
        void selectRegisterMethod(int RegisterType);

        void setLoginEnabled(boolean enabled);

        /**
         * The presenter passes true while the game is under review.
         */
        void setLoginSwitchLimit(boolean isLongTime);

        void showPhoneEmpty();

        void showLoginSwitch(int LoginSwitch);
    }

    interface Presenter {
        void start();

        int getLoginSwitch();

        void loginSwitch(int loginSwitch);

        void login(String account, String password);

        void getCode(String phone);

        void getHistory();

        /**
         * The presenter casts item to HistoryAccountBean.ItemsBean, so only list entries from
         * showHistory may be passed.
         */
        void getHistoryAccount(Object item);

        void forgetPassword();

        void refreshAccount();

        /**
         * Hands the caller the token from the last successful login, which is null before any
         * login.
         */
        void callBackLoginResult();

        void jumpUserProtocol();

        void jumpPrivacyProtocol();
    }
}
