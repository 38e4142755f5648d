package com.dalnezo.makefont.base;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * Receives the activity results that reach an activity or fragment.
 */
public interface OnActivityResultListener {

    void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data);
}
