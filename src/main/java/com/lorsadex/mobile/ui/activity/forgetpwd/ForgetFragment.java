/*
 * A dialog where the player gets an SMS code for a phone number and then sets a new password with
 * it. Both buttons share one click handler, which first checks that a phone number was typed and
 * then sends either the code request or the reset request. Callers should open it through
 * show(manager, tag, listener) so that the listener hears when it is dismissed.
 */
package com.lorsadex.mobile.ui.activity.forgetpwd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.ui.weight.CountDownTimerButton;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

/**
 * Resets a password: the bound phone, the SMS code the server sends, and the new password.
 */
public class ForgetFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set only by the three-argument show; it stays null when the plain show is used.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;
    private Button getCodeBtn;

    /**
     * The new fragment has no arguments; all of its state comes from its views and the listener.
     */
    public static ForgetFragment newInstance() {
        return new ForgetFragment();
    }

    /**
     * The listener must be stored before show so that onDismiss can always see it.
     */
    public void show(FragmentManager manager, String tag, DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every resource is looked up by name, so the layout and ids must exist in the host app's
        // package.
        View root = inflater.inflate(ResUtil.getLayoutId(getActivity(), "chitu_fragment_forget"), container, false);
        phoneEt = root.findViewById(ResUtil.getId(getActivity(), "chitu_forget_phone_et"));
        codeEt = root.findViewById(ResUtil.getId(getActivity(), "chitu_forget_code_et"));
        passwordEt = root.findViewById(ResUtil.getId(getActivity(), "chitu_forget_password_et"));
        getCodeBtn = root.findViewById(ResUtil.getId(getActivity(), "chitu_forget_getcode_btn"));
        getCodeBtn.setOnClickListener(this);
        root.findViewById(ResUtil.getId(getActivity(), "chitu_forget_submit_btn")).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(final View view) {
        String phone = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), ResUtil.getStringId(getActivity(), "chitu_str_please_enter_the_phone_number"));
            return;
        }
        // Any click that did not come from getCodeBtn counts as a reset; in this layout that is
        // the submit button.
        final boolean reset = view != getCodeBtn;
        HttpUtils.getInstance().post(URLConstant.BASE_URL, reset
                ? ReqMsgUtil.getInstance().resetPassword(phone, codeEt.getText().toString(), passwordEt.getText().toString())
                : ReqMsgUtil.getInstance().sendCode(phone, "reset"), null, new HttpUtils.HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                // A sent code starts the 60 second lock on the get-code button; a finished reset
                // shows a toast and closes the dialog.
                if (!reset) {
                    new CountDownTimerButton(getCodeBtn).start();
                } else if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), ResUtil.getStringId(getActivity(), "chitu_str_password_reset"));
                    // The allowing-state-loss variant does not throw when the activity has already
                    // saved its state.
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Uses the clicked button's context instead of getActivity(), because
                // getActivity() may already be null when the reply arrives.
                ToastUtil.showToast(view.getContext(), msg);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The super call comes first, so the dialog is closed before the caller's listener runs.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
