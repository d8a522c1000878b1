/*
 * Shows the locally installed themes in a grid. onCreateView inflates the grid and sends taps to
 * the detail page, and onResume builds a new adapter from the theme manager's current list each
 * time the fragment comes back, so themes added or removed meanwhile appear.
 */
package com.zendarel.launcher.theme;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zendarel.launcher.LauncherAppState;
import com.zendarel.launcher.R;
import com.zendarel.launcher.theme.ui.utils.OtherUtils;

/**
 * The local themes of the older store: a tap opens the theme's detail page.
 */
public class ThemeLocalFragment extends Fragment {
    private GridView mGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the GridView itself, so the inflated view is cast and returned as
        // is.
        mGrid = (GridView) inflater.inflate(R.layout.fragment_local_theme, container, false);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the grid's LocalThemeAdapter, whose getItem returns the
                // ThemeModel at that position.
                OtherUtils.gotoThemeLocalDetail(getActivity(), (ThemeModel) parent.getItemAtPosition(position));
            }
        });
        return mGrid;
    }

    @Override
    public void onResume() {
        super.onResume();
        mGrid.setAdapter(new LocalThemeAdapter(getActivity(),
                LauncherAppState.getInstance().getThemeManager().getLocalThemeModels()));
    }
}
