/*
 * Callback interface that receives the View whose button was clicked.
 */
package com.dalnezo.makefont.settings.recommend;

import android.view.View;

public interface ButtonClickListener {
    void buttonClick(View view);
}
