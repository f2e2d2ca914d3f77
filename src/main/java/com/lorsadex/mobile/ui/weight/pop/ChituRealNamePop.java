/*
 * A centred popup that collects a real name and an ID card number and sends them to the server.
 * When type is 0 there is no close button and the popup is not focusable, which forces an answer.
 * The listener is called only after the server accepts the data.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lorsadex.game.sdk.RealNameListener;
import com.lorsadex.mobile.constant.URLConstant;
import com.lorsadex.mobile.http.HttpUtils;
import com.lorsadex.mobile.http.ReqMsgUtil;
import com.lorsadex.mobile.utils.ResUtil;
import com.lorsadex.mobile.utils.ToastUtil;

/**
 * Asks the logged-in player for a real name and id card number; the listener hears when the
 * server accepts them. Type 0 must be answered: it has no close button.
 */
public class ChituRealNamePop extends PopupWindow implements View.OnClickListener {
    private final Context context;
    private final RealNameListener listener;
    private final EditText nameEt;
    private final EditText idCardEt;
    private final View closeTv;

    public ChituRealNamePop(Context context, int type, RealNameListener listener) {
        super(LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "chitu_pop_real_name"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, type != 0);
        this.context = context;
        this.listener = listener;
        View root = getContentView();
        nameEt = root.findViewById(ResUtil.getId(context, "chitu_real_name_et"));
        idCardEt = root.findViewById(ResUtil.getId(context, "chitu_real_id_et"));
        closeTv = root.findViewById(ResUtil.getId(context, "chitu_real_close_tv"));
        // Type 0 hides the close control, so only a successful submit closes the popup.
        closeTv.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        closeTv.setOnClickListener(this);
        root.findViewById(ResUtil.getId(context, "chitu_real_submit_btn")).setOnClickListener(this);
    }

    /**
     * The context must be an Activity, because its decor view anchors the popup.
     */
    public void showPopupWindow() {
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        if (view == closeTv) {
            dismiss();
            return;
        }
        // Trimmed, so input made only of spaces counts as empty.
        String name = nameEt.getText().toString().trim();
        String idCard = idCardEt.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtil.showToast(context, ResUtil.getStringId(context, "chitu_str_please_enter_real_name"));
            return;
        }
        HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().realName(name, idCard), null,
                new HttpUtils.HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The popup closes before the listener runs.
                        dismiss();
                        listener.onResult();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.showToast(context, msg);
                    }
                });
    }
}
