package com.dalnezo.makefont.base.pager;

import androidx.fragment.app.Fragment;

/**
 * One page of a view-pager screen: its fragment, tab title and index.
 */
public class ModelPager {
    public Fragment fragment;
    public String title;
    public int position;
}
