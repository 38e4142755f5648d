package com.dalnezo.makefont.base.fragment;

import android.os.Bundle;

import com.dalnezo.makefont.base.ISuperView;

/**
 * What the base fragments add to ISuperView: back handling, delayed loading in view pagers and
 * events to the hosting activity.
 */
public interface ISuperFragment extends ISuperView {

    boolean interceptBackPressed();

    boolean isDelayInit();

    void initDataWhenDelay();

    void onFragmentSelectedInViewPager(boolean isSelected, int index, int oldIndex);

    void onBackPressed(int enterAnimId, int exitAnimId);

    void onBackPressed(int popEnter, int popExit, int enterAnimId, int exitAnimId);

    void sendEventToActivity(int event, Bundle data);
}
