/*
 * Read-only explanation of one permission. The caller puts an int under "type" in the arguments, 1
 * for the phone text and 2 for the storage text, and the single button closes the dialog.
 * Inflation and window styling come from the base class, and this dialog leaves cancelling
 * enabled, so back or an outside touch also closes it.
 */
package com.belnemex.mobile.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ZtPermissionUseDialog extends BaseDialogFragment {

    private static final String PHONE_CONTENT =
            "设备权限，主要用于收集当前设备号等数据，为您提供安全相关功能，我们会根据设备号对您的账号进行绑定。防止您的账号被玩家或者外挂进行篡改盗号等，给您造成不必要的损失。";

    private static final String STORAGE_CONTENT =
            "存储权限，用于访问您的存储空间，给你提供游戏资源缓存和更新资源包的服务。这是必要的权限。否则游戏会因此无法加载游戏资源，无法向你提供服务。";
    private TextView content;

    private TextView know;

    @Override
    public int getLayoutId() {
        return getResources().getIdentifier("belnemex_dialog_permission_use", "layout", getActivity().getPackageName());
    }

    @Override
    public void initView(View root) {
        content = root.findViewById(getResources().getIdentifier("belnemex_tv_notice_content", "id", getActivity().getPackageName()));
        know = root.findViewById(getResources().getIdentifier("belnemex_tv_eft", "id", getActivity().getPackageName()));
        Bundle arguments = getArguments();
        // The arguments must be set before show; any type other than 1 or 2 leaves the layout's
        // own text in place.
        int type = arguments.getInt("type");
        if (type == 1) {
            content.setText(PHONE_CONTENT);
        } else if (type == 2) {
            content.setText(STORAGE_CONTENT);
        }
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
