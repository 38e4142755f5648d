/*
 * Receives the result of a personal-font creation request and lets the parent class handle it
 * first; while the activity is still alive it hands the outcome to CreateFontResultRunnable on the
 * UI thread, and otherwise it drops the result.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.commbean.CreatePersonalFontRequestResponse;
import com.dalnezo.makefont.util.ActivityStack;

class CreateFontCallback extends PersonalFontCallback2 {
    final ActivityPersonalFontCreateActiveTakePic activity;

    CreateFontCallback(ActivityPersonalFontCreateActiveTakePic activity) {
        this.activity = activity;

    }

    @Override
    public void onCreatePersonalFont(boolean success, final CreatePersonalFontRequestResponse responses) {
        super.onCreatePersonalFont(success, responses);
        if (!ActivityStack.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new CreateFontResultRunnable(this, success, responses));

    }

};
