/*
 * Creates one SlidingMenu per activity the first time getSlidingMenu is called and puts it over
 * the content with addContentView, so the first call to any method here builds and attaches it.
 * setBehindContentView replaces the menu's children with the given layout, filling the menu, and
 * toggle, showMenu and showContent forward to the menu.
 */
package com.dalnezo.makefont.sliding.app;

import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.sliding.SlidingMenu;

/**
 * Activity with a menu behind its content: setBehindContentView puts the menu layout into a
 * SlidingMenu laid over the content, which toggle shows and hides.
 */
public abstract class SlidingFragmentActivity extends SuperActivity {

    private SlidingMenu slidingMenu;

    public void setBehindContentView(int layoutResId) {
        setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    public void setBehindContentView(View view) {
        // Goes through getSlidingMenu, not the field, so the menu exists and is attached before
        // its children are removed; the next line can then use the field directly.
        getSlidingMenu().removeAllViews();
        slidingMenu.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
            addContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return slidingMenu;
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showMenu() {
        getSlidingMenu().showMenu();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }
}
