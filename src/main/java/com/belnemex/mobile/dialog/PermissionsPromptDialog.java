/*
 * Consent prompt that must be answered: touches outside and the back key are ignored. It shows a
 * notice text whose two bracketed agreement titles are blue and tappable, and it reports the
 * user's choice to a PromptCallback. Tapping a title opens a PromptDialog with an agreement page
 * address built from Constants.MAIN_DOMAIN and the game id read from metadata. Agree runs success,
 * closes the prompt and stores the "belnemex_is_open_prompt" preference, while refuse runs failure
 * only. onStart resizes the window by orientation, replacing the base class's full-width layout.
 */
package com.belnemex.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnemex.mobile.dialog.callback.PromptCallback;
import com.belnemex.mobile.utils.ImageUtils;
import com.belnemex.statistics.entity.Constants;
import com.belnemex.statistics.util.Util;

@SuppressLint("ValidFragment")
public class PermissionsPromptDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView agree;
    private TextView refuse;
    /**
     * Set only by the one-argument constructor, and called from onClick for both buttons.
     */
    private PromptCallback callback;
    private TextView prompt;
    /**
     * Game id as text, filled in initView and appended to both agreement addresses.
     */
    private String gAppId;
    public PermissionsPromptDialog(PromptCallback callback) {
        this.callback = callback;
    }

    /** For the system to recreate the dialog; recreated without its callback, it closes. */
    public PermissionsPromptDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            dismiss();
        }
    }


    /**
     * 获得子类的布局id
     **/
    @Override
    public int getLayoutId() {
        // Called from the base onCreateView, where the dialog already exists, so this is also
        // where the prompt is made non-cancellable before the layout id is returned.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every back key event, both down and up, so the only ways out are the
                // two buttons.
                switch (keyCode){
                    case KeyEvent.KEYCODE_BACK:
                       return true;
                }
                return false;
            }
        });
        // The layout is resolved by name at runtime; getIdentifier returns 0 when no such resource
        // exists, and inflating id 0 throws.
        return getResources().getIdentifier("zt_dialog_permissions_prompt","layout",getActivity().getPackageName());
    }

    /**
     * 初始化view
     */
    @Override
    public void initView(View root) {
        agree = root.findViewById(getResources().getIdentifier("zt_prompt_agree","id",getActivity().getPackageName()));
       refuse =root.findViewById(getResources().getIdentifier("zt_prompt_refuse","id",getActivity().getPackageName()));
        prompt =root.findViewById(getResources().getIdentifier("zt_tv_prompt","id",getActivity().getPackageName()));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Concatenating "" turns the int metadata value into a string, e.g. 1001 becomes "1001".
        gAppId = Util.getIntFromMateData(getActivity(), "BELNEMEX_GAME_ID") + "";
        spannableStringBuilder.append("欢迎您使用本游戏，请您在使用本游戏前充分阅读《用户协议》《隐私协议》各条款，了解我们对您个人信息的处理规则及申请权限的目的。\n" +
                "在您使用游戏服务过程中，我们可能会申请【系统设备权限电话权限用于安全风控、存储(相册)权限用于下载缓存相关文件。\n" +
                "如您希望通过语音、视频与其它玩家互动、我们可能申请您的麦克风、摄像头、地理位置权限】为您实现相关功能。\n" +
                "。");

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                PromptDialog userDialog = new PromptDialog();
                String url = "https://" + Constants.MAIN_DOMAIN + "/web/html/xy.php?gameid=" + gAppId;
                Bundle bundle = new Bundle();
                bundle.putString(PromptDialog.AGREEMENT_URL, url);
                userDialog.setArguments(bundle);
                userDialog.show(getFragmentManager(), "agreementDialog");
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                String url = "https://" + Constants.MAIN_DOMAIN + "/web/html/xy4.php?gameid=" + gAppId;
                PromptDialog userDialog = new PromptDialog();
                Bundle bundle = new Bundle();
                bundle.putString(PromptDialog.AGREEMENT_URL, url);
                userDialog.setArguments(bundle);
                userDialog.show(getFragmentManager(), "agreementDialog");
            }
        };
        // Offsets count characters of the text above, end exclusive: 22 to 28 covers the first
        // bracketed title 《用户协议》, and 28 to 34 covers the second, 《隐私协议》. Editing the text before
        // or inside them shifts these ranges.
        spannableStringBuilder.setSpan(clickableSpan1,22,28,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2,28,34,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        prompt.setText(spannableStringBuilder);
        // Separate span objects are needed because setSpan with an instance that is already
        // attached moves it rather than adding a second range. The colour spans are added after
        // the first setText, and the text is set again so they show.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spannableStringBuilder.setSpan(span,22,28,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span2,28,34,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        prompt.setMovementMethod(LinkMovementMethod.getInstance());
        prompt.setText(spannableStringBuilder);
        agree.setOnClickListener(this);
        refuse.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // On agree, the callback runs, then the dialog closes, then "belnemex_is_open_prompt" is
        // stored as true.
        if (view==agree){
            callback.success();
            dismiss();
            ImageUtils.setSharePreferences(getActivity(), "belnemex_is_open_prompt", true);
        }else if (view == refuse){
            // Refuse only reports failure; this method does not dismiss, so the prompt stays open
            // unless something else closes it.
            callback.failure();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Landscape takes 60% of each side, and portrait takes 80% of the width by 40% of the
        // height. For example, 1920x1080 gives 1152x648, and 1080x1920 gives 864x768. This
        // overrides the base layout because onStart runs after onCreateView.
        if (dm.widthPixels > dm.heightPixels) {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.6), (int) (dm.heightPixels * 0.6));
        } else {
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.4));
        }
    }

}
