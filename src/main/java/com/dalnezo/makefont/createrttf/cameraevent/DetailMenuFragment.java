/*
 * Shows a menu whose radio button carries a title and whose grid lists page entries from the host
 * activity's mPageStatusList through a PageGridAdapter2. A tap marks the cell selected in the
 * adapter and then tells the activity to switch to that page and refresh. updateSelection pulls
 * the activity's current page back into the grid. The host must be
 * ActivityPersonalFontCreateActiveDetailNew, since every access casts getActivity() to it.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.createrttf.camera.bean.PageItem;

import java.util.ArrayList;

/**
 * 菜单页
 */
public class DetailMenuFragment extends Fragment {
    private String title;
    private RadioButton menuRadioButton;
    private GridView contentGrid;
    public ArrayList<PageItem> pageStatusList;

    private ActivityPersonalFontCreateActiveDetailNew activity;
    private PageGridAdapter2 adapter;

    private void initView(View view) {
        menuRadioButton = view.findViewById(R.id.menu_primary_rb);
        menuRadioButton.setText(title);
        ImageView arrow = view.findViewById(R.id.menu_primary_iv);

        contentGrid = view.findViewById(R.id.camera_detail_menu_content_active_gv);
        contentGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (adapter != null) {
                    adapter.setSelectedPage(position);
                }
                // The activity switches page first and only then refreshes its views, both from
                // the posted Runnable rather than inside the click callback.
                contentGrid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.setCurrentPage(position);
                        activity.freshViewByPageNum(false);
                    }
                }, -100);
            }
        });
    }

    public void refreshData() {
        // Read before the try, so a host of another type throws ClassCastException out of this
        // method.
        pageStatusList = ((ActivityPersonalFontCreateActiveDetailNew) getActivity()).mPageStatusList;
        try {
            if (menuRadioButton != null) {
                menuRadioButton.setChecked(true);
            }
            // The adapter is created once and takes the list size at that moment; later calls only
            // notify it and do not hand it the list read above.
            if (adapter == null) {
                adapter = new PageGridAdapter2(0, getActivity(), pageStatusList.size(), 1, pageStatusList);
                contentGrid.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            menuRadioButton.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSelection() {
        try {
            pageStatusList = ((ActivityPersonalFontCreateActiveDetailNew) getActivity()).mPageStatusList;
            // Selection follows the activity's current page, and setPages hands the adapter
            // whatever list the activity holds now, unlike refreshData.
            int selected = ((ActivityPersonalFontCreateActiveDetailNew) getActivity()).getCurrentPage();
            if (contentGrid != null) {
                contentGrid.setSelection(selected);
            }
            if (adapter != null) {
                adapter.setPages(pageStatusList);
                adapter.setSelectedPage(selected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        // A null or empty title is ignored and the previous one stays; a title set before the view
        // exists is applied in initView.
        if (title == null || title.length() <= 0) return;
        this.title = title;
        if (menuRadioButton != null) {
            menuRadioButton.setText(title);
        }
    }

    public void setPageStatusList(ArrayList<PageItem> pageStatusList) {
        this.pageStatusList = pageStatusList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_camera_detail_menu_active, null);
        activity = (ActivityPersonalFontCreateActiveDetailNew) getActivity();
        initView(view);
        // refreshData needs contentGrid, so it must come after initView.
        refreshData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
