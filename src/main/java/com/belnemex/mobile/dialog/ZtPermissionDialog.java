/*
 * Permission explanation dialog that must be answered: the back key and outside touches are
 * ignored, so the user leaves only through agree or disagree. Tapping the phone or storage entry
 * opens a ZtPermissionUseDialog on the activity's fragment manager, with type 1 or 2 selecting the
 * matching text. This dialog stays open underneath. Agree and disagree report through
 * PermissionsResult and then close the dialog.
 */
package com.belnemex.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnemex.mobile.utils.ImageUtils;

@SuppressLint("ValidFragment")
public class ZtPermissionDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Callers receive the user's choice. agree also stores the "belnemex_permission" flag, and
     * disagree does not.
     */
    public interface PermissionsResult {

        void agree();

        void disagree();
    }

    private TextView phone;
    private TextView storage;
    private TextView agree;
    private TextView disagree;
    /**
     * Set only by the one-argument constructor. onClick calls it directly and relies on onCreate
     * having closed any instance that lacks it.
     */
    private PermissionsResult permissionsResult;




    public ZtPermissionDialog(PermissionsResult permissionsResult) {
        this.permissionsResult = permissionsResult;
    }

    /** For the system to recreate the dialog; recreated without its callback, it closes, and its host shows a new one. */
    public ZtPermissionDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissionsResult == null) {
            dismiss();
        }
    }



    @Override
    public int getLayoutId() {
        // Runs inside the base onCreateView, where the dialog exists, so the non-cancellable setup
        // lives here beside the layout lookup.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode){
                    // Consuming back key events keeps the dialog from closing without an answer.
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
                return false;
            }
        });
        return getResources().getIdentifier("belnemex_dialog_permission_specification", "layout", getActivity().getPackageName());
    }

    @Override
    public void initView(View root) {
        phone = root.findViewById(getResources().getIdentifier("belnemex_permission_phone", "id", getActivity().getPackageName()));
        storage = root.findViewById(getResources().getIdentifier("belnemex_permission_storage", "id", getActivity().getPackageName()));
        agree = root.findViewById(getResources().getIdentifier("belnemex_permission_agree", "id", getActivity().getPackageName()));
        disagree = root.findViewById(getResources().getIdentifier("belnemex_permission_disagree","id",getActivity().getPackageName()));
        phone.setOnClickListener(this);
        storage.setOnClickListener(this);
        agree.setOnClickListener(this);
        disagree.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        if (view == phone) {
            // 跳转电话权限弹窗
            ZtPermissionUseDialog dialog = new ZtPermissionUseDialog();
            Bundle bundle = new Bundle();
            // Type 1 selects the phone text in ZtPermissionUseDialog; type 2 below selects the
            // storage text.
            bundle.putInt("type", 1);
            dialog.setArguments(bundle);
            dialog.show(getActivity().getFragmentManager(), "use");
        } else if (view == storage) {
            // 跳转存储权限弹窗
            ZtPermissionUseDialog dialog = new ZtPermissionUseDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            dialog.setArguments(bundle);
            dialog.show(getActivity().getFragmentManager(), "use");
        } else if (view == agree) {
            // 同意
            permissionsResult.agree();
            ImageUtils.setSharePreferences(getActivity(),"belnemex_permission",true);
            // Dismissing while allowing state loss lets the close go through even if the host has
            // already saved its state by the time agree() returns, where a plain dismiss would
            // throw IllegalStateException.
            dismissAllowingStateLoss();
        } else if (view == disagree){
            permissionsResult.disagree();
            // Disagree closes with a plain dismiss.
            dismiss();
        }

    }

}
