/*
 * Shows the current user's fonts so each one can be applied for signing, switching between a list
 * and four status panels (loading, no data, no network, load failed). onCreate builds the views
 * first, then loadData either shows the no-network panel or calls doRefresh to fetch the fonts
 * through FontRepository, and the sorted result is handed to the adapter. Row taps go to
 * ApplySignItemClickListener, and later callbacks reach this activity's adapter field to redraw
 * one row. A tip panel stays visible until tapped, remembered per user in ConfigPrefs.
 */
package com.dalnezo.makefont.applysign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.applysign.view.ApplySignDialog;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.FontListItem;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.NetworkState;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 申请签约-首页
 */
public class ActivityMainApplySign extends BaseActivitySupport implements View.OnClickListener {
    /**
     * The list plus these panels form one view state, and each show...Old method sets all five so
     * exactly one of them is visible.
     */
    private View noDataView, noNetworkView, loadingView, wrongDataView, tipView;
    private RecyclerView recyclerView;
    /**
     * Package-private so ApplyResultCallback can redraw a single row after an application
     * succeeds.
     */
    SignListAdapter adapter;
    /**
     * The list handed to the adapter; doRefresh refills it in place instead of replacing the
     * reference.
     */
    private ArrayList<FontListItem> data = new ArrayList<>();
    /**
     * Built during field initialisation with this activity, then attached to the adapter in
     * initView.
     */
    private SignListAdapter.OnItemClickListener itemListener = new ApplySignItemClickListener(this);

    /**
     * A failed request shows the load-failed panel, not the no-network one; a successful one
     * refills and redraws the list.
     */
    private void doRefresh() {
        FontRepository.getInstance().fetchUserFonts(UserSession.getInstance().getUserId(), new ResultCallback<ArrayList<FontListItem>>() {
            @Override
            public void onFailure(String msg) {
                ActivityMainApplySign.this.showNetworkErrorViewOld();
            }

            @Override
            public void onSuccess(ArrayList<FontListItem> fonts) {
                ActivityMainApplySign.this.data.clear();
                ActivityMainApplySign.this.data.addAll(fonts);
                // Uses FontListItem's natural ordering, so row order is whatever its compareTo
                // defines.
                Collections.sort(ActivityMainApplySign.this.data);
                ActivityMainApplySign.this.adapter.setItems(ActivityMainApplySign.this.data);
                // A full rebind, because the list length may differ from the previous load.
                ActivityMainApplySign.this.adapter.notifyDataSetChanged();
                // A user with zero fonts sees the no-data panel with this screen's
                // apply_sign_nothing image.
                if (ActivityMainApplySign.this.data.size() == 0) {
                    ActivityMainApplySign.this.showNoDataViewOld();
                } else {
                    ActivityMainApplySign.this.showNormalViewOld();
                }
            }
        });
    }

    /**
     * Has to run before loadData, because every show method dereferences the views found here.
     */
    private void initView() {
        setContentView(R.layout.activity_main_apply_sign);
        findViewById(R.id.activity_main_apply_sign_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.activity_main_apply_sign_title)).setText("申请签约");

        recyclerView = (RecyclerView) findViewById(R.id.activity_main_apply_sign_rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new SignListAdapter();
        adapter.setOnItemClickListener(itemListener);
        recyclerView.setAdapter(adapter);

        loadingView = findViewById(R.id.common_ui_status_waiting);
        noDataView = findViewById(R.id.common_ui_status_no_data);
        ((ImageView) findViewById(R.id.iv_nothing)).setImageResource(R.drawable.apply_sign_nothing);

        noNetworkView = findViewById(R.id.common_ui_status_no_network);
        // Tapping either error panel retries through onClick and then loadData.
        noNetworkView.setOnClickListener(this);
        wrongDataView = findViewById(R.id.common_ui_status_data_fail);
        wrongDataView.setOnClickListener(this);

        findViewById(R.id.iv_apply_sign_qa).setOnClickListener(this);
        findViewById(R.id.iv_apply_sign_service).setOnClickListener(this);
        tipView = findViewById(R.id.rl_apply_sign_tip);
        tipView.setOnClickListener(this);
        // The key includes the user id, so each account sees the tip until it taps it; the default
        // of false means a new user gets the tip.
        if (!ConfigPrefs.getBoolean(this, "apply_sign_tip" + UserSession.getInstance().getUserId(), false)) {
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The loading panel appears first. When offline, the switch to the no-network panel is posted
     * 500 ms later so the loading state shows briefly, and the early return skips the request.
     */
    private void loadData() {
        showLoadingViewOld();
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetworkViewOld();
                }
            }, 500);
            return;
        }
        doRefresh();
    }

    private void showLoadingViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNetworkErrorViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.VISIBLE);
    }

    private void showNoDataViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNoNetworkViewOld() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNormalViewOld() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_apply_sign_back:
                onBackPressed();
                break;
            case R.id.iv_apply_sign_qa:
                startActivity(new Intent(this, ActivityApplySignQA.class));
                break;
            case R.id.iv_apply_sign_service:
                new ApplySignDialog.Builder(this).build().show();
                break;
            case R.id.common_ui_status_no_network:
            case R.id.common_ui_status_data_fail:
                loadData();
                break;
            case R.id.rl_apply_sign_tip:
                // The visibility check makes repeated taps harmless; the flag is stored once,
                // which hides the tip on later visits.
                if (tipView.getVisibility() == View.VISIBLE) {
                    ConfigPrefs.putBoolean(this, "apply_sign_tip" + UserSession.getInstance().getUserId(), true);
                    tipView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
