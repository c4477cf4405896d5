/*
 * Builds a right-side settings drawer as an expandable list of three icon-and-title rows, and
 * opens the settings screen when the third row is tapped. The adapter is kept in a static field so
 * that the static refreashData can redraw the list from elsewhere without holding a fragment
 * reference. onDestroy clears that field, after which refreashData does nothing.
 */
package com.meldavo.mis.online.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.meldavo.mis.online.MainActivity;
import com.meldavo.mis.online.SettingActivity;
import com.meldavo.mis.online.adapter.SettingsAdapter;

import java.util.ArrayList;
import java.util.List;

import dravara.android.xiaomaijia.R;

public class RightBarFragment extends AbstractFragment {
    private ExpandableListView mExpandableListView;
    /**
     * Static, so every instance of this fragment shares it, and it stays set until onDestroy
     * clears it.
     */
    private static SettingsAdapter settingsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.right_bar_layout, container, false);
        mExpandableListView = (ExpandableListView) v.findViewById(R.id.right_listView);
        initView();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows each time the fragment resumes, so they reflect any data that changed
        // while it was paused.
        settingsAdapter.notifyDataSetChanged();
    }

    private void initView() {

        // resIds and titles are paired by index, so both arrays must keep the same length and
        // order; for example, index 2 pairs icon_setting_0 with the advanced settings title.
        int[] resIds = {
                R.drawable.option_printer,
                R.drawable.option_update,
                R.drawable.icon_setting_0
        };
        Resources r = getResources();
        String[] titles = {
                r.getString(R.string.order_print),
                r.getString(R.string.update_product_dir),
                r.getString(R.string.advanced_settings)
        };

        List<SettingsAdapter.SettingsAdapterItem> listData = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            listData.add(new SettingsAdapter.SettingsAdapterItem(
                    resIds[i], titles[i]));
        }
        settingsAdapter = new SettingsAdapter(mactivity, listData);
        mExpandableListView.setAdapter(settingsAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Position 2 is the third row built above, the advanced settings entry. The drawer
                // is closed before SettingActivity starts, and the other two rows open nothing
                // here.
                if (groupPosition == 2) {
                    ((MainActivity) mactivity).closeRightDrawer();
                    getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                }
                //false表示不拦截，继续执行策略
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (settingsAdapter != null) {
            settingsAdapter = null;
        }
    }

    /**
     * Does nothing when no adapter exists, which is before the first onCreateView and after
     * onDestroy.
     */
    public static void refreashData() {
        if (settingsAdapter != null) {
            settingsAdapter.notifyDataSetChanged();
        }
    }
}
