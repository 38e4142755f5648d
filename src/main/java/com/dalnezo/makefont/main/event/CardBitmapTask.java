/*
 * Builds the greeting-card image from the on-screen views on the main thread, where the views can
 * be read, and moves the file writing onto a SaveCardImageThread.
 */
package com.dalnezo.makefont.main.event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.BitmapUtils;

class CardBitmapTask implements Runnable {

    final MakeGreetingCardActivity activity;

    CardBitmapTask(MakeGreetingCardActivity activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        //截图
        Bitmap screenBmp =
            BitmapUtils.captureView(activity.writingAreaRL, activity.writingAreaRL.getWidth(), activity.writingAreaRL.getHeight());
        //写字底板的透明区域截图
        Bitmap transparentBmp =
            BitmapUtils.captureView(activity.transparentRL, activity.writingAreaRL.getWidth(), activity.writingAreaRL.getHeight());
        //从资源图片中获取背景图片
        Bitmap topBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_card_share);
        // Both captures use the writing area's width and height; the composed card is what gets
        // saved, while screenBmp is only carried along for the completion dialog to display.
        Bitmap finalBmp = BitmapUtils.overlayCentered(topBmp, transparentBmp);

        SaveCardImageThread saveImage = new SaveCardImageThread(activity, finalBmp, screenBmp);
        saveImage.start();
    }
}
