/*
 * A centred popup where the logged-in player enters a phone number, asks for an SMS code and binds
 * the number. One click handler serves the close, get-code and submit controls. A shared Result
 * callback either starts the get-code countdown or reports the binding and closes the popup.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.ui.weight.CountDownTimerButton;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

/**
 * Asks the logged-in player to bind a phone: number, the SMS code the server sends, bind.
 */
public class ChituBindPhonePop extends PopupWindow implements View.OnClickListener {
    private final Context context;
    private final EditText phoneEt;
    private final EditText codeEt;
    private final Button getCodeBtn;
    private final View submitBtn;
    private final View closeTv;

    public ChituBindPhonePop(Context context) {
        // Passing true makes the popup focusable, so its text fields can take keyboard input.
        super(LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "chitu_pop_bind_phone"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        View root = getContentView();
        phoneEt = root.findViewById(ResUtil.getId(context, "chitu_bind_phone_et"));
        codeEt = root.findViewById(ResUtil.getId(context, "chitu_bind_code_et"));
        getCodeBtn = root.findViewById(ResUtil.getId(context, "chitu_bind_getcode_btn"));
        submitBtn = root.findViewById(ResUtil.getId(context, "chitu_bind_submit_btn"));
        closeTv = root.findViewById(ResUtil.getId(context, "chitu_bind_close_tv"));
        getCodeBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        closeTv.setOnClickListener(this);
    }

    public void showPopupWindow() {
        // The context must be an Activity, because its decor view anchors the popup.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        String phone = phoneEt.getText().toString();
        // Close is checked before the phone number, so the popup can be closed with an empty
        // field.
        if (view == closeTv) {
            dismiss();
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, ResUtil.getStringId(context, "chitu_str_please_enter_the_phone_number"));
        } else if (view == getCodeBtn) {
            HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().sendCode(phone, "bind"), null,
                    new Result(false));
        } else {
            HttpUtils.getInstance().post(URLConstant.BASE_URL,
                    ReqMsgUtil.getInstance().bindPhone(phone, codeEt.getText().toString()), null, new Result(true));
        }
    }

    /**
     * One callback type for both requests; bind selects what a success does.
     */
    private class Result implements HttpUtils.HttpCallBack<Object> {
        private final boolean bind;

        Result(boolean bind) {
            this.bind = bind;
        }

        @Override
        public void onSuccess(Object data) {
            if (bind) {
                ToastUtil.showToast(context, ResUtil.getStringId(context, "chitu_str_bind_phone_success"));
                dismiss();
            } else {
                // A successful code request starts the 60 second lock on the get-code button.
                new CountDownTimerButton(getCodeBtn).start();
            }
        }

        @Override
        public void onFailure(String msg) {
            ToastUtil.showToast(context, msg);
        }
    }
}
