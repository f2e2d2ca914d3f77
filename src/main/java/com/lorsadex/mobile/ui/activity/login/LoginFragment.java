/*
 * Drives an Android login screen with three modes: phone plus SMS code (1), username and password
 * (2), and one-tap registration (3). It acts as the view half of a presenter contract. Taps, radio
 * changes and history-list picks are forwarded to the presenter, which calls back into the show
 * and set methods here to switch modes, fill fields, show loading or finish the login.
 * setPresenter must run before onActivityCreated, because start() is only invoked when a presenter
 * is already set. One CountDownTimer, shared by showFastRegisterAccount, showLoginSwitch and
 * onDestroy, drives an automatic login after a fast registration.
 */
package com.lorsadex.mobile.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnemex.statistics.util.Util;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.RealNameListener;
import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.model.HistoryAccountBean;
import com.lorsadex.mobile.ui.ChituSDKUI;
import com.lorsadex.mobile.ui.activity.forgetpwd.ForgetFragment;
import com.lorsadex.mobile.ui.weight.ClearEditText;
import com.lorsadex.mobile.ui.weight.CountDownTimerButton;
import com.lorsadex.mobile.ui.weight.HorseTaceLampTextView;
import com.lorsadex.mobile.ui.weight.dialog.BaseDialogUtils;
import com.lorsadex.mobile.ui.weight.pop.ChituBindPhonePop;
import com.lorsadex.mobile.ui.weight.pop.ChituHistoryAccountPop;
import com.lorsadex.mobile.ui.weight.pop.ChituRealNamePop;
import com.lorsadex.mobile.utils.LogUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ScreenshotUtils;
import com.lorsadex.mobile.utils.SpanUtil;
import com.lorsadex.mobile.utils.ToastUtil;
import com.lorsadex.mobile.utils.permission.XPermissionUtils;
import com.lorsadex.mobile.utils.sp.SpHelperUtil;

import java.util.List;

/**
 * Implements the click, radio, list-item and clear-content listener interfaces itself, so every
 * widget registered in initView routes back to the dispatch methods below rather than to separate
 * listener objects.
 */
public class LoginFragment extends Fragment implements LoginContract.View, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, ClearEditText.OnClearContentLinstener {
    /**
     * Receives every user action; it is set through setPresenter and used without a null check by
     * the click, switch and timer handlers.
     */
    private LoginContract.Presenter mPresenter;
    private TextView appNameTv;
    private ImageView loginTypeIv;
    private HorseTaceLampTextView noticeTv;
    private LinearLayout noticeLl;
    private ClearEditText usernameEt;
    private EditText passwordEt;
    private Button getcodeBtn;
    private Button loginBtn;
    private Button registerBtn;
    private ImageView historyIv;
    private TextView forgetTv;
    private TextView loginSwitchTv;
    private TextView agreementTv;
    private ImageView refreshIv;
    private ImageView checkPwdIv;
    private LinearLayout forgetLl;
    private ImageView loginPhoneCloseIv;
    private LinearLayout registerLl;
    private ImageView loginPhoneIconIv;
    private ImageView loginMsgIconIv;
    private TextView phoneHintTv;
    private Dialog dialog;
    /**
     * Application context taken from the SDK singleton in initView; it is used for string lookups,
     * toasts and preferences instead of getActivity().
     */
    private Context mContext;
    private RadioGroup loginswitchRg;
    private LinearLayout contentRl;
    /**
     * Created lazily in showPopLoading and reused afterwards; showHistory and hidePopwindow do
     * nothing while it is still null.
     */
    private ChituHistoryAccountPop historyAccountPop;
    /**
     * True while the password field shows plain text; the eye-icon branch of onClick flips it, and
     * modes 2 and 3 of showLoginSwitch reset it to match the input type they set.
     */
    private boolean isShowPwd = true;

    private LinearLayout agreementLl;
    private CheckBox agreementCb;
    /**
     * Read once in initView from the SDK parameter HIDE_PROTOCOL; when true, the agreement row
     * stays hidden in every mode.
     */
    private boolean isHideProtocol;
    /**
     * Holds at most one auto-login countdown: a new one cancels the previous, and mode switches
     * and onDestroy cancel it too, so its onFinish cannot submit a login afterwards.
     */
    private CountDownTimer countDownTimer;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name at runtime through ResUtil rather
        // than through generated R constants.
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "chitu_fragment_login"), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        appNameTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "app_name_tv"));
        appNameTv.setOnClickListener(this);

        contentRl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "content_rl"));

        usernameEt = (ClearEditText) view.findViewById(ResUtil.getId(getActivity(), "username_et"));
        usernameEt.setClearContentLinstener(this);
        passwordEt = (EditText) view.findViewById(ResUtil.getId(getActivity(), "password_et"));
        getcodeBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "getcode_btn"));
        getcodeBtn.setOnClickListener(this);
        loginBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "login_btn"));
        loginBtn.setOnClickListener(this);
        loginswitchRg = (RadioGroup) view.findViewById(ResUtil.getId(getActivity(), "login_switch_rg"));
        loginswitchRg.setOnCheckedChangeListener(this);
        noticeLl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "notice_ll"));
        noticeTv = (HorseTaceLampTextView) view.findViewById(ResUtil.getId(getActivity(), "notice_tv"));
        mContext = ChituSDK.getInstance().getApplication();
        historyIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "history_iv"));
        historyIv.setOnClickListener(this);
        forgetTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "forget_tv"));
        loginSwitchTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "tv_login_switch"));
        forgetTv.setOnClickListener(this);
        loginSwitchTv.setOnClickListener(this);

        agreementCb = (CheckBox) view.findViewById(ResUtil.getId(getActivity(), "agreement_cb"));
        agreementCb.setOnClickListener(this);
        agreementLl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "agreement_ll"));
        agreementTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "agreement_tv"));
        refreshIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "refresh_iv"));
        loginTypeIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "login_type_iv"));
        refreshIv.setOnClickListener(this);
        checkPwdIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(),"check_password_iv"));
        checkPwdIv.setOnClickListener(this);
        loginPhoneCloseIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "login_phone_close_iv"));
        loginPhoneCloseIv.setOnClickListener(this);
        loginPhoneIconIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "login_phone_icon"));
        loginMsgIconIv = (ImageView) view.findViewById(ResUtil.getId(getActivity(), "login_msg_icon"));
        forgetLl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "forget_content_ll"));
        registerLl = (LinearLayout) view.findViewById(ResUtil.getId(getActivity(), "login_switch_layout"));
        phoneHintTv = (TextView) view.findViewById(ResUtil.getId(getActivity(), "tv_phone_hint"));
        registerBtn = (Button) view.findViewById(ResUtil.getId(getActivity(), "register_btn"));
        registerBtn.setOnClickListener(this);
        // Notice text comes from shared preferences under "notice"; an empty or missing value
        // hides the whole notice row.
        String notice = SpHelperUtil.getInstance(getActivity()).get("notice", "");
        if (!TextUtils.isEmpty(notice)) {
            noticeTv.setText(notice);
            noticeLl.setVisibility(View.VISIBLE);
        } else {
            noticeLl.setVisibility(View.GONE);
        }
        boolean isExamining = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("examining","").equals("1");
        // The agreement box starts checked only when the stored "user_agreement" value is exactly
        // "1"; a missing key yields "" and leaves it unchecked.
        boolean isAgreement = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("user_agreement","").equals("1");
        agreementCb.setChecked(isAgreement);
        isHideProtocol = ChituSDK.getInstance().getSDKParams().getBoolean("HIDE_PROTOCOL");
        agreementLl.setVisibility(isHideProtocol ? View.GONE : View.VISIBLE);
        // Turns the two substrings passed at the end into coloured clickable spans of the
        // agreement text; the callback position follows the order of those arguments, so 0 opens
        // the user protocol and 1 the privacy protocol.
        SpanUtil.getInstance().setOnClickAndColor(agreementTv.getText().toString(), Color.parseColor("#ff5645"), agreementTv, new SpanUtil.OnViewClick() {
            @Override
            public void onItemOnclick(View view, int position) {
                switch (position){
                    case 0:
                        mPresenter.jumpUserProtocol();
                        break;
                    case 1:
                        mPresenter.jumpPrivacyProtocol();
                        break;

                }
            }
        },mContext.getString(ResUtil.getStringId(mContext, "chitu_str_user_agreement")),mContext.getString(ResUtil.getStringId(mContext, "chitu_str_privacy_agreement")));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.start();
        }

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showCodeCountdown() {
        // Each call wraps the code button in a fresh countdown helper and starts it.
        new CountDownTimerButton(getcodeBtn).start();
    }

    @Override
    public void showLoginSuccess(String uid, boolean showBindPhone, boolean showRealName) {
        // Returns before any callback, pop-up or finish when the SDK has no context, so no login
        // result is reported in that case.
        if (ChituSDK.getInstance().getContext() == null) {
            return;
        }
        // With real-name verification required, the result callback is deferred to the real-name
        // pop's listener; otherwise it is reported at once. The bind-phone pop can still appear in
        // either case.
        if (showRealName) {
            showRealNamePop();
        } else {
            mPresenter.callBackLoginResult();
        }
        if (showBindPhone) {
            showBindPhonePop();
        }
        ChituSDKUI.getInstance().showFloatView();
        // The host activity is finished last; the pops above are built on the SDK's context rather
        // than on this activity.
        if (getActivity() != null) {
            getActivity().finish();
        }

    }


    @Override
    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        // The loading dialog is built on the first call and reused by later calls.
        if (dialog == null) {
            dialog = BaseDialogUtils.LoadingDialog(getActivity(), mContext.getResources().getString(ResUtil.getStringId(mContext, "chitu_str_logging_in")));
        }
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void showFastRegisterAccount(String[] account) {
        // account[0] is the new username and account[1] its password; the name is kept so each
        // timer tick can tell whether the user has since edited the username field.
        this.fastAccountName=account[0];
        usernameEt.setText(account[0]);
        passwordEt.setText(account[1]);
        //已勾选协议时倒计时结束后自动登录
        if (agreementIsChecked()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs 11000 ms in total with a tick every 1000 ms; the label shows whole seconds
            // left, so 7400 ms remaining shows 7.
            countDownTimer = new CountDownTimer(11000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // If the username no longer matches the registered name, the label is restored
                    // and the timer cancelled; a cancelled CountDownTimer does not call onFinish,
                    // so no automatic login follows.
                    if (fastAccountName.equals(usernameEt.getText().toString())) {
                        loginBtn.setText("进入游戏(" + millisUntilFinished / 1000 + ")秒");
                    } else {
                        loginBtn.setText(ResUtil.getStringId(mContext, "chitu_str_login_text"));
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                }

                @Override
                public void onFinish() {
                    loginBtn.setText(ResUtil.getStringId(mContext, "chitu_str_login_text"));
                    // When the countdown runs out, logs in with whatever the two fields hold at
                    // that moment, not necessarily the registered pair.
                    mPresenter.login(usernameEt.getText().toString(), passwordEt.getText().toString());
                }
            }.start();
        }
    }
    private String fastAccountName="";

    @Override
    public void showToast(String toastMsg) {
        ToastUtil.showToast(getActivity(), toastMsg);
    }

    @Override
    public void showForgetPop() {
        if (getActivity() == null) {
            return;
        }
        // The login content is hidden while the forgot-password dialog is up and shown again from
        // its dismiss listener; the null check covers a dismissal after the view fields are gone.
        contentRl.setVisibility(View.GONE);
        ForgetFragment forgetFragment = ForgetFragment.newInstance();
        forgetFragment.show(getActivity().getSupportFragmentManager(), "", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (contentRl != null) {
                    contentRl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("权限申请结果++++++");
        // After the base class handling, results are passed on to the SDK singleton as well.
        ChituSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showHistory(List<HistoryAccountBean.ItemsBean> data) {
        if(getActivity()==null){
            return;
        }
        // Data is applied only when the popup exists, that is after showPopLoading; its loading
        // state is cleared first.
        if (historyAccountPop != null) {
            historyAccountPop.dimissLoading();
            historyAccountPop.setData(data);
        }
    }


    @Override
    public void showPopLoading() {
        if (historyAccountPop == null) {
            // The popup width is the username field width plus the history icon width, so the list
            // spans both; both are zero if measured before layout.
            historyAccountPop = new ChituHistoryAccountPop(getActivity(), usernameEt.getWidth()+historyIv.getWidth());
            historyAccountPop.setOnItemClickListener(this);
        }
        historyAccountPop.showLoading();
        historyAccountPop.showAsDropDown(usernameEt);
    }

    @Override
    public void showHistoryAccount(String account, String pwd) {
        usernameEt.setText(account);
        passwordEt.setText(pwd);
        // Picking a history account fills both fields and closes the list.
        hidePopwindow();
    }

    @Override
    public boolean screenshot() {
        return ScreenshotUtils.shootView(contentRl);
    }

    @Override
    public void showScreenShotSucc() {
        try {

            // The toast is posted to the main looper so this can be called from a non-UI thread;
            // getString throws IllegalStateException when the fragment is detached, which the
            // inner catch absorbs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showToast("" + getString(ResUtil.getStringId(ChituSDK.getInstance().getApplication(), "chitu_str_account_password_saved_to_the_phone_album")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void showLastAccount(String lastAccount, String lastPwd) {
        usernameEt.setText(lastAccount);
        passwordEt.setText(lastPwd);
    }

    @Override
    public void hidePopwindow() {
        if (historyAccountPop != null && historyAccountPop.isShowing()) {
            historyAccountPop.dismiss();
        }
    }

    @Override
    public boolean agreementIsChecked() {
        return agreementCb.isChecked();
    }

    @Override
    public boolean isHideProtocol() {
        return isHideProtocol;
    }

    @Override
    public void showTitle(String title) {
        appNameTv.setText(title);
        // One fixed title literal swaps the text title for the login-type image; any other title
        // shows the text and hides the image.
        if(title.equals("飞驰之路")) {
            appNameTv.setVisibility(View.GONE);
            loginTypeIv.setVisibility(View.VISIBLE);
        }else{
            loginTypeIv.setVisibility(View.GONE);
            appNameTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tap times for the hidden log switch, oldest at index 0; showLog rotates and reads it.
     */
    long[] mHits = new long[COUNTS];
    static final int COUNTS = 5;
    static final long DURATION = 3000;

    /**
     * DURATION毫秒内连续点击COUNT次,打开日志
     */
    public void showLog(int COUNT, long DURATION) {
        // Shifts the times left by one and appends now. With COUNT 5 and DURATION 3000, taps at
        // 1000, 1500, 2000, 2500 and 3200 ms leave mHits[0] = 1000, which is at least 3200 − 3000
        // = 200, so logging is switched on and the array is replaced by zeros, requiring five
        // fresh taps.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
            mHits = new long[COUNT];
            LogUtil.SWITCH = true;
            SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).put("swlLog", "6");
            Log.e("chitu_log_open", "open");
        }
    }

    @Override
    public void selectRegisterMethod(int RegisterType) {
            // Only forwards the chosen mode number to the presenter, which then calls
            // showLoginSwitch.
            mPresenter.loginSwitch(RegisterType);
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        if(loginBtn!=null){
            loginBtn.setEnabled(enabled);
        }

    }

    @Override
    public void setLoginSwitchLimit(boolean  isLongTime) {
        try {

            // Both fields and every mode button are disabled regardless of the flag; isLongTime
            // only decides whether the forgot-password link stays enabled and whether the radio
            // group is also hidden, and INVISIBLE keeps its space in the layout.
            usernameEt.setEnabled(false);
            passwordEt.setEnabled(false);
            forgetTv.setEnabled(isLongTime);

            loginswitchRg.setClickable(false);
            if (isLongTime) {
                loginswitchRg.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < loginswitchRg.getChildCount(); i++) {
                View childAt = loginswitchRg.getChildAt(i);
                childAt.setEnabled(false);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    public void showBindPhonePop(){
        // Built on the SDK's context rather than on this fragment's activity.
        new ChituBindPhonePop(ChituSDK.getInstance().getContext()).showPopupWindow();
    }
    public void showRealNamePop(){
        new ChituRealNamePop(ChituSDK.getInstance().getContext(), 0, new RealNameListener() {
            @Override
            public void onResult() {
                // The login result is reported only once the real-name pop signals completion
                // through this listener.
                mPresenter.callBackLoginResult();
            }
        }).showPopupWindow();
    }

    @Override
    public void showPhoneEmpty() {
        ToastUtil.showToast(mContext, ResUtil.getStringId(mContext, "chitu_str_please_enter_the_phone_number"));
    }


    @Override
    public void onClick(View view) {
        // Dispatch compares the clicked view with the stored references; a view that matches none
        // of them does nothing.
        if (getcodeBtn == view) {
            mPresenter.getCode(usernameEt.getText().toString());
        } else if (loginBtn == view) {
            mPresenter.login(usernameEt.getText().toString(), passwordEt.getText().toString());
        } else if (historyIv == view) {
            mPresenter.getHistory();
        } else if (forgetTv == view) {
            mPresenter.forgetPassword();
        } else if (refreshIv == view) {
            mPresenter.refreshAccount();
        } else if(checkPwdIv==view){
            // Visible to hidden: masks the text and shows the "show" icon; the else branch does
            // the reverse, and the flag is flipped afterwards.
            if(isShowPwd){//隐藏
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "chitu_ic_password_show"));
            }else{//显示
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "chitu_ic_password_hide"));
            }
            isShowPwd = !isShowPwd;
        } else if (agreementTv == view) {
            mPresenter.jumpUserProtocol();
        } else if (appNameTv == view) {
            showLog(COUNTS, DURATION);
        } else if (agreementCb == view) {
            // Reports the checkbox's new state as a behaviour record posted to the base URL, 1 for
            // checked and 0 for unchecked, with no response handling.
            HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().behavioralRecords("agreement_check","勾选同意框",agreementCb.isChecked()?1:0), null, null);
        } else if (loginSwitchTv == view) {
            // The switch text leads to phone mode and the phone close icon back to account mode.
            mPresenter.loginSwitch(1);
        } else if(loginPhoneCloseIv==view){
            mPresenter.loginSwitch(2);
        } else if(registerBtn==view){
            // Behaviour depends on the button's current label: when it equals the fixed literal,
            // the agreement must be checked before mode 3 is entered; any other label returns to
            // mode 2.
            if(registerBtn.getText().toString().equals("一键注册")){
                if(!agreementIsChecked()){
                    showToast(mContext.getString(ResUtil.getStringId(mContext, "chitu_str_register_agreement_tips")));
                    return;
                }
                mPresenter.loginSwitch(3);
            }else{
                mPresenter.loginSwitch(2);
            }
        }
    }

    /**
     * Login path that may first ask for storage permission; a login is submitted after a grant,
     * after a denial, and when the request is skipped.
     */
    public void agreeUserProtocol(final Activity activity) {
        final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        long nowTime = System.currentTimeMillis();//用户点击时间
        long recordTime = SpHelperUtil.getInstance(mContext).get("sdcard_record_time", 0L);
        LogUtil.i("now_time:" + nowTime);
        LogUtil.i("record_time:" + recordTime);

        // 1000 * 60 * 60 * 48 = 172,800,000 ms (48 hours), which fits in an int. The stored time
        // defaults to 0, so the first call always requests; only a denial records a time, so after
        // a denial requests are skipped for the next 48 hours.
        if (nowTime - recordTime > 1000 * 60 * 60 * 48) {//大于48小时需要申请权限
            LogUtil.i("时间判断通过 initSDK start-权限申请");
            XPermissionUtils.requestPermissions(activity, 3, storagePermissions, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    LogUtil.i("initSDK 用户允许存储权限");
                    mPresenter.login(usernameEt.getText().toString(), passwordEt.getText().toString());
                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                    LogUtil.i("initSDK 用户拒绝存储权限");
                    long currentTimeMillis = System.currentTimeMillis();//获取系统当前时间
                    SpHelperUtil.getInstance(mContext).put("sdcard_record_time", currentTimeMillis);//记录拒绝时间
                    mPresenter.login(usernameEt.getText().toString(), passwordEt.getText().toString());

                }
            });
        } else {
            LogUtil.i("时间判断不通过");
            mPresenter.login(usernameEt.getText().toString(), passwordEt.getText().toString());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids are resolved by name on each change; an unmatched id is ignored.
        if(checkedId==ResUtil.getId(getActivity(),"login_switch_phone")){
            mPresenter.loginSwitch(1);
        } else if(checkedId==ResUtil.getId(getActivity(),"login_switch_account")){
            mPresenter.loginSwitch(2);
        } else if(checkedId==ResUtil.getId(getActivity(),"login_switch_fastregister")){
            mPresenter.loginSwitch(3);
        }


    }

    @Override
    public void showLoginSwitch(int LoginSwitch) {

        // The pending fast-register countdown is cancelled first, so any mode switch stops an
        // automatic login.
        LinearLayout.LayoutParams loginBtnParams= (LinearLayout.LayoutParams) loginBtn.getLayoutParams();

        if (countDownTimer != null) {
            countDownTimer.cancel();

        }
        switch (LoginSwitch) {
            // Phone mode: phone-type username input, numeric code field, code button and phone
            // icons; history, forget, refresh and eye icons hidden.
            case 1://手机
                loginPhoneCloseIv.setVisibility(View.VISIBLE);
                getcodeBtn.setVisibility(View.VISIBLE);
                phoneHintTv.setVisibility(View.VISIBLE);
                loginPhoneIconIv.setVisibility(View.VISIBLE);
                loginMsgIconIv.setVisibility(View.VISIBLE);
                forgetLl.setVisibility(View.GONE);
                registerLl.setVisibility(View.GONE);
                registerBtn.setVisibility(View.GONE);
                loginBtn.setText(ResUtil.getStringId(mContext, "chitu_str_login_text"));
                usernameEt.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                usernameEt.setHint(ResUtil.getStringId(mContext, "chitu_str_login_phone_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "chitu_str_login_get_code"));
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLl.setVisibility(isHideProtocol ? View.GONE : View.VISIBLE);
                refreshIv.setVisibility(View.GONE);
                checkPwdIv.setVisibility(View.GONE);
                loginBtnParams.topMargin= Util.DensityUtil.dip2px(getActivity(),5);
                // Each mode ends by emptying both fields; a mode number other than 1, 2 or 3
                // changes nothing beyond cancelling the timer.
                clearText();
                break;
            // Account mode: masked password with isShowPwd false, history and forget shown,
            // register button relabelled for fast registration.
            case 2://用户名
                loginPhoneCloseIv.setVisibility(View.GONE);
                getcodeBtn.setVisibility(View.GONE);
                phoneHintTv.setVisibility(View.GONE);
                loginPhoneIconIv.setVisibility(View.GONE);
                loginMsgIconIv.setVisibility(View.GONE);
                forgetLl.setVisibility(View.VISIBLE);
                registerLl.setVisibility(View.VISIBLE);
                registerBtn.setVisibility(View.VISIBLE);
                registerBtn.setText(ResUtil.getStringId(mContext, "chitu_str_login_fastregister_text"));
                loginBtn.setText(ResUtil.getStringId(mContext, "chitu_str_login_text"));
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                usernameEt.setHint(ResUtil.getStringId(mContext, "chitu_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "chitu_str_login_passwd_hint_text"));
                historyIv.setVisibility(View.VISIBLE);
                forgetTv.setVisibility(View.VISIBLE);
                agreementLl.setVisibility(isHideProtocol ? View.GONE : View.VISIBLE);
                refreshIv.setVisibility(View.GONE);
                checkPwdIv.setVisibility(View.VISIBLE);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "chitu_ic_password_show"));
                isShowPwd=false;
                loginBtnParams.topMargin= Util.DensityUtil.dip2px(getActivity(),5);
                clearText();
                break;
            // Register mode: plain-text password with isShowPwd true and the refresh icon shown;
            // the login button text is left as it was.
            case 3://注册
                loginPhoneCloseIv.setVisibility(View.GONE);
                getcodeBtn.setVisibility(View.GONE);
                phoneHintTv.setVisibility(View.GONE);
                loginPhoneIconIv.setVisibility(View.GONE);
                loginMsgIconIv.setVisibility(View.GONE);
                forgetLl.setVisibility(View.VISIBLE);
                registerLl.setVisibility(View.VISIBLE);
                registerBtn.setVisibility(View.VISIBLE);
                registerBtn.setText(ResUtil.getStringId(mContext, "chitu_str_login_account_text"));
                usernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                usernameEt.setHint(ResUtil.getStringId(mContext, "chitu_str_login_username_hint_text"));
                passwordEt.setHint(ResUtil.getStringId(mContext, "chitu_str_login_passwd_hint_text"));
                historyIv.setVisibility(View.GONE);
                forgetTv.setVisibility(View.GONE);
                agreementLl.setVisibility(isHideProtocol ? View.GONE : View.VISIBLE);
                refreshIv.setVisibility(View.VISIBLE);
                checkPwdIv.setVisibility(View.VISIBLE);
                checkPwdIv.setImageResource(ResUtil.getDrawableId(getActivity(), "chitu_ic_password_hide"));
                isShowPwd=true;
                loginBtnParams.topMargin= Util.DensityUtil.dip2px(getActivity(),5);
                clearText();
                break;

        }


    }
    private void clearText(){
        usernameEt.setText("");
        passwordEt.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands the raw adapter item to the presenter, which resolves it and calls back into
        // showHistoryAccount.
        mPresenter.getHistoryAccount(parent.getItemAtPosition(position));
    }

    @Override
    public void clear(int LoginSwitch) {
        LogUtil.d("一次");
        int loginSwitch = mPresenter.getLoginSwitch();
        if(loginSwitch!=1){
            clearText();
        }

    }

}
