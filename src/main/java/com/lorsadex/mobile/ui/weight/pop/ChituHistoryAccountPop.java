/*
 * A drop-down popup that lists the accounts used before on this device. The caller sets its width
 * and item listener, toggles the spinner, and fills the list with setData.
 */
package com.lorsadex.mobile.ui.weight.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorsadex.mobile.model.HistoryAccountBean;
import com.lorsadex.mobile.utils.ResUtil;

import java.util.List;

/**
 * The drop-down of the accounts used before on this device.
 */
public class ChituHistoryAccountPop extends PopupWindow {
    private final ListView listView;
    private final View loading;

    public ChituHistoryAccountPop(Context context, int width) {
        // The caller chooses the width, so the list can line up with the field it drops from.
        super(LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "chitu_pop_history"), null),
                width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listView = getContentView().findViewById(ResUtil.getId(context, "chitu_history_lv"));
        loading = getContentView().findViewById(ResUtil.getId(context, "chitu_history_pb"));
        // A touch outside the popup dismisses it.
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the spinner; setData does not hide it.
     */
    public void dimissLoading() {
        loading.setVisibility(View.GONE);
    }

    public void setData(List<HistoryAccountBean.ItemsBean> data) {
        // ArrayAdapter shows each item's toString() as the row text. Every call builds a new
        // adapter, which replaces the whole list.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, data));
    }
}
