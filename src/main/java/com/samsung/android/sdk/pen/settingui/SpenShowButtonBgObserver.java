/*
 * Keeps button backgrounds in line with the system setting "show_button_background". On Lollipop
 * and later the constructor reads the setting once; only when it is on does it create the tracking
 * lists and register for changes. addButtonBackground stores the view with its image path and on
 * and off colors while tracking, and applies a background right away. onChange reapplies
 * backgrounds to every stored view, and close unbinds their drawables, drops the lists and
 * unregisters. When the setting is off at construction, nothing is tracked or registered, and
 * every view gets the off-color ripple.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.samsung.android.sdk.pen.util.SPenUtilImage;

import java.util.ArrayList;

class SpenShowButtonBgObserver extends ContentObserver {
    private final SPenUtilImage mImageUtil;
    /**
     * Four parallel lists in which index i of each describes the same view; they exist only while
     * SHOW_BTN_BG is true and close has not run.
     */
    private ArrayList<View> mViewList;
    private ArrayList<String> mImagePathList;
    private ArrayList<Integer> mOnColorList;
    private ArrayList<Integer> mOffColorList;
    private static final int mSdkVersion = Build.VERSION.SDK_INT;
    /**
     * Read once in the constructor and never updated by onChange; setButtonBackground reads the
     * live setting again on each call.
     */
    private         boolean SHOW_BTN_BG = false;
    private ContentResolver mContentResolver;

    public SpenShowButtonBgObserver(Context mContext, SPenUtilImage imageUtil) {
        // A no-argument Handler binds to the constructing thread's Looper, so onChange runs on
        // that thread.
        super(new Handler());
        mImageUtil = imageUtil;

        if (mSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                SHOW_BTN_BG = (Settings.System.getInt(mContext.getContentResolver(), "show_button_background", 0) != 0);
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        }
        if (SHOW_BTN_BG){
            mViewList = new ArrayList<View>();
            mImagePathList = new ArrayList<String>();
            mOnColorList = new ArrayList<Integer>();
            mOffColorList = new ArrayList<Integer>();

            mContentResolver = mContext.getContentResolver();
            mContentResolver.registerContentObserver(Settings.System.getUriFor("show_button_background"), false, this);
        }
    }

    public void addButtonBackground(View view, String mImgPath, int oncolor, int offcolor){
        if(SHOW_BTN_BG){
            mViewList.add(view);
            mImagePathList.add(mImgPath);
            mOnColorList.add(oncolor);
            mOffColorList.add(offcolor);
        }
        setButtonBackground(view, mImgPath, oncolor, offcolor);
    }

    public void close() {
        if(SHOW_BTN_BG){
            for (int i = 0; i < mViewList.size(); i++) {
                View view = mViewList.get(i);
                mImageUtil.unbindDrawables(view);
            }
            mViewList.clear();
            mImagePathList.clear();
            mOnColorList.clear();
            mOffColorList.clear();
            mViewList = null;
            mImagePathList = null;
            mOnColorList = null;
            mOffColorList = null;
            mContentResolver.unregisterContentObserver(this);
            mContentResolver = null;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The lists are null when tracking is off or after close, so a late change notification
        // does nothing.
        if(mViewList != null){
            for (int i = 0; i < mViewList.size(); i++) {
                View view = mViewList.get(i);
                setButtonBackground(view, mImagePathList.get(i), mOnColorList.get(i), mOffColorList.get(i));
            }
        }
    }

    /**
     * With the setting on now, the ripple uses the on color and the image as its content;
     * otherwise it is a plain ripple in the off color. Before Lollipop the background is left
     * untouched.
     */
    public void setButtonBackground(View view, String mImgPath, int onclick, int offclick) {
        if (mSdkVersion > Build.VERSION_CODES.KITKAT) {
            // SHOW_BTN_BG is tested first, so mContentResolver, which is set only while tracking,
            // is read only when it exists.
            if (SHOW_BTN_BG && Settings.System.getInt(mContentResolver, "show_button_background", 0) > 0) {
                view.setBackground(new RippleDrawable(mImageUtil.getColorStateList(onclick), mImageUtil.setDrawableImg(mImgPath), null));
            } else {
                view.setBackground(new RippleDrawable(mImageUtil.getColorStateList(offclick), null, null));
            }
        }
    }

}
